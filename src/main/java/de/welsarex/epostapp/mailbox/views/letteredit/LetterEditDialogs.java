/*
 * Builds every dialog the letter editor shows, on top of the helpers inherited from AlertDialogs:
 * validation and server-error messages, three-answer warnings, the save-or-discard choice on
 * leaving, the postage dialog, the attachment picker and a single progress dialog. Most methods
 * only pick string resources and hand them, with the caller's listener, to showConfirmDialog,
 * showMessageDialog, showThreeButtonDialog or showListDialog. The fields fileChooser, letterStore
 * and activity are not set here. A subclass such as MainThreadLetterEditDialogs fills them before
 * any method that reads them is called. No method here switches threads, so callers must already
 * be on the UI thread.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.DialogBuilder;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.common.ui.dialog.filepicker.FilePickerDialog;
import de.welsarex.epostapp.common.ui.dialog.filepicker.FilePickerListener;
import de.welsarex.epostapp.features.base.CutoffDates;
import de.welsarex.epostapp.storage.data.LetterStore;

import java.util.Date;

/**
 * Dialogs to be shown become centralized here
 */
public class LetterEditDialogs extends AlertDialogs {

    /**
     * File picker used by showAttachmentPicker, which hands it the current host before each show.
     */
    FilePickerDialog fileChooser;

    /**
     * Used by showSaveChangesDialog to find a letter's parent and whether that parent exists only
     * locally.
     */
    LetterStore letterStore;

    /**
     * Editor activity that supplies the fragment manager for the postage dialog and the context
     * for the progress dialog. It may stay null, in which case showProgressDialog falls back to
     * the application.
     */
    LetterEditActivity2 activity;

    /**
     * Asks whether to remove an attachment. The tag travels through showCallbackDialog together
     * with the listener, so the answer can be matched to the attachment it was asked about.
     */
    public void showDeleteAttachmentDialog(Object tag, ValueListener listener) {
        showCallbackDialog(
                R.string.string_fragment_letter_edit_alertdialog_delete_attachment_header,
                R.string.string_fragment_letter_edit_alertdialog_delete_attachment_text,
                R.string.string_fragment_letter_edit_alertdialog_delete_attachment_yes,
                R.string.string_fragment_letter_edit_alertdialog_delete_attachment_no,
                false, tag, listener);
    }

    /**
     * Validation message for a postcode that failed the editor's check. Like the other validation
     * messages below, it passes false where the billing and server dialogs pass true.
     */
    void showInvalidPostcodeDialog(ConfirmListener confirmListener) {
        showConfirmDialog(
                R.string.string_fragment_letter_edit_alertdialog_invalidpostcode_header,
                R.string.string_fragment_letter_edit_alertdialog_invalidpostcode_text,
                R.string.string_fragment_letter_edit_alertdialog_invalidpostcode_ok,
                false,
                confirmListener
        );
    }

    void showForbiddenFaxNumberDialog(final ConfirmListener confirmListener) {
        showConfirmDialog(
                R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_header,
                R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_text,
                R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_ok,
                false,
                confirmListener
        );
    }

    /**
     * Reuses the forbidden-fax header and button but shows the empty-number text, so both fax
     * problems look alike apart from the message.
     */
    void showFaxNumberEmptyDialog(ConfirmListener confirmListener) {
        showConfirmDialog(
                R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_header,
                R.string.string_fragment_letter_edit_fields_validation_error_faxnr_empty,
                R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_ok,
                false,
                confirmListener
        );
    }

    /**
     * Pairs the system-error header with the body-or-attachments text and borrows the fax dialog's
     * button label.
     */
    void showBodyOrAttachmentsEmptyDialog(ConfirmListener confirmListener) {
        showConfirmDialog(
                R.string.string_fragment_letter_edit_alertdialog_system_error_header,
                R.string.string_fragment_letter_edit_fields_validation_error_body_or_attachments_empty,
                R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_ok,
                false,
                confirmListener
        );
    }

    /**
     * Chooses between two header and text pairs by comparing the current time with CutoffDates.
     * Before the cutoff it uses the plain not-billable texts; from the cutoff on, it uses the
     * variants named for the credit account deactivation.
     */
    public void showNotBillableDialog(final ConfirmListener confirmListener) {
        int headerRes;
        int textRes;

        // The date is taken when the method runs, so a dialog opened just after the cutoff already
        // gets the later wording.
        if (CutoffDates.isBeforeCutoff(new Date())) {
            headerRes = R.string.string_fragment_letter_edit_alertdialog_not_billable_header;
            textRes = R.string.string_fragment_letter_edit_alertdialog_not_billable_text;

        } else {
            headerRes = R.string.string_fragment_letter_edit_alertdialog_not_billable_header_after_user_credit_account_deactivation;
            textRes = R.string.string_fragment_letter_edit_alertdialog_not_billable_text_after_user_credit_account_deactivation;
        }

        showConfirmDialog(
                headerRes,
                textRes,
                R.string.string_fragment_letter_edit_alertdialog_not_billable_ok,
                true,
                confirmListener
        );
    }

    /**
     * Shown as a plain message through showMessageDialog rather than as a confirm dialog, like the
     * three server checks after it.
     */
    public void showAttachmentPageCountServerErrorDialog(ConfirmListener confirmListener) {
        showMessageDialog(
                R.string.string_fragment_letter_edit_alertdialog_attachmentpagecounterror_servercheck
        );
    }

    public void showUnsupportedMediaTypeDialog(ConfirmListener confirmListener) {
        showMessageDialog(
                R.string.string_fragment_letter_edit_alertdialog_unsupportedmediatype_servercheck
        );
    }

    public void showAttachmentSizeServerErrorDialog(ConfirmListener confirmListener) {
        showMessageDialog(
                R.string.string_fragment_letter_edit_alertdialog_attachmentsizeerror_servercheck
        );
    }

    public void showInvalidLetterDialog(ConfirmListener confirmListener) {
        showMessageDialog(
                R.string.string_fragment_letter_edit_alertdialog_invalidletter_servercheck
        );
    }

    /**
     * Unlike the server-check messages above it, this is a confirm dialog with its own header and
     * button and passes true for the flag.
     */
    public void showInvalidMetaDataDialog(final ConfirmListener confirmListener) {
        showConfirmDialog(
                R.string.string_fragment_letter_edit_invalid_meta_data_header,
                R.string.string_fragment_letter_edit_send_error_409_invalid_meta_data,
                R.string.string_fragment_letter_edit_invalid_meta_data_ok,
                true,
                confirmListener
        );
    }

    /**
     * Both online-only notices pass 0 in place of a header resource and reuse the system-error
     * button label.
     */
    public void showServiceOnlineDialog(final ConfirmListener confirmListener) {
        showConfirmDialog(0, R.string.service_only_online, R.string.string_fragment_letter_edit_alertdialog_system_error_ok, true, confirmListener);
    }

    public void showServiceOnlineAfterStoreDialog(final ConfirmListener confirmListener) {
        showConfirmDialog(0, R.string.service_only_online_after_store_at_server, R.string.string_fragment_letter_edit_alertdialog_system_error_ok, true, confirmListener);
    }

    public void showSystemErrorDialog(final ConfirmListener confirmListener) {
        showConfirmDialog(
                R.string.string_fragment_letter_edit_alertdialog_system_error_header,
                R.string.string_fragment_letter_edit_alertdialog_system_error_text,
                R.string.string_fragment_letter_edit_alertdialog_system_error_ok,
                true,
                confirmListener
        );
    }

    /**
     * Passes 0 in place of a header resource. The user's answer comes back through the
     * three-button listener.
     */
    public void showSubjectEmptyWarningDialog(final ThreeButtonListener listener) {
        showThreeButtonDialog(
                0,
                R.string.string_fragment_letter_edit_fields_validation_warnings_subject_empty_text,
                R.string.string_fragment_letter_edit_fields_validation_warnings_subject_empty_yes,
                R.string.string_fragment_letter_edit_fields_validation_warnings_subject_empty_no,
                false,
                listener
        );
    }

    /**
     * Unlike the other dialogs, this one resolves its strings itself, because the text is a format
     * template. String.format inserts warningList into it, so a template "Check: %s" with
     * warningList "no subject" yields "Check: no subject".
     */
    public void showValidationWarningDialog(final String warningList, final ThreeButtonListener listener) {
        showThreeButtonDialog(
                getContext().getString(R.string.string_fragment_letter_edit_alertdialog_validation_warnings_header),
                String.format(getContext().getString(R.string.string_fragment_letter_edit_alertdialog_validation_warnings_text), warningList),
                getContext().getString(R.string.string_fragment_letter_edit_alertdialog_validation_warnings_yes),
                getContext().getString(R.string.string_fragment_letter_edit_alertdialog_validation_warnings_no),
                false,
                listener
        );
    }

    /**
     * Lists the ways to add an attachment. It passes items and itemResources unchanged to
     * setItemsFull, uses 0 as the message resource, and closes the dialog itself when an entry is
     * tapped.
     */
    public void showAttachmentWayPicker(CharSequence[] items, Integer[] itemResources, ButtonListener listener) {
        new DialogBuilder(this)
            .setTitleAndMessageRes(
                    R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_header,
                    0
            )
            .setItemsFull(items, itemResources, null, 0, Integer.MIN_VALUE)
            .setCancelable2(true)
            .setDismissOnClick(true)
            .setButtonListener(listener)
            .show();
    }

    /**
     * Offers three entries when the user leaves with changes: 0 saves, 1 deletes or discards, and
     * 2 cancels. Item clicks map to onPositive, onNegative and onCancel of the caller's listener,
     * which may be null.
     */
    public void showSaveChangesDialog(final long letterId, final ThreeButtonListener listener) {
        final long parentLetterId = letterStore.getParentId(letterId);
        // A letter counts as synced unless its parent is stored only locally.
        final Boolean synced = letterStore.isLocalOnly(parentLetterId) ? false : true;

        // The middle entry reads "delete" only for letterId 0 whose parent is local-only; for
        // example, letterId 0 with a local-only parent shows "delete", while letterId 5 shows
        // "discard". Either way the entry reports onNegative.
        showListDialog(
                "",
                "",
                new CharSequence[]{
                        getContext().getString(R.string.string_fragment_letter_edit_alertdialog_changed_save),
                        (letterId == 0 && !synced) ?
                                getContext().getString(R.string.string_fragment_letter_edit_alertdialog_changed_delete) :
                                getContext().getString(R.string.string_fragment_letter_edit_alertdialog_changed_discard),
                        getContext().getString(R.string.string_fragment_letter_edit_alertdialog_changed_cancel)
                },
                true,
                true,
                new ButtonListener() {
                    @Override
                    public void onPositive(EPostDialogBase dialog, Object tag, int which, long type) {
                    }

                    @Override
                    public void onNegative(EPostDialogBase dialog, Object tag, int which, long type) {
                    }

                    // Cancelling the dialog itself is reported the same way as choosing the cancel
                    // entry.
                    @Override
                    public void onCancel(EPostDialogBase dialog, Object tag, int which, long type) {
                        if (listener != null)
                            listener.onCancel();
                    }

                    @Override
                    public void onNeutral(EPostDialogBase dialog, Object tag, int which, long type) {
                    }

                    @Override
                    public void onItemClick2(EPostDialogBase dialog, Object tag, int which, long type, CharSequence selectedText) {
                        // The value of which is the index in the array above, so reordering the
                        // entries means changing these cases too.
                        switch (which) {
                            case 0:
                                if (listener != null)
                                    listener.onPositive();
                                break;
                            case 1:
                                if (listener != null)
                                    listener.onNegative();
                                break;
                            case 2:
                                if (listener != null)
                                    listener.onCancel();
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(EPostDialogBase dialog, Object tag, int which, long type) {
                    }
                }
        );
    }

    /**
     * Runs only while the host is attached. It first dismisses any other dialog, then builds the
     * postage fragment from price and payId. The fragment is made non-cancelable, so back presses
     * and outside taps do not close it.
     */
    public void showPostageInfoDialog(long letterId, final double price, final String payId, PostageInfoDialog.PostageInfoDialogListener listener) {
        if (host.isAttached()) {
            dismissDialog();
            PostageInfoDialog postageDialog = PostageInfoDialogFragment.builder()
                    .costs(price)
                    .currency(payId)
                    .build();

            postageDialog.setListener(listener);
            postageDialog.setCancelable(false);

            // Needs activity to be set, since the fragment manager comes from it.
            postageDialog.show(activity.getSupportFragmentManager(), "LetterPostageInfoDialogFragment");
        }
    }

    /**
     * The picker gets the current host before each show, and the chosen path goes straight to
     * presenter.attachFile.
     */
    public void showAttachmentPicker(final LetterEditPresenter2 presenter) {
        fileChooser.setHost(getHost());
        fileChooser.show(new FilePickerListener() {
            @Override
            public void onFileSelected(String path) {
                presenter.attachFile(path);
            }
        });
    }

    public void showAttachmentCountErrorDialog() {
        showMessageDialog(R.string.string_fragment_letter_edit_alertdialog_attachmentcounterror_text);
    }

    public void showAttachmentSizeErrorDialog() {
        showMessageDialog(R.string.string_fragment_letter_edit_alertdialog_attachmentsizeerror);
    }

    public void showAttachmentPageCountErrorDialog() {
        showMessageDialog(R.string.string_fragment_letter_edit_alertdialog_attachmentpagecounterror);
    }

    public void showStreetOrPoBoxOnlyDialog() {
        showTitledDialog(
                R.string.string_fragment_letter_edit_alertdialog_streetorpoboxonly_header,
                R.string.string_fragment_letter_edit_alertdialog_streetorpoboxonly_text
        );
    }

    public void showPdfCreationErrorDialog() {
        showMessageDialog(R.string.string_fragment_letter_edit_alertdialog_pdfcreationerror);
    }

    /**
     * Appends the encoding on its own line in quotes: encoding UTF-16 gives the message text, a
     * line break, then "UTF-16" with the quotes.
     */
    public void showPdfEncodingErrorDialog(String encoding) {
        showMessage(getContext().getString(R.string.string_fragment_letter_edit_alertdialog_pdfencodingerror) + "\n\"" + encoding + "\"");
    }

    public void showNeedsInternetConnectionDialog() {
        showTitledDialog(
                R.string.string_fragment_letter_edit_dialog_feature_needs_internet_connection_title,
                R.string.string_fragment_letter_edit_dialog_feature_pick_cloud_document_needs_internet_connection_message
        );
    }

    /**
     * Only one progress dialog is tracked. The two methods below replace or clear it.
     */
    private ProgressDialog progressDialog;

    public void showProgressDialog(final String message, final boolean cancellable, final boolean indeterminate, final DialogInterface.OnCancelListener cancelListener) {
        // Falls back to the application instance when no activity was set.
        ContextWrapper ctx = activity == null ? EPostApplication.getInstance() : activity;
        // Any dialog already showing is closed first, so at most one is on screen and referenced.
        dismissProgressDialog(indeterminate);
        // Only indeterminate progress gets a dialog. A call with indeterminate false just closes
        // the current one.
        if (indeterminate) {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancellable);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Runs dismissProgressDialog before forwarding the cancel to the caller's
                    // listener, which may be null.
                    dismissProgressDialog(indeterminate);

                    if (cancelListener != null)
                        cancelListener.onCancel(dialog);
                }
            });
            progressDialog.show();
        }
    }


    public void dismissProgressDialog(boolean indeterminate) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The field is cleared in finally, so a dismiss that throws still drops the reference,
            // while the exception still propagates.
            try {
                progressDialog.dismiss();
            } finally {
                progressDialog = null;
            }
        }
    }
}
