/*
 * Runs the screen for writing a fax letter: a phone number, a subject in nameField, a message body
 * and a list of attachments. The injected presenter holds the letter logic and calls back into
 * this class, which shows and hides progress bars, colors fields, and passes messages to the error
 * view or to dialogHelper. injectDependencies builds letterParams, which initialize then reads.
 * Event-bus handlers for camera, media picker, contact picker and connectivity results only
 * receive events between onStart and onStop. Phone numbers typed, pasted or picked are normalized
 * with GermanPhoneNumbers, and mobile numbers are turned away with a dialog.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.common.events.CameraResultEvent;
import de.welsarex.epostapp.common.events.ContactPhonePickerResultEvent;
import de.welsarex.epostapp.common.events.InternetConnectionChangedEvent;
import de.welsarex.epostapp.common.events.MediaPickerResultEvent;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.features.base.FeatureAccess;
import de.welsarex.epostapp.features.base.dialog.DialogFactory;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.ExpandedListView;
import de.welsarex.epostapp.tools.GermanPhoneNumbers;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.ui.widgets.EPostClearableEditText;
import de.welsarex.logging.LogMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LetterEditActivity extends LetterEditBaseActivity {

    /**
     * Passed with accountStore to FeatureAccess.canSendFax, which is checked in onStart, when the
     * menu is built and again in sendLetter.
     */
    LoginManager userAccount;

    /**
     * Built once in buildLetterParams from letterId, letterNumber and deliveryType, so later
     * changes to those fields do not reach it; its uri is read as the camera result in the
     * CameraResultEvent handler.
     */
    private Attachment letterParams;

    public ImageButton sendButton;
    RelativeLayout optionsPanel;
    TextView statusText;
    ProgressBar loadingBar;
    ProgressBar progressBar;

    long letterId;
    String letterNumber;
    LetterTypeCacheProvider.SenderType deliveryType;
    /**
     * Action, MIME type, single uri, uri list and text of a share intent; they are read only in
     * showKeyboard.
     */
    String intentAction;
    String intentMimeType;
    Uri intentUri;
    ArrayList<Uri> intentUris;
    String intentText;

    /**
     * Gets this class as its view in injectDependencies and is then called for loading, saving,
     * sending and adding attachments.
     */
    LetterEditPresenter2 presenter;
    LetterEditToasts controller;
    LetterEditDialogs dialogHelper;
    EventBusHelper busRegistry;

    AttachmentsController attachmentManager;
    CrashReporter logger;
    ApiServiceImpl apiClient;
    UserIdentityDao accountStore;

    public EditText phoneField;
    public ImageButton clearButton;

    CommonErrorView errorView;
    TextView phoneLabel;
    TextView contentLabel;
    EditText nameField;
    EditText messageField;
    ExpandedListView attachmentList;

    /**
     * True only while onAttachmentSelected fills the fields in code, so that applyFieldColors and
     * applyPhoneFieldColors return early during that fill.
     */
    private Boolean isUpdating = false;

    /**
     * Injection comes first because the following calls go through the injected controller,
     * dialogHelper and presenter; each of them gets a back-reference to this class before
     * letterParams is built.
     */
    void injectDependencies() {
        EPostApplication.getInstance().getAppComponent().inject(this);

        controller.setContextProvider(this);
        dialogHelper.setHost(this);
        presenter.setView(this);

        buildLetterParams();
    }

    /**
     * applyLetterTag reads letterParams, so this must run after injectDependencies;
     * presenter.initialize is called last, after the tag, phone prefix, paste listener and
     * attachment list are set up.
     */
    void initialize() {

        applyLetterTag();
        applyPhoneFormat();
        setPasteListener();
        setupAttachmentList();

        presenter.initialize();
    }

    private void  buildLetterParams() {
        letterParams = new Attachment.Builder()
                .withId(this.letterId)
                .withName(this.letterNumber)
                .withLetter(this.deliveryType)
                .build();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Loading flags are reset before super.onCreate runs.
        presenter.resetLoadingFlags();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below only fire while
        // the screen is started.
        this.busRegistry.registerIfNeeded(this);
        presenter.refreshLetter();

        // If faxing is not allowed, the explanation dialog appears on every start, and the menu
        // item and sendLetter check the same condition.
        if (!FeatureAccess.canSendFax(userAccount, accountStore)) {
            DialogFactory.createMessageDialog(requireContext(), R.string.create_letter_fax_text).show();
        }
    }

    @Override
    public void onStop() {

        // Unregistering comes before saveLetter, so no bus event can reach this class while the
        // letter is being saved on stop.
        busRegistry.unregister(this);
        this.presenter.saveLetter();

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onResumeHook();
    }

    @Override
    public LetterEditPresenter2 getSendTask() {
        return this.presenter;
    }

    @Override
    public LetterEditToasts getAttachmentAdapter() {
        return this.controller;
    }

    /**
     * Tags the root view with the letter's string form; nothing happens when no view exists yet.
     */
    public void applyLetterTag() {
        if (getView() != null) {
            getView().setTag(getLetterData().getLetter().toString());
        }
    }

    public void applyPhoneFormat() {
        // Gives the custom phone field the "+49" prefix together with the value 10.
        String helperText = "+49";
        ((EPostClearableEditText)phoneField).setPrefix(helperText, 10);
    }

    private void setPasteListener() {
        ((EPostClearableEditText)phoneField).setOnPasteTextListener(new EPostClearableEditText.PasteListener() {
            @Override
            public boolean onPaste() {
                // The presenter's boolean result is returned straight to the paste listener of
                // EPostClearableEditText.
                return presenter.fetchPhoneNumber();
            }
        });
    }

    @Override
    public void refreshList() {
        // The visibility check means the options menu is only invalidated when the bar actually
        // changes from hidden to shown; a null bar is skipped.
        if (this.progressBar != null && this.progressBar.getVisibility() != View.VISIBLE) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.baseActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void scrollToEnd() {
        // Reverses refreshList, hiding the bar and rebuilding the menu only when the UI is visible
        // and the bar is currently shown.
        if (isUiVisible()) {
            if (this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE) {
                this.progressBar.setVisibility(View.GONE);
                this.baseActivity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void showConfirmDialog(int messageRes, DialogInterface.OnCancelListener listener, Boolean cancelable) {
        // Turns the resource into text and delegates to showProgressDialog; nothing happens when
        // the view is not ready.
        if (isViewReady()) {
            showProgressDialog(getContext().getString(messageRes), listener, cancelable);
        }
    }

    public void showProgressDialog(String message, DialogInterface.OnCancelListener listener, Boolean cancelable) {
        // cancelable and isUiVisible() are unboxed here, so a null cancelable throws a
        // NullPointerException.
        this.dialogHelper.showProgressDialog(message, cancelable.booleanValue(), isUiVisible().booleanValue(), listener);
    }

    @Override
    public void requestPermissions() {
        // Only dismisses the progress dialog, passing whether the view is ready.
        this.dialogHelper.dismissProgressDialog(isViewReady().booleanValue());
    }

    @Override
    public void showDialogFragment(ThreeButtonListener listener) {
        this.dialogHelper.showSubjectEmptyWarningDialog(listener);
    }

    @Override
    public void backButtonPressed() {
        this.dialogHelper.showServiceOnlineDialog(null);
    }

    @Override
    public void showMessage(int code, Integer status, String message) {
        // Builds the error text from status and message; status 500 with message "Timeout" gives
        // the error string followed by " (500  - Timeout)" with two spaces before the dash. A null
        // status throws. The code argument is not part of the text.
        this.setRecipient(getContext().getString(R.string.textview_foldercontent_errormessage) + " (" + status.toString()
                + "  - " + message + ")");
    }

    @Override
    public void hideProgress() {
        // hideProgress and finishSending both end here, which clears the error state of errorView
        // when the view is ready.
        enableInput();
    }

    @Override
    public void enableInput() {
        if (isViewReady()) {
            errorView.setError(false);
        }
    }

    @Override
    public void finishSending() {
        enableInput();
    }

    @Override
    public void addAttachment(EditAttachment attachment, LetterEditDataService.LoadCallback state) {
        presenter.loadAttachment(attachment, state);
    }

    @Override
    public void showDialogWithTag(String message, ThreeButtonListener listener) {
        this.dialogHelper.showValidationWarningDialog(message, listener);
    }

    // Resource id 0 leaves the corresponding color unchanged
    private void applyTextColors(EditText text, int textColor, TextView label, int labelColor) {
        Context context = getContext();
        if (textColor != 0) {
            text.setHintTextColor(context.getResources().getColor(textColor));
        }
        if (textColor != 0) {
            text.setTextColor(context.getResources().getColor(textColor));
        }
        if (labelColor != 0) {
            label.setTextColor(context.getResources().getColor(labelColor));
        }
    }

    @Override
    public Context getContext() {
        // When getActivity() returns null, the application instance is used instead, so callers still get a
        // context.
        return this.getActivity() != null ? this.getActivity() : EPostApplication.getInstance();
    }

    @Override
    public void showProgress() {
        // The cast requires the list adapter to be an AttachmentAdapter; the refresh is skipped
        // when the view is not ready.
        if (isViewReady()) {
            ((AttachmentAdapter) attachmentList.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void disableInput() {
        // Unlike progressBar, loadingBar is not null-checked and is set even if it is already
        // visible; the menu is invalidated either way.
        loadingBar.setVisibility(View.VISIBLE);
        this.baseActivity.invalidateOptionsMenu();
    }

    @Override
    public void refreshAttachments() {
        loadingBar.setVisibility(View.GONE);
        this.baseActivity.invalidateOptionsMenu();
    }

    @Override
    public void setAttachments(List<EditAttachment> items) {
        this.attachmentManager.updateAttachments(items);
    }

    private void setupAttachmentList() {
        this.attachmentManager.bind(this, attachmentList);
    }

    @Override
    public void openCamera() {
        dialogHelper.showNeedsInternetConnectionDialog();
    }

    @Override
    public void setMenuRes(int message) {
        // The message dialog is only shown while baseActivity reports itself alive.
        if (baseActivity.isAlive()) {
            dialogHelper.showMessageDialog(message);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sendbutton, menu);

        // The first item of menu_sendbutton is enabled only when faxing is allowed.
        menu.getItem(0).setEnabled(FeatureAccess.canSendFax(userAccount, accountStore));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every menu item, including ones passed on to super.
        this.hideKeyboard();

        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.action_send:
                // Both handled items return true; any other id goes to super.
                sendLetter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void sendLetter() {
        hideKeyboard();

        // The permission is checked again here, so a call that does not come through the enabled
        // menu item still cannot send.
        if (FeatureAccess.canSendFax(userAccount, accountStore)) {
            presenter.sendNowAction();
        }
        else {
            DialogFactory.createMessageDialog(requireContext(), R.string.create_letter_fax_text).show();
        }
    }

    @Override
    public void closeScreen() {
        this.onBackPressed();
    }

    @Override
    public void commitTransaction(final BackNavigationType action) {
        // BACK asks the presenter to close, UP goes through onBackPressed, and any other type runs
        // closeWithCleanup.
        if (action.equals(BackNavigationType.BACK)) {
            presenter.closeView();
        } else if (action.equals(BackNavigationType.UP)) {
            closeScreen();
        } else {
            presenter.closeWithCleanup();
        }
    }

    public void applyTextColors() {
        this.phoneField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.phoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_label_color));
        this.nameField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.contentLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_label_color));
        this.messageField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
    }

    public void hideOptions() {
        // Only VISIBLE is hidden; an INVISIBLE panel is left as it is.
        if (optionsPanel.getVisibility() == View.VISIBLE) {
            optionsPanel.setVisibility(View.GONE);
        }
    }

    public void toggleOptions() {
        // GONE opens the panel; any other state, including INVISIBLE, goes to hideOptions, which
        // only changes VISIBLE. An INVISIBLE panel therefore stays INVISIBLE.
        if (optionsPanel.getVisibility() == View.GONE) {
            showEmptyState();
        }
        else {
            hideOptions();
        }
    }

    @Override
    public void showEmptyState() {
        if (optionsPanel.getVisibility() == View.GONE) {
            optionsPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like applyLabelColors, except that contentLabel gets the content color instead of the label
     * color; both close the options panel.
     */
    public void applyContentColors() {
        this.nameField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.contentLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_color));
        this.messageField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));

        hideOptions();
    }

    public void applyLabelColors() {
        this.nameField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.contentLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_label_color));
        this.messageField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));

        hideOptions();
    }

    public void onPreviewClick() {
        presenter.selectContact();
    }

    public void onCancelClick() {
        presenter.launchContactPicker();
    }

    public void onDraftClick() {
        // Normalizes the typed number before handing off to the presenter; onFaxClick does the
        // same before adding a FAX entry.
        formatPhoneNumber();
        presenter.selectFaxContact();
    }

    public void onFaxClick() {
        formatPhoneNumber();
        presenter.addAttachment(LetterTypeCacheProvider.SenderType.FAX);
    }

    public void onNameFocusChanged(View view, boolean focused) {
        // Focus gained closes the options panel and resets both hint colors; losing focus does
        // nothing.
        if (focused) {
            this.hideOptions();
            this.nameField.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.text_hint_color));
            this.messageField.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.text_hint_color));
        }
    }

    public void onMessageFocusChanged(View view, boolean focused) {
        if (focused) {
            this.hideOptions();
            this.nameField.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.text_hint_color));
            this.messageField.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.text_hint_color));
        }
    }

    public void onPhoneFocusChanged(View view, boolean focused) {
        // Checks only on losing focus and only for non-empty text.
        if (!focused) {
            final String nr = this.phoneField.getText().toString();

            if (!nr.isEmpty()) {

                // The mobile check runs on the raw text. A mobile number stays unchanged and is
                // colored as an alert, and the dialog only appears when the screen is resumed and
                // the view is ready. Any other number is replaced by its normalized form.
                if (GermanPhoneNumbers.isMobileNumber(nr)) {
                    applyPhoneColors(R.color.text_alert_color, R.color.text_alert_color);
                    if (isResumed() && isViewReady()) {
                        showPhoneRequestDialog();
                    }
                }
                else {
                    this.phoneField.setText(GermanPhoneNumbers.normalizeNumber(nr));
                }
            }
        }
    }

    public void applyPhoneColors(int hint, int label) {
        this.applyTextColors(phoneField, hint, phoneLabel, label);
    }

    public void showPhoneRequestDialog() {
        // Confirming returns focus to the phone field so the number can be corrected; the negative
        // button does nothing. The two dialogs below work the same way.
        this.dialogHelper.showForbiddenFaxNumberDialog(new ConfirmListener() {
            @Override
            public void onPositive() {
                phoneField.requestFocus();
            }

            @Override
            public void onNegative() { }
        });
    }

    public void showFaxRequestDialog() {
        this.dialogHelper.showFaxNumberEmptyDialog(new ConfirmListener() {
            @Override
            public void onPositive() {
                phoneField.requestFocus();
            }

            @Override
            public void onNegative() { }
        });
    }

    @Override
    public void updateTitle() {
        this.dialogHelper.showBodyOrAttachmentsEmptyDialog(new ConfirmListener() {
            @Override
            public void onPositive() {
                phoneField.requestFocus();
            }

            @Override
            public void onNegative() { }
        });
    }

    public void onEditingStart() {
        this.applyFieldColors();
    }

    public void onEditingEnd() {
        this.applyFieldColors();
    }

    private void applyFieldColors() {
        // Returns early during onAttachmentSelected, so filling the fields in code leaves their
        // colors alone.
        if (isUpdating) { return; }

        this.nameField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.nameField.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_color));
        this.contentLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_label_color));
        this.messageField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.messageField.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_color));
    }

    public void applyPhoneFieldColors() {
        if (isUpdating) { return; }

        this.phoneField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_color));
        this.phoneField.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_color));
        this.phoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_label_color));
    }

    @Override
    public void updateSendButton() {
        attachmentManager.refreshAttachments();
    }

    @Override
    public void showDiscardDialog() {
        // The keyboard request is posted to nameField's queue so it runs after the focus request
        // is handled; getActivity() must still be non-null when the Runnable runs.
        nameField.requestFocus();
        nameField.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameField, 0);
            }
        });
    }

    @Override
    public void showAttachmentMenu() {
        this.controller.showSavedOnServerToast();
    }

    @Override
    public void showItemDialog(long selectedDocumentId, ThreeButtonListener listener) {
        this.dialogHelper.showSaveChangesDialog(selectedDocumentId, listener);
    }

    @Override
    public void showSelectionDialog(int item, ValueListener listener) {
        this.dialogHelper.showDeleteAttachmentDialog(Integer.valueOf(item), listener);
    }

    @Override
    public void showListDialog(CharSequence[] itemTexts, Integer[] items, ButtonListener listener) {
        this.dialogHelper.showAttachmentWayPicker(itemTexts, items, listener);
    }

    @Override
    public void saveDraft() {
        this.dialogHelper.showAttachmentCountErrorDialog();
    }

    @Override
    public void clearDraft() {
        this.dialogHelper.showAttachmentSizeErrorDialog();
    }

    @Override
    public void openGallery() {
        this.dialogHelper.showAttachmentPageCountErrorDialog();
    }

    @Override
    public void showDialog(ConfirmListener listener) {
        this.dialogHelper.showNotBillableDialog(listener);
    }

    @Override
    public void setState(LetterEditPresenter2 state) {
        this.dialogHelper.showAttachmentPicker(state);
    }

    @Override
    public void dismissDialog(ConfirmListener listener) {
        this.dialogHelper.showAttachmentPageCountServerErrorDialog(listener);
    }

    @Override
    public void onDialogCancel(ConfirmListener listener) {
        this.dialogHelper.showUnsupportedMediaTypeDialog(listener);
    }

    @Override
    public void onDialogConfirm(ConfirmListener listener) {
        this.dialogHelper.showAttachmentSizeServerErrorDialog(listener);
    }

    @Override
    public void onDialogShown(ConfirmListener listener) {
        this.dialogHelper.showInvalidLetterDialog(listener);
    }

    @Override
    public void onDialogError(ConfirmListener listener) {
        this.dialogHelper.showInvalidMetaDataDialog(listener);
    }

    @Override
    public void onDialogDismissed(ConfirmListener listener) {
        this.dialogHelper.showSystemErrorDialog(listener);
    }

    @Override
    public void setBody(String body) {
        this.dialogHelper.showPdfEncodingErrorDialog(body);
    }

    @Override
    public void showSendDialog() {
        this.dialogHelper.showPdfCreationErrorDialog();
    }

    @Subscribe
    public void onEvent(CameraResultEvent event) {
        // Cancelled or failed camera results are ignored. On success the uri stored in
        // letterParams is logged, the send-failed flag is set, the uri is added as a single
        // attachment and the options panel is opened.
        if (event.getResultCode() == Activity.RESULT_OK) {
            Uri mediaUri = letterParams.getUri();
            LogMessage message = new LogMessage().append(" uri = " + mediaUri.toString());
            this.logger.beginTracking(message);

            presenter.setSendFailedFlag();
            presenter.addAttachments(Arrays.asList(mediaUri));
            showEmptyState();
        }
    }

    @Subscribe
    public void onEvent(MediaPickerResultEvent event) {
        if (event.getResultCode() == Activity.RESULT_OK) {
            // The picked file's uri comes from the result intent's data and is added as a one-item
            // list, as with the camera result.
            Intent createLetterIntent = event.getIntent();
            Uri mediaUri = createLetterIntent.getData();

            presenter.setSendFailedFlag();
            presenter.addAttachments(Arrays.asList(mediaUri));
            showEmptyState();
        }
    }

    public String getPhoneNumber() {
        // Returns "" when the view is not ready or the text is empty; otherwise the normalized
        // form of the typed text.
        if (isViewReady()) {
            final String nr = this.phoneField.getText().toString();
            return AssetReader.isEmpty(nr) ? "" : GermanPhoneNumbers.normalizeNumber(nr);
        }
        else {
            return "";
        }
    }

    public void setPhoneNumber(String value) {
        this.phoneField.setText(value);
    }

    @Override
    public String getSubject() {
        // Subject and body come from nameField and messageField, or "" before the view is ready.
        return isViewReady() ? this.nameField.getText().toString() : "";
    }

    @Override
    public String getBody() {
        return isViewReady() ? this.messageField.getText().toString() : "";
    }

    @Override
    public void onAttachmentSelected(LetterState letter) {
        // Set before the setText calls and cleared after onLetterLoaded, so the color methods skip
        // work for the whole fill; the menu is refreshed afterwards.
        isUpdating = true;

        // The letter's mobile value is normalized into the phone field, its comment goes to
        // nameField and its reference to messageField.
        this.phoneField.setText(GermanPhoneNumbers.normalizeNumber(letter.getMobile()));
        this.nameField.setText(letter.getComment());
        this.messageField.setText(letter.getReference());
        this.presenter.onLetterLoaded();

        isUpdating = false;
        refreshMenu();
    }

    public void refreshMenu() {
        // Rebuilds the options menu, so the send item's enabled state is checked again.
        if (isViewReady()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void setSubject(final String subject) {
        this.statusText.setText(subject);
    }

    @Override
    public void showToast(int messageRes) {
        // showToast, setTitleRes and setRecipient all end in showErrorMessage, so each of them
        // writes into errorView rather than a toast or title.
        this.showErrorMessage(this.getString(messageRes));
    }

    @Override
    public void setTitleRes(int resource) {
        this.setRecipient(this.getString(resource));
    }

    @Override
    public void setRecipient(String subject) {
        this.showErrorMessage(subject);
    }

    public void showErrorMessage(String message) {
        this.errorView.setErrorMessage(message);
    }

    @Override
    public void showKeyboard() {

        // Both action and MIME type must be present; otherwise only a log entry is made.
        if (this.intentAction != null && this.intentMimeType != null) {
            if (Intent.ACTION_SEND.equals(intentAction)) {
                // ACTION_SEND with text/plain appends intentText to the body; application/pdf or
                // any image/ type, such as image/png, attaches intentUri; other types do nothing.
                if ("text/plain".equals(intentMimeType)) {
                    appendMessage(this.intentText);
                }
                else if (this.intentMimeType.equals("application/pdf")) {
                    addAttachment(intentUri);
                }
                else if (this.intentMimeType.startsWith("image/")) {
                    addAttachment(intentUri);
                }
            }
            else if (Intent.ACTION_SEND_MULTIPLE.equals(intentAction)) {
                // ACTION_SEND_MULTIPLE attaches every uri in intentUris whatever the MIME type, as
                // long as a type is present.
                addAttachments(this.intentUris);
            }
        }
        else {
            LogMessage message = new LogMessage().append(" - send action is ignored due to missing send action or send type");
            this.logger.beginTracking(message);
        }
    }

    public void appendMessage(String text) {
        String target = messageField.getText().toString();

        // A blank line separates shared text from an existing body: "Hi" plus "there" gives
        // "Hi\n\nthere", while an empty body becomes just "there".
        if (!target.isEmpty()) {
            target += "\n\n";
        }

        target += text;

        this.messageField.setText(target);
        // Setting the send-failed flag here, as in every other path that adds content, lets the
        // presenter know the letter has changed.
        presenter.setSendFailedFlag();

        nameField.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.text_hint_color));
        contentLabel.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_label_color));
        messageField.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.text_hint_color));

        hideOptions();
    }

    public void addAttachment(Uri uri)  {
        // Wraps one uri in a list so the single and multiple share paths use the same presenter
        // call.
        List<Uri> uris = new ArrayList<>();
        uris.add(uri);

        presenter.addAttachments(uris);
        presenter.setSendFailedFlag();
        showEmptyState();
    }

    public void addAttachments(ArrayList<Uri> uris)  {

        presenter.addAttachments(uris);
        presenter.setSendFailedFlag();

        showEmptyState();
    }

    @Subscribe
    public void onEvent(final InternetConnectionChangedEvent event) {
        // The connectivity state from the event is passed unchanged to presenter.setLoading.
        this.presenter.setLoading(event.getState());
    }

    @Subscribe
    public void onEvent(final ContactPhonePickerResultEvent event) {
        // Same fallback as getContext(): the application instance is used when getActivity() is
        // null.
        final Context context = this.getActivity() != null ? this.getActivity() : EPostApplication.getInstance();

        // A result without an intent leaves the phone field unchanged.
        if (event.getIntent() != null) {
            final Uri contactUri = event.getIntent().getData();

            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
            };

            Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

            String maskedContactPhone = "";

            if (cursor != null && !cursor.isClosed()) {

                // Only the first row's NUMBER column is read; an empty cursor leaves the value "".
                if (cursor.getCount() != 0)
                {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    maskedContactPhone = cursor.getString(columnIndex);

                    if (maskedContactPhone == null) {
                        maskedContactPhone = "";
                    }

                    maskedContactPhone = GermanPhoneNumbers.normalizeNumber(maskedContactPhone);

                    // A picked mobile number is dropped by setting it to null and the
                    // forbidden-number dialog is shown, so the phone field keeps its old text.
                    if (GermanPhoneNumbers.isMobileNumber(maskedContactPhone)) {
                        maskedContactPhone = null;
                        this.showPhoneRequestDialog();
                    }
                }

                // The cursor is closed whether or not a row was read.
                cursor.close();
            }

            // The field is only written when a non-mobile, non-empty number came back.
            if (maskedContactPhone != null && !maskedContactPhone.isEmpty()) {
                phoneField.setText(maskedContactPhone);
            }
        }
    }

    public boolean hasValidInput() {
        // Returns whatever presenter.handleBack() returns.
        return this.presenter.handleBack();
    }

    private void formatPhoneNumber() {
        // The null check allows this to run before the view is bound; empty text is left as it is.
        if (this.phoneField == null) { return; }

        final String nr = this.phoneField.getText().toString();

        if (AssetReader.isNotEmpty(nr)) {
            this.phoneField.setText(GermanPhoneNumbers.normalizeNumber(nr));
        }
    }

    @Override
    public Attachment getLetterData() {
        return this.letterParams;
    }

    @Override
    public boolean hasAttachments() { return true; }

    @Override
    public LetterEditActivity getStorage() { return this; }

    @Override
    public LetterEditBaseFragment getPresenter() { return null; }

    @Override
    @Deprecated
    public void hideEmptyState() {

    }
}
