/*
 * Drives folder creation from the UI. createFolder checks connectivity and shows either a name
 * dialog or a no-connection error. While the user types, the dialog's listener sends each name to
 * validateFolderName, which shows or clears an inline error in the dialog. Confirming calls
 * doCreateFolder, which checks connectivity again, asks the helper to create the folder and
 * reloads the folder list on success. Connection and server errors go through the presenter after
 * it is handed the activity as host.
 */
package de.welsarex.epostapp.mailbox.views.folders;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.CreateFolderDialogFragment;
import de.welsarex.epostapp.common.ui.dialog.FolderNameDialogFragment;
import de.welsarex.epostapp.mailbox.business.folder.CreateFolderHelper;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoader;
import de.welsarex.epostapp.mailbox.business.folder.FolderNameValidator;
import de.welsarex.epostapp.mailbox.views.foldercontent.NotDeletableLetterDialog;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.ui.BaseActivity;

public class CreateFolderBase {

    /**
     * Collaborators that are left unset here; a subclass must assign all of them, and activity,
     * before createFolder runs.
     */
    CreateFolderHelper folderService;
    FolderNameValidator nameValidator;
    FolderListLoader sessionHandler;
    NotDeletableLetterDialog folderContentPresenter;
    NetworkHelper connectivityChecker;
    /**
     * Set by showCreateDialog and used by validateFolderName, so validation only works once the
     * dialog has been created.
     */
    FolderNameDialogFragment createFolderDialog;

    BaseActivity activity;

    public void createFolder() {
        if (connectivityChecker.checkConnection()) {
            showCreateDialog();
        } else {
            showOffline();
        }
    }

    private void showOffline() {
        folderContentPresenter.setHost(activity);
        folderContentPresenter.showNoConnectionError();
    }

    /**
     * Builds a fresh dialog on every call and wires both callbacks: each text change validates the
     * name, and confirmation creates the folder.
     */
    private void showCreateDialog() {
        folderContentPresenter.setHost(activity);
        createFolderDialog = CreateFolderDialogFragment.builder().build();
        createFolderDialog.setListener(new FolderNameDialogFragment.FolderNameListener() {
            @Override
            public void onNameChanged(String folderName) {
                validateFolderName(folderName);
            }

            @Override
            public void onNameConfirmed(String folderName) {
                doCreateFolder(folderName);
            }
        });
        createFolderDialog.show(activity.getSupportFragmentManager(), "fragment_create_folder");
    }

    /**
     * The idling counter is raised on entry and lowered on both the offline exit and the normal
     * exit, so anything waiting for the tracker to go idle waits until creation has finished.
     */
    protected void doCreateFolder(String folderName) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        // Connectivity is checked again because the connection may have dropped while the dialog
        // was open.
        if (!connectivityChecker.checkConnection()) {
            showOffline();
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        // If enabled is true, the folder was created. Otherwise only a SERVER_ERROR whose response
        // code is 409 still reloads the list. For example, SERVER_ERROR with code 500, or any
        // other error kind, shows the create error.
        CreateFolderHelper.CreateFolderResult result = folderService.createFolder(folderName);
        if (!result.enabled) {
            if (result.error == CreateFolderHelper.CreateFolderResult.CreateFolderError.SERVER_ERROR) {
                if (result.result.error.code == 409) {
                    // a 409 conflict is handled like a success
                    sessionHandler.load();
                } else {
                    showServerError();
                }
            } else {
                showServerError();
            }
        } else {
            sessionHandler.load();
        }
        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    private void showServerError() {
        folderContentPresenter.setHost(activity);
        folderContentPresenter.showCreateFolderError();
    }

    /**
     * Maps each validator result to the dialog. Success clears the error, while Length,
     * SpecialCharacter and Exist show their own message. Any other enum value throws, so a new
     * result type needs its own case here.
     */
    public void validateFolderName(final String folderName) {
        FolderNameValidator.FolderNameValidationResult result = nameValidator.validate(folderName);
        switch (result) {
            case Success:
                createFolderDialog.clearError();
                break;

            case Length:
                createFolderDialog.showError(activity.getString(R.string.string_create_folder_error_length));
                break;

            case SpecialCharacter:
                createFolderDialog
                        .showError(activity.getString(R.string.string_create_mailbox_folder_error_validation_has_special_char));
                break;

            case Exist:
                createFolderDialog.showError(activity.getString(R.string.string_create_folder_folder_exists));
                break;

            default:
                throw new IllegalStateException("This case isn't handled yet: " + result.name());
        }
    }
}
