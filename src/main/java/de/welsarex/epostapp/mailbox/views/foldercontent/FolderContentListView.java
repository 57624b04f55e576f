/*
 * Defines the row-level display operations that FolderContentListBinder drives for one list item,
 * plus the id lookup and redraw request it needs for selection and highlighting.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.features.base.letter.LetterClass;
import de.welsarex.epostapp.tools.ui.ToolbarBase;

public interface FolderContentListView {

    void hideDeliveryState(ToolbarBase component);

    /**
     * Takes boxed Booleans; the binder passes primitive results that Java autoboxes, so they are
     * never null from that caller.
     */
    void showSelectionState(ToolbarBase component, Boolean isSelected, Boolean isLocked);

    void showSentDate(ToolbarBase component, String sentDateStr);

    void showDocumentType(ToolbarBase component, LetterClass documentType, boolean withDeliveryInfo);

    void showAttachmentIndicator(ToolbarBase component, boolean isVisible);

    void hideSelection(ToolbarBase component);

    void showSubject(ToolbarBase component, String subject);

    void showHighlight(ToolbarBase component);

    void showSender(ToolbarBase component, String sender);

    void showDelivered(ToolbarBase component, String deliveryStateStr);

    void showInDelivery(ToolbarBase component, String deliveryStateStr);

    void showFailed(ToolbarBase component, String confirmationStr);

    /**
     * Maps a list position to the id used as the key in the binder's selected and highlighted
     * sets.
     */
    long getItemId(int position);

    /**
     * The binder calls this after every change to either id set so that rows are redrawn.
     */
    void notifyDataSetChanged();

}
