/*
 * Drives the letter and fax editor screen. It reads form values from the view into the shared
 * letterModel, decides on start and resume whether to load a draft locally, remotely or after a
 * login, and asks before leaving when the form differs from the model. It also gates attachment
 * picking behind permission checks and a cap of nine attachments, and turns send errors into
 * dialogs. Throughout, view.hasAttachments() being true selects the fax branch (fax comparison,
 * fax validation, fax log events). The flags on viewState (ready, paused, closing, sendable,
 * sending, pendingSave) are shared by nearly every method and decide whether loading, saving and
 * cleanup may run. setView must come before any other call, and initialize before refreshLetter,
 * because draftInfo is first set in initialize.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.Manifest;
import android.net.Uri;
import android.provider.ContactsContract;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.LetterClosedEvent;
import de.welsarex.epostapp.common.events.LoginRequestEvent;
import de.welsarex.epostapp.common.events.OpenMediaPickerEvent;
import de.welsarex.epostapp.common.events.OpenContactPhonePickerEvent;
import de.welsarex.epostapp.common.events.OpenContactPickerEvent;
import de.welsarex.epostapp.common.events.OpenCameraEvent;
import de.welsarex.epostapp.common.permission.PermissionRequester;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.mailbox.business.operation.UserIdentityLoader;
import de.welsarex.epostapp.mailbox.views.letteredit.attachments.AttachmentAdder;
import de.welsarex.epostapp.mailbox.views.letteredit.attachments.AttachmentSummaryUpdater;
import de.welsarex.epostapp.mailbox.views.letteredit.loading.LetterLoader;
import de.welsarex.epostapp.mailbox.views.letteredit.saving.LetterSaver;
import de.welsarex.epostapp.mailbox.views.letteredit.saving.LetterSender;
import de.welsarex.epostapp.mailbox.views.letteredit.saving.LetterStorer;
import de.welsarex.epostapp.mailbox.views.letteredit.validation.LetterEditValidator;
import de.welsarex.epostapp.mailbox.views.letteredit.validation.ValidationStatus;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.Flag;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.json.JsonHeader;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonAttachmentCreated;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterCreated;
import de.welsarex.epostapp.rest.send.SendErrorClassifier;
import de.welsarex.epostapp.shared.business.letter.ServiceLocator;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.data.LetterTypeStore;
import de.welsarex.epostapp.storage.data.UserIdentityAddressDao;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.storage.attachment.FileStorage;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.ClipboardHelper;
import de.welsarex.epostapp.tools.GermanPhoneNumbers;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.HtmlUtilsWithContext;
import de.welsarex.epostapp.tools.UuidGenerator;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;
import de.welsarex.logging.LogMessage;
import de.welsarex.util.base.Validators;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Presenter that handles the business logic for the letter editor
 */
public class LetterEditPresenter2 {

    LetterStorer mainThreadRunner;

    LetterLoader remoteDraftLoader;

    LetterSaver letterSaver;

    /**
     * Shared flag holder. Its closing and pendingSave flags block loading and file cleanup, paused
     * and ready steer what resume and connectivity changes do, and sendable and sending gate
     * saving and loading.
     */
    LetterEditState viewState;

    AttachmentAdder attachmentLoader;

    AttachmentSummaryUpdater attachmentUpdater;

    /**
     * Editor model that holds the last loaded or saved letter; isDirty compares the form against
     * it, and syncFormFields copies the form into it.
     */
    LetterEditState2 letterModel;

    ClipboardHelper extrasReader;

    ConfigReader configReader;

    CrashReporter logger;

    /**
     * Letter data taken from the view in initialize; getCurrentDraftId reads its id, and takePhoto
     * stores the camera target Uri on it.
     */
    Attachment draftInfo;

    /**
     * Preferences read and written here: editorLastLetterId (the letter the editor last showed),
     * accessTokenIdentity (compared on resume) and lastTabTag (sender type of the loaded draft).
     */
    public AppPreferences contentSettings;

    MailboxService mailboxApi;

    LetterEditDataService letterStore;

    LoginManager loginState;

    UserIdentityDao userStore;

    LetterSendPresenter sendLauncher;

    LetterStore draftStore;

    /**
     * Source of the value ensureCreatedTime writes into createdAt when the model has none.
     */
    LetterTypeStore timeProvider;

    UserIdentityAddressDao userAddressStore;

    LetterDataLoader draftSaver;

    EventBusHelper eventBus;

    ServiceLocator contentHelper;

    UserIdentityLoader identityLoader;

    LetterSendCoordinator addressFiller;

    FileStorage fileUriProvider;

    /**
     * Loading indicator; showSaving sets it to true and hideLoading sets it back to false, always
     * together with viewState's pendingSave.
     */
    Flag loadingIndicator;

    NetworkHelper networkMonitor;

    HtmlUtilsWithContext stringFormatter;

    CloudDocumentPicker mediaPicker;

    DocumentRepository draftIdStore;

    PermissionRequester permissionChecker;

    LetterEditValidator validator;

    LetterSender sendFlow;

    private Logger2 tracker;

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    LetterEditBaseActivity view;
    /**
     * NONE means no leave-confirmation dialog is open. confirmNavigation only prompts while it is
     * NONE, so a second back press during the dialog does not stack another dialog.
     */
    public BackNavigationType pendingAction = BackNavigationType.NONE;
    /**
     * Set when the editor is being left. updateDraftIdStore then removes the stored last letter id
     * instead of saving it, and refreshLetter resets it to false.
     */
    public boolean draftChanged = false;
    /**
     * Set before a camera, picker or contact screen is opened, so the following refreshLetter
     * treats the resume as a return from that screen and skips its close checks; refreshLetter
     * clears it at the end.
     */
    public boolean externalActivityOpen = false;
    /**
     * Value of accessTokenIdentity recorded on resume; a later resume with a different value
     * closes the editor.
     */
    String lastSubject = "";

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public LetterEditPresenter2() {

        // Only the tracker is set in this constructor; the other package-private collaborators
        // must be assigned before any method that uses them runs.
        this.tracker = Logger2.getInstance();

    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Handles back button press
     */
    public boolean handleBack() {
        // Returns true when the screen may close at once, and false when a dialog about unsaved
        // changes was shown instead.
        return confirmNavigation(BackNavigationType.BACK);
    }


    /**
     * Sends the letter to the backend service 
     *
     * @param draftId ID of the draft to send
     */
    public void sendLetter(final long draftId) {
        // When connected, closing is set before the send starts, so updateSendState, loadDraft and
        // persistLetter stop starting loads while the send runs. Offline, only a confirm dialog is
        // shown and nothing is sent.
        if (networkMonitor.isConnected2()) {
            viewState.setClosing(true);
            sendLauncher.start(letterModel.getData(), view, this);
        } else {
            view.getPresenter().showConfirmDialog();
        }
    }

    /**
     * Creates a new draft
     */
    public void onNewDraftClicked() {
        createNewDraft();
    }

    /**
     * Creates a new draft
     */
    public void createNewDraft() {
        tracker.logAction(LogEvent.TAB_EPB_CREATE_NEW_DRAFT);
        // Passing true also deletes a parent draft that exists only locally, so no orphaned copy
        // of the old letter stays in the store.
        discardDraft(letterModel.getLetterId(), true);
        viewState.setClosing(true);
        getView().getAttachmentAdapter().showSavingToast();
        // closing is already true here, so the hideProgress step inside closeWithCleanup leaves
        // the attachment files in place.
        closeWithCleanup();
    }

    /**
     * Sends the letter immediately
     */
    public void sendNow() {
        tracker.logAction(LogEvent.TAB_EPB_SEND_NOW);
        sendLetter(letterModel.getLetterId());
    }

    /**
     * Cancels the send process
     */
    public void cancelSend() {
        tracker.logAction(LogEvent.TAB_EPB_SEND_CANCEL);
        // The server result of the aborted send is reset first, then every attachment gets a new
        // random id so the next send uploads it again.
        clearSendResult();
        clearAttachments();
    }

    /**
     * Attaches a file from a path
     *
     * @param uri file path
     */
    public void attachFile(final String uri) {
        final Uri currentImageURI = Uri.fromFile(new File(uri));
        ArrayList<Uri> atts = new ArrayList<>();
        atts.add(currentImageURI);
        // Sets the model's sendFailed flag to true before the attachment is added.
        setSendFailedFlag();
        addAttachments(atts);
        view.showEmptyState();
        // Only in letter mode (no fax) are the empty state and address editing hidden after the
        // attachment is added.
        if (!view.hasAttachments()) {
            view.hideEmptyState();
            view.getPresenter().hideAddressEditing();
        }
    }

    /**
     * Adds an attachment from a URI
     *
     * @param uri attachment URI
     */
    public void addAttachmentFromUri(final Uri uri) {
        ArrayList<Uri> attachments = new ArrayList<>();
        attachments.add(uri);
        setSendFailedFlag();
        addAttachments(attachments);
        view.showEmptyState();
        // Unlike attachFile, the empty state is hidden here in both modes; only hiding the address
        // editing depends on letter mode.
        view.hideEmptyState();
        if (!view.hasAttachments()) {
            view.getPresenter().hideAddressEditing();
        }
    }

    /**
     * Returns the view
     *
     * @return the view
     */
    public LetterEditBaseActivity getView() {
        return view;
    }

    /**
     * Sets the view
     *
     * @param view the view to set
     */
    public void setView(LetterEditBaseActivity view) {
        this.view = view;
    }

    /**
     * Sets the pending action
     *
     * @param pendingAction the pending action to set
     */
    public void setPendingAction(BackNavigationType pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Posts a login request event
     */
    public void postRefreshEvent() {
        // Used by updateSendState when the user is neither offline nor logged in, so the draft can
        // be loaded once a login has happened.
        eventBus.post(new LoginRequestEvent());
    }

    /**
     * Initializes the presenter
     */
    public void initialize() {
        if (!view.hasAttachments()) {
            // The address filler is only attached for letters, because fax mode has no postal
            // address form.
            addressFiller.attach(view.getPresenter(), this);
        }
        // draftInfo must be set before getCurrentDraftId runs just below, since that method reads
        // its id.
        draftInfo = view.getLetterData();
        if (getCurrentDraftId() == 0) setFaxFlag(); // a new letter records its type (EPB or FAX) at once
        view.enableInput();
        // ready records the connectivity seen at start; setLoading later compares new connectivity
        // against it to find real changes.
        viewState.setReady(networkMonitor.isConnected2());
        if (!viewState.getReady()) {
            showConnectionError();
        }
        // Runs last so the chosen load path sees the ready and fax flags set above.
        updateSendState();
    }

    /**
     * Marks the editor as paused
     */
    public void resetLoadingFlags() {
        clearDraftState(); // the shared state and letter of the last editor (e.g. sendable after a send) start fresh
        // paused set to true makes the next refreshLetter skip its close checks and keeps
        // hideLoadingIfIdle from hiding the loading state; refreshLetter clears it again.
        viewState.setSending(false);
        viewState.setPaused(true);
    }

    /**
     * Closes the editor when the draft it shows is no longer the one stored as the last edited
     * letter, for example stored id 12 against current id 15. The check is skipped when the resume
     * follows a pause or a return from an external screen.
     */
    private void refreshIfIdChanged() {
        boolean letterIdChanged = resolveDraftId() != contentSettings.editorLastLetterId.get();

        if (letterIdChanged && !viewState.getPaused() && !externalActivityOpen) {
            viewState.setClosing(true);
            navigateBack();
        }
    }

    private void refreshIfHasDraft() {
        // True when the resolved draft id is not 0, that is, when an existing draft is open; such
        // a draft with no logged-in user closes the editor.
        boolean noUserName = !(0 == resolveDraftId());

        if (noUserName && !loginState.isLoggedIn()) {
            viewState.setClosing(true);
            navigateBack();
        }
    }

    private void refreshOrLogin() {
        // After a pause or an external screen, a logged-out user only gets a login request and the
        // editor stays open; on any other resume the draft check runs instead.
        if (viewState.getPaused() || externalActivityOpen) {
            if (!loginState.isLoggedIn()) {
                eventBus.post(new LoginRequestEvent());
            }
        } else {
            refreshIfHasDraft();
        }
    }

    private void saveIfSubjectChanged() {
        // commons-lang StringUtils.equals treats two nulls as equal and does not throw on null, so
        // a preference with no value compares without error.
        boolean hasAddress = !org.apache.commons.lang3.StringUtils.equals(lastSubject, contentSettings.accessTokenIdentity.get());

        if (hasAddress)
            navigateBack();
    }

    /**
     * Prefers the model's letter id when the model holds data, and falls back to the view's letter
     * data id when that yields 0. Example: model data is null, so the id comes from the view.
     */
    private long resolveDraftId() {
        long letterId = letterModel.getData() != null ? letterModel.getLetterId() : 0;
        if (letterId == 0) {
            letterId = view.getLetterData().getId();
        }
        return letterId;
    }

    private void hideLoadingIfIdle() {
        // The loading indicator is hidden only when the editor is not paused, not closing and has
        // no save pending.
        boolean stillRunning = viewState.getPaused() || viewState.getClosing() || viewState.getPendingSave();
        if (!stillRunning) {
            stopLoading();
        }
    }

    /**
     * Refreshes the letter state
     */
    public void refreshLetter() {
        // The three checks run before paused and externalActivityOpen are cleared at the end,
        // because they read both flags to tell a normal resume from a return.
        refreshIfIdChanged();
        refreshOrLogin();
        hideLoadingIfIdle();

        addressFiller.onResumed();
        sendLauncher.onResume();
        // Any send flow still running from before the pause is cancelled on resume.
        sendFlow.cancel();

        // On the first resume lastSubject is empty and the current accessTokenIdentity is
        // recorded; on later resumes the stored value is compared, and the editor closes if it
        // changed.
        if (Validators.allNotEmpty(new String[]{lastSubject}))
            saveIfSubjectChanged();
        else
            lastSubject = contentSettings.accessTokenIdentity.get();

        // Cleared last, after every check above has read its value for this resume.
        viewState.setPaused(false);
        draftChanged = false;
        externalActivityOpen = false;
    }

    /**
     * Updates the send state
     */
    private void updateSendState() {
        // Offline mode always loads the draft from local storage. A logged-in user who is not
        // sending or closing gets a remote load when connected and a local load otherwise. A
        // logged-out user gets the saving indicator and a login request, unless the editor is
        // already closing.
        boolean started = loginState.isOfflineMode();

        if (started) {
            loadDraft(getCurrentDraftId());
        } else if (loginState.isLoggedIn()) {
            if (!(viewState.getSending() || viewState.getClosing())) {
                if (networkMonitor.isConnected2()) {
                    showSaving();
                    remoteDraftLoader.loadLetter(this);
                } else {
                    loadDraft(getCurrentDraftId());
                }
            }
        } else if (!viewState.getClosing()) {
            showSaving();
            postRefreshEvent();
        }
    }

    /**
     * Ids of 0 or below both mean a new letter, so -1 is returned as 0 and callers only need to
     * test for 0.
     */
    public long getCurrentDraftId() {
        long dbLetterId = draftInfo.getId();

        if (dbLetterId > 0)
            return draftInfo.getId();
        else
            return 0;
    }


    /**
     * Loads a draft by ID
     *
     * @param draftId ID of the draft to load
     */
    public void loadDraft(final long draftId) {

        // hasRemoteId holds the result of isLocalOnly, and is false when there is no id.
        boolean hasId = (draftId != 0);
        boolean hasRemoteId = hasId ? draftStore.isLocalOnly(draftId) : false;

        // Three cases: a local-only draft is read from the letter store; any other existing draft
        // is loaded through draftSaver when idle and connected; id 0 starts a blank letter with
        // the fax flag set from the view mode.
        if (hasId) {

            if (hasRemoteId) {
                persistLetter(draftId);
                contentSettings.lastTabTag.set(draftInfo.getLetter());

            } else if (!(viewState.getSending() || viewState.getClosing()) && networkMonitor.isConnected2()) {

                showSaving();
                // This path loads the id from the view's letter data, not the draftId argument.
                draftSaver.loadLetter(view.getLetterData().getId(), false, this);

            }

        } else {
            // The local-only and new-letter paths record the draft's sender type in lastTabTag;
            // the remote path does not.
            refreshFieldsOffline();
            contentSettings.lastTabTag.set(draftInfo.getLetter());
        }
    }


    private void persistLetter(final long letterId) {
        // Loading is skipped while a send or close is running, so it cannot overwrite the model
        // during either.
        boolean hasActiveOperation = viewState.getSending() || viewState.getClosing();

        if (!hasActiveOperation) {
            showSaving();
            loadStoredLetter(letterId);
        }
    }

    /**
     * Does nothing when offline. When connected, it reloads the letter from storage with HTML
     * stripped from the body, refreshes the view and records the sender type.
     */
    private void syncLetter(final long id) {
        if (networkMonitor.isConnected2()) {
            showSaving();
            applyLetterFormatting(id);
            refreshViewStateIfAttached();
            final LetterTypeCacheProvider.SenderType draftId = draftInfo.getLetter();
            contentSettings.lastTabTag.set(draftId);
        }
    }

    private void refreshFieldsOffline() {
        // A new letter takes its type from the current view mode before the view is refreshed.
        setFaxFlag();
        refreshViewStateIfAttached();
    }

    private void showSaving() {
        // Counterpart of hideLoading. pendingSave set to true makes isBusy true and makes
        // hideProgress keep attachment files until the load or save finishes.
        loadingIndicator.setValue(true);
        viewState.setPendingSave(true);
        view.updateSendButton();
    }


    /**
     * Launches contact picker
     */
    public void launchContactPicker() {
        view.hideKeyboard();
        // Set before the permission request, so the resume that follows the permission dialog or
        // the contact picker skips the editor's close checks.
        externalActivityOpen = true;

        // The picker event is posted only when requestPermission returns false; 6 is the request
        // code used for every contacts permission request in this class.
        boolean denied = permissionChecker.requestPermission(Manifest.permission.READ_CONTACTS, 6);
        if (!denied) {
            eventBus.post(new OpenContactPickerEvent(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI));
        }

    }

    /**
     * Closes the view
     */
    public void closeView() {
        // Reads the field into a local once, so the null check and the call use the same view.
        final LetterEditBaseActivity v = view;
        if (v != null) {
            v.onBackPressed();
        }
    }

    /**
     * Adds an attachment
     *
     * @param lastContextSenderType sender type from the context
     */
    public void addAttachment(final LetterTypeCacheProvider.SenderType lastContextSenderType) {

        view.hideKeyboard();

        // Only the log event depends on the mode; the chooser is the same for letter and fax.
        if (view.hasAttachments())
            tracker.logAction(LogEvent.TAB_FAX_SELECT_ATTACHMENT);
        else
            tracker.logAction(LogEvent.TAB_EPB_SELECT_ATTACHMENT);

        // At most nine attachments: with 8 present the chooser opens, with 9 or more
        // view.saveDraft is called instead.
        boolean underLimit = letterModel.getAttachments().size() < 9;

        if (underLimit) {
            showAttachmentChooser(lastContextSenderType);
        } else {
            view.saveDraft();
        }
    }


    private void showAttachmentChooser(final LetterTypeCacheProvider.SenderType lastContextSenderType) {
        // The order of items must match the switch positions in onItemClick2 (0 camera, 1 image
        // picker, 2 file picker, 3 cloud).
        final CharSequence[] items = {
                view.getContext().getString(R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_camera),
                view.getContext().getString(R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_mediapicker),
                view.getContext().getString(R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_filepicker),
                view.getContext().getString(R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_cloud)};

        // Icons are matched to items by position, so both arrays must be reordered together.
        final Integer[] icons = {
                R.drawable.camera,
                R.drawable.picture,
                R.drawable.download,
                R.drawable.cloud_icon};

        view.showListDialog(items, icons, new ButtonListener() {
            @Override
            public void onItemClick2(
                    final EPostDialogBase dialog,
                    final Object data,
                    final int position,
                    final long id,
                    final CharSequence value) {
                // The camera needs write access to external storage (request code 42) and the file
                // picker needs read access (request code 7); the image picker and the cloud picker
                // start without a permission check here.
                switch (position) {
                    case 0:
                        if (!permissionChecker.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 42)) {
                            takePhoto(lastContextSenderType);
                        }
                        break;
                    case 1:
                        pickImage(lastContextSenderType);
                        break;
                    case 2:
                        if (!permissionChecker.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 7)) {
                            openFilePicker();
                        }
                        break;
                    case 3:
                        openMediaPicker();
                        break;
                    default:
                        break;
                }
            }

            // The list dialog has no buttons that matter here, so the remaining listener callbacks
            // do nothing.
            @Override
            public void onNegative(
                    final EPostDialogBase dialog,
                    final Object data,
                    final int which,
                    final long id) {

            }

            @Override
            public void onNeutral(
                    final EPostDialogBase dialog,
                    final Object data,
                    final int which,
                    final long id) {

            }

            @Override
            public void onPositive(
                    final EPostDialogBase dialog,
                    final Object data,
                    final int which,
                    final long id) {

            }

            @Override
            public void onCancel(final EPostDialogBase dialog,
                                 final Object data,
                                 final int which,
                                 final long id) {

            }

            @Override
            public void onDismiss(final EPostDialogBase dialog,
                                  final Object data,
                                  final int which,
                                  final long id) {
            }
        });
    }

    /**
     * Takes a photo
     *
     * @param senderType sender type
     */
    public void takePhoto(LetterTypeCacheProvider.SenderType senderType) {
        view.hideKeyboard();
        // The cap is checked again because takePhoto is public and can be reached without going
        // through addAttachment.
        boolean underLimit = letterModel.getAttachments().size() < 9;
        if (underLimit) {
            final String tempUuid = new UuidGenerator().generateUuid();
            // A random UUID gives each capture its own .jpg name under the allowed root, so one
            // photo never overwrites another.
            String fileNameCache = EditAttachment.AllowedRootProvider.getRoot() + tempUuid + ".jpg";
            logger.trackEvent(new LogMessage().setMessage(" fileNameCache = " + fileNameCache));
            final Uri tempUri = fileUriProvider.getFileUri(fileNameCache);
            // Without a pictures directory there is no file for the camera to write to.
            if (tempUri == null) return;
            // The target Uri is kept on draftInfo so the camera result can later be matched to
            // this file.
            draftInfo.setUri(tempUri);
            externalActivityOpen = true;
            eventBus.post(new OpenCameraEvent(tempUri, senderType));
        } else {
            view.saveDraft();
        }
    }

    private void openMediaPicker() {
        view.hideKeyboard();
        // show cloud picker
        boolean underLimit = letterModel.getAttachments().size() < 9;
        if (underLimit) {
            // The presenter is passed to the cloud picker, which can then call back into it.
            mediaPicker.startPicking(this);
        } else {
            view.saveDraft();
        }
    }


    /**
     * Opens file picker
     */
    public void openFilePicker() {
        view.hideKeyboard();
        boolean underLimit = letterModel.getAttachments().size() < 9;
        if (underLimit) {
            // The presenter is handed to view.setState for the file picking step.
            view.setState(this);
        } else {
            view.saveDraft();
        }
    }


    /**
     * Picks an image
     *
     * @param lastContextSenderType sender type
     */
    public void pickImage(LetterTypeCacheProvider.SenderType lastContextSenderType) {
        view.hideKeyboard();
        boolean underLimit = letterModel.getAttachments().size() < 9;

        if (underLimit) {
            externalActivityOpen = true;
            eventBus.post(new OpenMediaPickerEvent("image/*", lastContextSenderType));
        } else {
            view.saveDraft();
        }
    }

    /**
     * Select a contact
     */
    public void selectContact() {
        view.hideKeyboard();
        // Set before the permission request, as in launchContactPicker, so the returning resume
        // skips the close checks.
        externalActivityOpen = true;

        tracker.logAction(LogEvent.TAB_EPB_SELECT_CONTACT);

        boolean denied = permissionChecker
                .requestPermission(Manifest.permission.READ_CONTACTS, 6);

        if (!denied) {
            eventBus.post(new OpenContactPickerEvent(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI));
        }
    }

    /**
     * Selects a fax contact
     */
    public void selectFaxContact() {
        view.hideKeyboard();
        externalActivityOpen = true;

        tracker.logAction(LogEvent.TAB_FAX_SELECT_CONTACT);

        boolean denied = permissionChecker
                .requestPermission(Manifest.permission.READ_CONTACTS, 6);
        if (!denied) {
            // Fax contacts come from the phone-number content URI, while letter contacts use
            // postal addresses.
            eventBus.post(new OpenContactPhonePickerEvent(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
        }
    }


    /**
     * Checks if there are unsaved changes
     *
     * @return true if there are unsaved changes
     */
    public boolean hasUnsavedChanges() {
        // touched counts as a change even when the form matches the model; handleNavigation sets
        // it when the user leaves without saving.
        return isDirty() || letterModel.isTouched();
    }

    public boolean isBusy() {
        // A close in progress or a pending load or save both count as busy.
        return viewState.getClosing() || viewState.getPendingSave();
    }



    private void markDirty() {
        // Both flags are set so that checkAttachmentStatus later runs onLetterLoaded, which uses
        // saveRequested to store the letter id.
        letterModel.setSaveRequested(true);
        letterModel.setLoadRequested(true);
    }


    private void saveIfChanged() {
        // When busy, the save is deferred through markDirty instead of being started on top of the
        // running operation; a direct save passes null as its navigation.
        if (hasUnsavedChanges()) {
            letterModel.setNavigationPending(true);
            if (!isBusy()) {
                letterModel.setFinishRequested(true);
                letterSaver.saveLetter(this, null);
            } else {
                markDirty();
            }
        }
    }

    /**
     * Saves the letter
     */
    public void saveLetter() {
        view.hideKeyboard();
        // A sendable letter is not saved again here; the stored last letter id is updated in
        // either case.
        if (!viewState.getSendable()) {
            saveIfChanged();
        }

        updateDraftIdStore();

    }

    private void updateDraftIdStore() {
        // Order of choice: leaving the editor removes the id; otherwise the letter's own id, then
        // its parent id, is stored when positive. Example: letter id 0 and parent id 7 stores 7.
        if (draftChanged)
            contentSettings.editorLastLetterId.remove();
        else if (letterModel.getLetterId() > 0)
            contentSettings.editorLastLetterId.set(letterModel.getLetterId());
        else if (letterModel.getParentLetterId() > 0)
            contentSettings.editorLastLetterId.set(letterModel.getParentLetterId());
        else
            contentSettings.editorLastLetterId.remove();
    }


    /**
     * Checks if the letter has changed
     *
     * @return true if the letter has changed
     */
    public boolean isDirty() {

        // Fax mode compares only number, subject, body and attachments; letter mode also compares
        // the address fields and options.
        if (view.hasAttachments())
            return isFaxChanged();
        else
            return isLetterChanged();

    }

    /**
     * Each form value is compared with its paired model getter; equals is called on the form
     * value, so a null from a form getter throws NullPointerException.
     */
    private boolean isLetterChanged() {
        final String recipientName = view.getPresenter().getFirstNameText();
        final String recipientStreet = view.getPresenter().getLastNameText();
        final String recipientCity = view.getPresenter().getOrganizationText();
        final String recipientPostal = view.getPresenter().getPostalCodeText();
        final String recipientCountry = view.getPresenter().getStreetText();

        final String senderName = view.getPresenter().getHouseNumberText();
        final String senderStreet = view.getPresenter().getPoBoxText();
        final String senderCity = view.getPresenter().getCityText();
        final String senderPostal = view.getPresenter().getAdditionalAddressText();

        final String subject = view.getSubject();
        final String body = view.getBody();

        // Boxed values are unboxed with booleanValue below, which throws on null.
        final Boolean isExpress = view.getPresenter().isSendChecked();
        final Boolean isInsured = view.getPresenter().isCopyChecked();

        return !recipientName.equals(letterModel.getFirstName())
                || !recipientStreet.equals(letterModel.getLastName())
                || !recipientCity.equals(letterModel.getSalutation())
                || !recipientPostal.equals(letterModel.getTitle())
                || !recipientCountry.equals(letterModel.getStreet())
                || !senderName.equals(letterModel.getHouseNumber())
                || !senderStreet.equals(letterModel.getPostalCode())
                || !senderCity.equals(letterModel.getCity())
                || !senderPostal.equals(letterModel.getCountry())
                || !subject.equals(letterModel.getSubject())
                || !body.equals(letterModel.getBody())
                || isInsured.booleanValue() != letterModel.getInsured()
                || isExpress.booleanValue() != letterModel.getExpress()
                || letterModel.isAttachmentsChanged();
    }

    private boolean isFaxChanged() {

        final String faxNumber = view.getStorage().getPhoneNumber();
        final String subject = view.getSubject();
        final String body = view.getBody();

        // The model's number is normalized before comparison because copyFaxFields stores it with
        // a "+49 " prefix while the form holds the bare number.
        return !subject.equals(letterModel.getSubject())
                || !body.equals(letterModel.getBody())
                || !faxNumber.equals(GermanPhoneNumbers.normalizeNumber(letterModel.getMobile()))
                || letterModel.isAttachmentsChanged();
    }

    /**
     * Synchronizes form fields with model
     */
    public void syncFormFields() {
        // Copies in the same mode split as isDirty, so the model afterwards matches what isDirty
        // compares.
        if(view.hasAttachments())
            copyFaxFields();
        else
            copyLetterFields();
    }



    private void copyFaxFields() {
        final String sanitizedPhone;
        // An empty number stays empty; any other gets the country prefix, so "301234" is stored as
        // "+49 301234".
        if(view.getStorage().getPhoneNumber().isEmpty())
            sanitizedPhone = "";
        else
            sanitizedPhone =  "+49 "+ view.getStorage().getPhoneNumber();

        final String sanitizedSubject = view.getSubject();
        final String body = view.getBody();

        // Attach to model

        letterModel.setMobile(sanitizedPhone);

        // The form subject is written to the model's comment; a null from the view is stored as
        // "".
        if (sanitizedSubject == null) letterModel.setComment("");
        else letterModel.setComment(sanitizedSubject);

        if (body == null) letterModel.setBody("");
        else letterModel.setBody(body);

        // Runs after the fields are copied, so a letter saved for the first time gets a createdAt
        // value.
        ensureCreatedTime();

    }

    private void copyLetterFields() {
        // Each null read from the form is stored in the model as "", and the values are written
        // through the two helpers below.
        final String recipientName = view.getPresenter().getFirstNameText();
        final String recipientStreet = view.getPresenter().getLastNameText();
        final String recipientCity = view.getPresenter().getOrganizationText();
        final String recipientPostal = view.getPresenter().getPostalCodeText();
        final String recipientCountry = view.getPresenter().getStreetText();
        final String senderName = view.getPresenter().getHouseNumberText();
        final String senderStreet = view.getPresenter().getPoBoxText();
        final String senderCity = view.getPresenter().getCityText();
        final String senderPostal = view.getPresenter().getAdditionalAddressText();
        final String sanitizedSubject = view.getSubject();
        final String body = view.getBody();

        // Attach to model

        copyRecipientFields(recipientName, recipientStreet, recipientCity);
        copyAddressFields(recipientPostal, recipientCountry, senderName, senderStreet, senderCity, senderPostal);

        if (sanitizedSubject == null) letterModel.setComment("");
        else letterModel.setComment(sanitizedSubject);

        if (body == null) letterModel.setBody("");
        else letterModel.setBody(body);

        ensureCreatedTime();

    }

    private void copyAddressFields(String recipientPostal, String recipientCountry, String senderName, String senderStreet, String senderCity, String senderPostal) {
        // Each model setter receives the form value passed in its argument position; nulls become
        // "".
        if (recipientPostal == null) letterModel.setPhone("");
        else letterModel.setPhone(recipientPostal);

        if (recipientCountry == null) letterModel.setStreet("");
        else letterModel.setStreet(recipientCountry);

        if (senderName == null) letterModel.setHouseNumber("");
        else letterModel.setHouseNumber(senderName);

        if (senderStreet == null) letterModel.setPostalCode("");
        else letterModel.setPostalCode(senderStreet);

        if (senderCity == null) letterModel.setEmail("");
        else letterModel.setEmail(senderCity);

        if (senderPostal == null) letterModel.setCountry("");
        else letterModel.setCountry(senderPostal);
    }

    private void copyRecipientFields(String recipientName, String recipientStreet, String recipientCity) {
        // Gender is female only when the madame option is checked; every other state maps to male.
        if (view.getPresenter().isMadameChecked())
            letterModel.setGender(LetterState.Gender.FEMALE);
        else
            letterModel.setGender(LetterState.Gender.MALE);

        // Express and insured options are copied straight from the two checkboxes.
        letterModel.setExpress(view.getPresenter().isSendChecked());
        letterModel.setInsured(view.getPresenter().isCopyChecked());

        if (recipientName == null) letterModel.setFirstName("");
        else letterModel.setFirstName(recipientName);

        if (recipientStreet == null) letterModel.setLastName("");
        else letterModel.setLastName(recipientStreet);

        if (recipientCity == null) letterModel.setSubject("");
        else letterModel.setSubject(recipientCity);
    }

    private void ensureCreatedTime() {
        // Only a createdAt of 0 is replaced, so a letter keeps its first timestamp across later
        // saves.
        boolean hasCreatedTime = letterModel.getCreatedAt() != 0;
        if (!hasCreatedTime) {
            long value = timeProvider.getDefaultTypeId();
            letterModel.setCreatedAt(value);
        }
    }

    /**
     * Confirms navigation
     *
     * @param navigation navigation type
     * @return true if navigation can proceed right away
     */
    public boolean confirmNavigation(final BackNavigationType navigation) {
        // Navigation proceeds at once unless no dialog is pending and the form is dirty. In that
        // case pendingAction takes the target and a three-button dialog opens: positive saves and
        // then navigates, negative leaves without saving, cancel resets pendingAction so a later
        // back press asks again.
        boolean flag = true;

        if (pendingAction.equals(BackNavigationType.NONE) && isDirty()) {
            pendingAction = navigation;
            flag = false;

            long id = letterModel.getLetterId();

            view.showItemDialog(id, new ThreeButtonListener() {
                @Override
                public void onPositive() {
                    discardAndNavigate(navigation);
                }

                @Override
                public void onNegative() {
                    handleNavigation(navigation);
                }

                @Override
                public void onCancel() {
                    setPendingAction(BackNavigationType.NONE);
                }
            });

        }

        // On immediate navigation, attachment files are removed when nothing is running, and
        // draftChanged makes updateDraftIdStore remove the stored letter id.
        if (flag) {
            hideProgress();
            draftChanged = true;
        }

        return flag;
    }

    private void discardAndNavigate(final BackNavigationType navigation) {
        // finishRequested is set before the save is started with the navigation target that was
        // passed in.
        letterModel.setFinishRequested(true);
        letterSaver.saveLetter(this, navigation);
    }


    /**
     * Discards a draft
     *
     * @param draftId    ID of the draft to discard
     * @param clearFiles whether to also delete a local-only parent draft
     */
    public void discardDraft(final long draftId, final boolean clearFiles) {
        // closing is set first so that loaders and hideProgress stop acting on the draft being
        // removed.
        viewState.setClosing(true);
        // The parent id is read before the draft itself is deleted.
        final long parentId = draftStore.getParentId(draftId);

        draftStore.delete(draftId);

        // A parent is removed only when asked for, when it exists (id not 0) and when it is
        // local-only; a parent known to the server stays.
        if (clearFiles && parentId != 0) {
            boolean hasStagingDraft = draftStore.isLocalOnly(parentId);
            if (hasStagingDraft) {
                draftStore.delete(parentId);
            }
        }
    }

    private void handleNavigation(final BackNavigationType navigation) {
        // touched keeps hasUnsavedChanges true, and closing blocks further loads while the screen
        // leaves.
        letterModel.setTouched(true);
        viewState.setClosing(true);

        // BACK goes through navigateBack, UP closes the screen directly, and every other type
        // closes with cleanup and the close event.
        if (navigation.equals(BackNavigationType.BACK)) {
            navigateBack();
        } else if (navigation.equals(BackNavigationType.UP)) {
            view.closeScreen();
        } else {
            closeWithCleanup();
        }
    }


    private void hideProgress() {
        // Attachment files and file references are cleared only when no close and no load or save
        // is running, so files still in use are not removed.
        final boolean hidden = viewState.getClosing() || viewState.getPendingSave();

        if (!hidden) {
            letterStore.deleteAttachmentFiles(letterModel.getData());
            draftIdStore.clearAllFileRefs();
        }
    }

    /**
     * Navigates back
     */
    public void navigateBack() {
        requestBack();
    }

    public void requestBack() {
        // With pendingAction already BACK, a confirmNavigation call during the close does not open
        // the unsaved-changes dialog again.
        pendingAction = BackNavigationType.BACK;
        draftChanged = true;
        closeView();
    }

    /**
     * Closes with cleanup
     */
    public void closeWithCleanup() {
        // Order: back navigation is requested first, then files are cleared if nothing is running,
        // then LetterClosedEvent is posted.
        navigateBack();
        hideProgress();
        postCloseEvent();
    }

    /**
     * Posts close event
     */
    public void postCloseEvent() {
        eventBus.post(new LetterClosedEvent());
    }

    /**
     * Stops loading
     */
    public void stopLoading() {
        hideLoading();
    }

    private void hideLoading() {
        // Reverses showSaving and then refreshes the attachment list so it shows the finished
        // state.
        loadingIndicator.setValue(false);
        viewState.setPendingSave(false);
        view.refreshAttachments();
    }

    private void applyLetterFormatting(final long letterId) {
        // Reloads the stored letter and replaces its body with an HTML-stripped version before the
        // view is refreshed.
        letterModel.setData(letterStore.loadLetter(letterId));
        final String body = letterModel.getBody();
        final String formattedBody = stringFormatter.stripHtml(body);
        letterModel.setBody(formattedBody);
    }

    public void clearSendResult() {
        // Fresh empty objects are stored instead of null, so later reads such as getError on the
        // response in handleResult have an object to work on.
        letterModel.setLetterCreated(false);
        letterModel.setCreatedLetter(new JsonLetterCreated());
        letterModel.setResponse(new JsonResponse());
    }

    /**
     * Updates the connection state
     *
     * @param loading true if a connection is available
     */
    public void setLoading(boolean loading) {
        // The argument is the new connectivity and ready is the old one; nothing happens unless
        // the view is attached. Example: ready false and loading true restores the editor; ready
        // true and loading false shows the connection error; equal values change nothing.
        boolean refreshing = viewState.getReady();

        if (view.isAttached()) {
            if (loading) {
                if (refreshing) {
                    // No change
                } else {
                    viewState.setReady(true);
                    hideLoading();
                    onConnectionRestored();
                }
            } else if (loading != refreshing) {
                viewState.setReady(loading);
                hideLoading();
                showConnectionError();
            }
        }
    }

    private void showConnectionError() {
        // Mailbox hints are applied only in letter mode, and the screen title shows the
        // no-connection message in both modes.
        if (!view.hasAttachments()) {
            view.getPresenter().applyMailboxHints();
        }
        view.setTitleRes(R.string.string_fragment_folder_content_errormessage_no_connection);
    }

    private void onConnectionRestored() {
        // Input is re-enabled first; a reload follows only when the editor is neither closing nor
        // sending.
        view.enableInput();

        if (!(viewState.getClosing() || viewState.getSending())) {
            updateSendState();
        }

        if (!view.hasAttachments()) {
            view.getPresenter().applyMailboxHints();
        }
    }

    /**
     * Handles send result
     */
    public void handleResult() {
        // The progress view is hidden even when detached; the dialogs below are shown only when
        // the view is attached.
        view.hideProgress();

        if (view.isAttached()) {
            final JsonResponse information = letterModel.getResponse();
            final int statusCode = letterModel.getErrorCode();
            final String status = letterModel.getErrorName();
            final String errorMessage = information.getError();

            // The checks run in this order and the first match wins, so a response that matches
            // several categories gets the earliest dialog. Every specific category ends in
            // discarding the draft; only an unknown error keeps it.
            if (SendErrorClassifier.isNotBillable(statusCode, status, errorMessage)) {

                showPriceError();

            } else if (SendErrorClassifier.isTooManyAttachments(statusCode, status, errorMessage)) {

                showLimitDialog();

            } else if (SendErrorClassifier.isLetterSizeLimitExceeded(statusCode, status, errorMessage)) {

                showQuotaDialog();

            } else if (SendErrorClassifier.isInvalidLetter(statusCode, status, errorMessage)) {

                showValidationDialog();

            } else if (SendErrorClassifier.isInvalidMetaData(statusCode, status, errorMessage)) {

                showInvalidDataDialog();

            } else if (SendErrorClassifier.isInvalidMediaType(statusCode, status, errorMessage)) {

                showDuplicateDialog();

            } else {

                showGenericErrorDialog();

            }

        }
    }

    private void markSendFailed() {
        letterModel.setSendFailed(true);
    }

    private void onDialogConfirmed() {
        // The draft and its local-only parent are deleted before the screen finishes sending and
        // closes.
        discardDraft(letterModel.getLetterId(), true);
        viewState.setClosing(true);
        view.finishSending();
        closeWithCleanup();
    }

    /**
     * Both buttons of each error dialog lead to the same discard-and-close step, so the user
     * cannot keep the draft after these errors.
     */
    private void showValidationDialog() {
        view.onDialogShown(new ConfirmListener() {
                               @Override
                               public void onPositive() {
                                   onDialogConfirmed();
                               }

                               @Override
                               public void onNegative() {
                                   onDialogConfirmed();
                               }
                           }
        );
    }

    private void showPriceError() {
        view.showDialog(new ConfirmListener() {
                            @Override
                            public void onPositive() {
                                onDialogConfirmed();
                            }

                            @Override
                            public void onNegative() {
                                onDialogConfirmed();
                            }
                        }
        );
    }

    private void showLimitDialog() {
        view.dismissDialog(new ConfirmListener() {
                               @Override
                               public void onPositive() {
                                   onDialogConfirmed();
                               }

                               @Override
                               public void onNegative() {
                                   onDialogConfirmed();
                               }
                           }
        );
    }

    private void showDuplicateDialog() {
        view.onDialogCancel(new ConfirmListener() {
                                @Override
                                public void onPositive() {
                                    onDialogConfirmed();
                                }

                                @Override
                                public void onNegative() {
                                    onDialogConfirmed();
                                }
                            }
        );
    }

    private void showQuotaDialog() {
        view.onDialogConfirm(new ConfirmListener() {
                                 @Override
                                 public void onPositive() {
                                     onDialogConfirmed();
                                 }

                                 @Override
                                 public void onNegative() {
                                     onDialogConfirmed();
                                 }
                             }
        );
    }

    private void showInvalidDataDialog() {

        view.onDialogError(new ConfirmListener() {
                               @Override
                               public void onPositive() {
                                   onDialogConfirmed();
                               }

                               @Override
                               public void onNegative() {
                                   onDialogConfirmed();
                               }
                           }
        );
    }

    /**
     * For an unclassified error the draft is kept and only marked as failed, so the user can try
     * again.
     */
    private void showGenericErrorDialog() {
        view.onDialogDismissed(new ConfirmListener() {
                                   @Override
                                   public void onPositive() {
                                       markSendFailed();
                                   }

                                   @Override
                                   public void onNegative() {
                                       markSendFailed();
                                   }
                               }
        );
    }

    /**
     * Loads the content of an attachment from the mailbox service
     *
     * @param attachment attachment to load
     * @param callback   receives the result, may be null
     */
    public void loadAttachment(EditAttachment attachment, LetterEditDataService.LoadCallback callback) {
        // The server uid is looked up for the current draft, and the service call returns its
        // result directly to the caller.
        String letterUid = draftStore.getLetterUid(draftInfo.getId());
        ServiceResult result = mailboxApi.getAttachment(letterUid, attachment.getRemoteId());
        // Boolean.TRUE.equals also treats a null success as failure.
        if (Boolean.TRUE.equals(result.success)) {
            view.disableInput();
            // A successful result is expected to carry CipherInfo; any other type throws here.
            CipherInfo content = (CipherInfo) result.data.extra;
            // The callback is optional; with null, input is still disabled on success.
            if (callback != null) {
                callback.onRemoteLoaded(attachment, content);
            }
        } else {
            handleAttachmentLoadError(callback, attachment, result);
        }
    }

    private void handleAttachmentLoadError(LetterEditDataService.LoadCallback callback, EditAttachment attachment, ServiceResult result) {
        int intValue = result.error.code;
        String statusText = result.error.text;
        // In both branches the callback is told of the failure and loading stops; the message with
        // code and text and the connection error are shown only while ready is true.
        if (intValue != 500 && !statusText.equals("500")) {
            if (callback != null) {
                callback.onRemoteLoadFailed(attachment);
            }
            stopLoading();
            if (viewState.getReady()) {
                view.showMessage(R.string.textview_foldercontent_errormessage, intValue, statusText);
                showConnectionError();
            }
        } else {
            if (callback != null) {
                callback.onRemoteLoadFailed(attachment);
            }
            stopLoading();
            if (viewState.getReady()) {
                view.showMessage(R.string.textview_foldercontent_errormessage, intValue, statusText);
                showConnectionError();
            }
        }
    }

    /**
     * Validates the letter and sends it or shows the validation result
     */
    private void validateAndSend() {
        // Each status maps to one reaction: OKAY sends, WARNING and SUBJECTMISSING ask first, the
        // postal code and fax number statuses open their field dialogs, an empty body with no
        // attachments updates the title, and any other status shows the validation error view.
        final ValidationStatus status = validate(true);
        if (status == ValidationStatus.OKAY) {
            startSendFlow();
        } else if (status == ValidationStatus.WARNING) {
            showWarningDialog();
        } else if (status == ValidationStatus.SUBJECTMISSING) {
            showSubjectMissingDialog();
        } else if (status == ValidationStatus.POSTCODEWRONG) {
            view.getPresenter().showInvalidPostalCodeDialog();
        } else if (status == ValidationStatus.BODYANDATTACHMENTEMPTY) {
            view.updateTitle();
        } else if (status == ValidationStatus.FAXNUMBEREMPTY) {
            view.getStorage().showFaxRequestDialog();
        } else if (status == ValidationStatus.FAXNUMBERWRONG) {
            view.getStorage().showPhoneRequestDialog();
        } else {
            showValidationErrors();
        }
    }

    private ValidationStatus validate(final Boolean fromCheck) {

        // Fax mode validates against the view's storage, letter mode against the form presenter;
        // fromCheck is passed through unchanged.
        if (view.hasAttachments())
            return validator.validateFax(fromCheck, view.getStorage());
        else
            return validator.validateLetter(fromCheck, view.getPresenter());

    }

    public void addAttachments(final Collection<Uri> uris) {
        // The adder receives this presenter so it can call back into it once the attachments are
        // processed.
        attachmentLoader.addAttachments(this, uris);
    }

    public void checkAttachmentStatus() {
        // Nothing runs while a close or a load or save is in progress; a deferred request stays
        // flagged for a later call.
        boolean running = viewState.getClosing() || viewState.getPendingSave();

        if (!running) {
            if (letterModel.isLoadRequested()) {
                // The flag is cleared before the task is posted, so a second call cannot post
                // onLetterLoaded twice for one request.
                letterModel.setLoadRequested(false);
                final LetterEditPresenter2 presenter = this;
                // The UI thread executor runs onLetterLoaded with no delay; the empty string is
                // the task id.
                org.androidannotations.api.UiThreadExecutor.runTask("", () -> presenter.onLetterLoaded(), 0L);
            } else if (letterModel.isPendingFault()) {
                hideProgress();
            }
        }
    }

    void onLetterLoaded() {
        // A deferred save only stores the current letter id, or removes it when the letter has
        // none yet; otherwise the saved toast is shown and idle files are cleaned up.
        if (letterModel.isSaveRequested()) {
            letterModel.setSaveRequested(false);

            if (letterModel.getLetterId() > 0) {
                contentSettings.editorLastLetterId.set(letterModel.getLetterId());
            } else {
                contentSettings.editorLastLetterId.remove();
            }

        } else {
            view.getAttachmentAdapter().showSavedToast();
            hideProgress();
        }
    }


    private void showValidationErrors() {
        // The progress view is hidden first and the error view is shown only when the view is
        // still attached.
        view.hideProgress();
        if (view.isAttached()) {
            view.showProgress();
            view.setMenuRes(R.string.string_fragment_letter_edit_alertdialog_validation_errors_text);
        }
    }

    public void startSendFlow() {
        sendFlow.send(this);
    }

    private void setFaxFlag(){
        // The model's fax flag follows the current view mode.
        if (view.hasAttachments()) {
            letterModel.setFax(true);
        } else {
            letterModel.setFax(false);
        }
    }

    protected void onPauseHook() {
        // The attachment summary updater receives this presenter when the screen pauses.
        attachmentUpdater.update(this);
    }

    private void loadStoredLetter(final long letterId) {
        // Unlike applyLetterFormatting, the stored body is kept as it is.
        letterModel.setData(letterStore.loadLetter(letterId));
        refreshViewStateIfAttached();
    }

    public void sendNowAction() {
        view.hideKeyboard();
        // Only the log event differs by mode; validation then decides whether the send starts.
        if (view.hasAttachments())
            tracker.logAction(LogEvent.TAB_FAX_SEND_NOW);
        else
            tracker.logAction(LogEvent.TAB_EPB_SEND_FOR_PRICE_CALCULATION);
        validateAndSend();
    }

    public void onResumeHook() {
        // On resume, any load or save deferred while the editor was busy is finished.
        checkAttachmentStatus();
    }

    private void refreshViewStateIfAttached() {
        // Each update is skipped when the view is detached, because loads can finish after the
        // screen has gone.
        if (view.isAttached()) {
            view.onAttachmentSelected(letterModel.getData());
            view.updateSendButton();
            view.scrollToEnd();
            view.showKeyboard(); // applies what another app shared into this letter
        }
    }

    private void showSubjectMissingDialog() {
        // Positive opens the discard dialog, negative sends without a subject, and cancel leaves
        // the editor unchanged.
        view.hideProgress();
        view.showDialogFragment(new ThreeButtonListener() {
            @Override
            public void onPositive() {
                view.showDiscardDialog();
            }

            @Override
            public void onNegative() {
                startSendFlow();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showWarningDialog() {
        view.hideProgress();
        StringBuilder sb = new StringBuilder();
        // Each warning is followed by a blank line, so ["A", "B"] becomes "A\n\nB\n\n"; only the
        // positive button starts the send.
        for (String msg : letterModel.getWarnings()) {
            sb.append(msg);
            sb.append("\n\n");
        }
        String warnings = sb.toString();
        view.showDialogWithTag(warnings, new ThreeButtonListener() {
            @Override
            public void onPositive() {
                startSendFlow();
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void setSendFailedFlag() {
        letterModel.setSendFailed(true);
    }


    public void finishSend() {
        // The server uid of the created letter is stored under the local id before either branch
        // continues.
        long localId = letterModel.getLetterId();
        final JsonLetterCreated sentLetter= letterModel.getCreatedLetter();
        // store letter uuid
        draftStore.setLetterUid(localId, sentLetter);

        // A fax goes straight to the send launcher; a letter first fetches its postage price from
        // the link in the created-letter response, using that link's headers and the local id.
        if (view.hasAttachments()) {

            sendLauncher.start(
                    letterModel.getData(),
                    view,
                    this);
        } else {

            final String priceHref = sentLetter.getLinks().getPostageInfo().getHref();
            final JsonHeader headers[] = sentLetter.getLinks().getPostageInfo().getHeaders();

            // get Price
            addressFiller.start(priceHref, headers, localId);
        }
    }


    /**
     * Once the letter text is stored on the created letter, every attachment is uploaded to it anew.
     */
    public void prepareAttachments() {
        for (final EditAttachment ea : this.letterModel.getAttachments()) {
            ea.setAttachmentId("");
        }
    }

    public void clearAttachments() {

        // Clears the server result from the cancelled send and gives each attachment a fresh
        // random id. The description is the local file path the next send uploads, so it stays.
        for (final EditAttachment ea : this.letterModel.getAttachments()) {
            ea.updateFromJson(new JsonAttachmentCreated());
            ea.setAttachmentId(UUID.randomUUID().toString());
        }
    }

    public void onError(int errorCode, String errorName, String errorDescription, JsonResponse response) {

        // The error code, name and description are written onto the letter data, which is marked
        // ready and keeps the response; handleResult then picks the dialog.
        LetterState letter = this.letterModel.getData();
        letter.setTotal(errorCode);
        letter.setErrors(errorName);
        letter.setWarnings(errorDescription);
        letter.setReady(true);
        letter.setResponse(response);
        view.hideProgress();

        handleResult();

    }

    public void resetAndSend(){
        // Input is disabled before the sync; when offline, syncLetter does nothing and input stays
        // disabled.
        view.disableInput();
        syncLetter(getCurrentDraftId());
    }

    public void onRequestError( int statusCode,  String statusName,  String errorMessage) {

        // Loading stops first, and nulls become "" so the equals check and the log text below do
        // not fail.
        stopLoading();

        if(statusName==null) statusName = "";
        if(errorMessage==null) errorMessage = "";

        // Both branches show the same connection error text with the status code, for example
        // "404" for code 404; only the logged message differs, with the invalid_niveau case at
        // code 0 logged by name.
        if(statusCode == 0 && statusName.equals("invalid_niveau")){
            LetterEditBaseActivity letterEditView = view;
            letterEditView.setRecipient(String.format(letterEditView.getContext().getString(R.string.string_fragment_letter_errormessage_connection_error), String.valueOf(statusCode)));
            logger.trackEvent(new LogMessage()
                    .setMessage(" - statusCode 0 - invalid niveau"));
        }else {
            LetterEditBaseActivity letterEditView = view;
            letterEditView.setRecipient(String.format(letterEditView.getContext().getString(R.string.string_fragment_letter_errormessage_connection_error), String.valueOf(statusCode)));
            logger.trackEvent(new LogMessage()
                    .setMessage(" - statusCode " + String.valueOf(statusCode) + " statusText " + statusName + " message " + errorMessage));
        }

        // The connection error state is applied after every request error, whatever its code.
        showConnectionError();

    }

    public void onResumeEvent() {

        // Only an attached view is updated; if the connection was not ready, the screen goes back.
        if(view.isAttached()) {
            view.hideProgress();
            hideLoading();
            if(!viewState.getReady()) view.backButtonPressed();
        }

    }

    public void clearDraftState(){

        // Both the shared view flags and the model's letter data start fresh.
        viewState.reset();
        letterModel.clearData();

    }


    /**
     * Returns true if a phone number was available
     */
    public boolean fetchPhoneNumber() {

        // Reads the first clipboard item. The result is true whenever that text is non-empty, even
        // when the number is rejected.
        final String sanitizedNumber = extrasReader.getItemText(0);
        final boolean result;

        if(sanitizedNumber != null && !sanitizedNumber.isEmpty()) {
            result = true;
            String cleaned = GermanPhoneNumbers.normalizeNumber(sanitizedNumber);
            // A mobile number is rejected: the phone request dialog is shown and the field is left
            // unchanged.
            if( GermanPhoneNumbers.isMobileNumber(cleaned)){
             cleaned = null;
            view.getStorage().showPhoneRequestDialog();
            }

            // Only a non-empty normalized number is written to the fax number field.
            if( !(cleaned== null || cleaned.isEmpty()) )
               view.getStorage().setPhoneNumber(cleaned);

        }else {
           result = false;
        }

        return result;
    }


}
