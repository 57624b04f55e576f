/*
 * Builds a one-line attachment summary from the shared letter state and writes it into the view,
 * picking one of three string resources by attachment count. When the view reports no attachments,
 * it also asks the view to revalidate its required fields.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.attachments;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditBaseFragment;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;
import de.welsarex.epostapp.tools.ByteFormatter;

public class AttachmentSummaryUpdater {
    LetterEditState2 letter;
    /**
     * This field is set on each update call and read by refreshSummary.
     */
    private LetterEditPresenter2 fragment;

    public void update(LetterEditPresenter2 fragment) {
        this.fragment = fragment;
        refreshSummary();
    }

    private void refreshSummary() {
        String text;
        int size = letter.getAttachments().size();
        long totalSize = letter.getTotalAttachmentSize();
        // For example, two attachments use the plural resource with the arguments "2" and the
        // formatted total size. One attachment passes only the size, and zero attachments use the
        // plain label.
        if (size == 0) {
            text = fragment.getView().getContext().getString(R.string.textview_fragment_letter_edit_attachments_summary_label);
        }
        else if (size == 1) {
            text = String.format(fragment.getView().getContext().getString(R.string.textview_fragment_letter_edit_attachments_summary_label_details_one), ByteFormatter.format(totalSize));
        }
        else {
            text = String.format(fragment.getView().getContext().getString(R.string.textview_fragment_letter_edit_attachments_summary_label_details), String.valueOf(size), ByteFormatter.format(totalSize));
        }

        fragment.getView().setSubject(text);

        // The cast requires the view to be a LetterEditBaseFragment. Any other view type throws
        // ClassCastException here.
        if (! fragment.getView().hasAttachments())
            ((LetterEditBaseFragment) fragment.getView()).validateRequiredFields();
    }
}
