/*
 * Saves the edited letter either as a plain draft or as part of leaving the editor. A null
 * navigation type saves quietly and stores the letter's local id in preferences. Any other type
 * either leaves at once when a save or close is already under way, or shows a progress dialog,
 * stores the letter and commits the navigation from the save callback. storeLetter is the single
 * path to the storer, and it runs empty-folder handling and form sync first.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.saving;

import android.content.DialogInterface;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.mailbox.views.folders.refresh.EmptyFolderBase;
import de.welsarex.epostapp.mailbox.views.letteredit.BackNavigationType;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSaveListener;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

public class LetterSaver {
    AppPreferences progressView;
    EmptyFolderBase draftHelper;
    LetterEditState editState;
    LetterEditState2 letter;
    LetterStorer storer;

    private LetterEditPresenter2 fragment;

    public void saveLetter(LetterEditPresenter2 fragment, BackNavigationType navigation) {
        this.fragment = fragment;

        // A null navigation type means the user stays in the editor.
        if (navigation == null)
            saveDraft();
        else
            saveAndNavigate(navigation);
    }

    private void saveDraft() {
        // This named idling counter covers only the storeLetter call. When storeLetter is
        // asynchronous, as in SafeLetterSaver, the counter drops before the save finishes.
        IdlingTracker.getInstance().incrementFor("SAVE_LETTER_BACKGROUND_START_IDLE_HELPER");
        storeLetter(new LetterSaveListener() {
            @Override
            public void onSaveDone() {
                long localId = letter.getLocalId();
                // For example, a local id of 42 is remembered. A value of 0 or less clears the
                // stored id.
                if (localId > 0)
                    progressView.editorLastLetterId.set(localId);
                else
                    progressView.editorLastLetterId.clear();
            }
        });
        IdlingTracker.getInstance().decrementFor("SAVE_LETTER_BACKGROUND_START_IDLE_HELPER");
    }

    private void saveAndNavigate(final BackNavigationType navigation) {
        // The sendable flag is set before either branch, so it holds on the quick-exit path too.
        editState.setSendable(true);

        // When a save is pending or a close is under way, no new save starts. Fields are synced,
        // the letter is marked saved and closed, and the screen is left right away.
        if (editState.getPendingSave() || editState.getClosing()) {
            fragment.syncFormFields();
            letter.setSaved(true);
            letter.setClosed(true);
            fragment.getView().getAttachmentAdapter().showSavedToast();
            // BACK and UP each have their own exit. Any other type closes with cleanup.
            if (navigation.equals(BackNavigationType.BACK))
                fragment.navigateBack();
            else if (navigation.equals(BackNavigationType.UP))
                fragment.getView().closeScreen();
            else
                fragment.closeWithCleanup();
        }
        else {
            // This cancel listener does nothing when the dialog is cancelled.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            };
            fragment.getView().showConfirmDialog(R.string.string_fragment_letter_edit_progressdialog_saveletter, cancelListener, false);

            IdlingTracker.getInstance().incrementFor("SAVE_LETTER_BACKGROUND_START_IDLE_HELPER");
            storeLetter(new LetterSaveListener() {
                @Override
                public void onSaveDone() {
                    // Navigation is committed only from the save callback, so it waits until the
                    // write has succeeded.
                    fragment.getView().requestPermissions();
                    fragment.getView().commitTransaction(navigation);
                }
            });
            IdlingTracker.getInstance().decrementFor("SAVE_LETTER_BACKGROUND_START_IDLE_HELPER");
        }
    }

    /**
     * The order empty-folder handling, then form sync, then storer.save is kept on every save
     * path.
     */
    protected void storeLetter(final LetterSaveListener listener) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        draftHelper.handleEmptyFolder();
        fragment.syncFormFields();
        storer.save(listener);
        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }
}
