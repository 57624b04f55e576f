/*
 * Binds one cursor row at a time to a list row through the FolderContentListView callbacks, and
 * keeps the selected and highlighted item ids in two sets. initialize has to run first: it stores
 * the view, obtains the cursor mapper and crash reporter, hands the cursor to the mapper and reads
 * the fallback sender text. For each row, bindItem reads the letter, builds and enriches a
 * FolderContentListAdditionalViewModel, and bindViews then shows the date, indicator, sender,
 * subject, delivery state, document type and selection. Each change to either id set ends with
 * notifyDataSetChanged so that rows redraw.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.database.Cursor;

import de.welsarex.util.base.Validators;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.details.MailItem;
import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.ui.ToolbarBase;

import java.util.HashSet;
import java.util.Set;

/**
 * Presentation logic to bind a list of items in an abstract view.
 */
public class FolderContentListBinder {
    /**
     * Ids come from view.getItemId rather than cursor positions; within this class the set changes
     * only through setSelected and clearSelection, and each change is followed by a redraw
     * request.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    /**
     * A highlighted id takes precedence over selection when a row is bound; see bindSelection.
     */
    private final Set<Long> highlightedIds = new HashSet<>();
    private CrashReporter errorReporter;
	private MailboxCursorMapper storage;
	private FolderContentListView view;
    
    /**
     * Read once in initialize and shown in the sender slot whenever the letter's notes fail
     * Validators.allNotEmpty.
     */
    private String emptySubjectText;

    /**
     * Must run before any selection, highlight or bind method, since all of those use the view or
     * mapper assigned here.
     */
    public void initialize(Context androidContext, FolderContentListView view, Cursor cursor) {
        this.view = view;
        storage = CachedMailboxCursorMapper.getInstance_(androidContext);
        errorReporter = AppCrashReporter.getInstance(androidContext);
        storage.initialize(androidContext, cursor);
        emptySubjectText = androidContext.getString(R.string.string_fragment_letter_subject_empty);
    }

    public void toggleSelection(long itemId) {
        // Flips membership: an absent id 42 is added, a second call removes it, and each call
        // triggers notifyDataSetChanged.
        setSelected(itemId, !selectedIds.contains(itemId));
    }
    
    public void clearSelection() {
        selectedIds.clear();
        view.notifyDataSetChanged();
    }

    private void setSelected(long itemId, boolean selected) {
        if (selected) selectedIds.add(itemId);
        else selectedIds.remove(itemId);
        view.notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Returns the live set rather than a copy, so any change a caller makes alters the selection
     * without a redraw.
     */
    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    public void clearHighlights() {
        highlightedIds.clear();
        view.notifyDataSetChanged();
    }

    public void setHighlighted(long itemId, boolean highlighted) {
        if (highlighted) highlightedIds.add(itemId);
        else highlightedIds.remove(itemId);
        view.notifyDataSetChanged();
    }

    /**
     * Answers 1 or 0 instead of a boolean, after mapping the adapter position to its item id.
     */
    public int isHighlighted(int position) {
        return highlightedIds.contains(view.getItemId(position)) ? 1 : 0;
    }

    public void bindItem(ToolbarBase component, Cursor dataCursor) {
        // The id is taken from the view at the cursor's current position, so the cursor must
        // already sit on the row being bound.
        final long id = view.getItemId(dataCursor.getPosition());
        final MailItem mailItem = storage.readLetter(dataCursor);
        final FolderContentListAdditionalViewModel viewModel = storage.createFolderContent(mailItem);
        // Runs after createFolderContent and before bindViews, so the views see whatever
        // enrichLetter writes into the letter and the model.
        storage.enrichLetter(mailItem, viewModel, dataCursor);
        bindViews(component, mailItem, viewModel, id);
    }

    public void bindViews(ToolbarBase component, MailItem mailItem, FolderContentListAdditionalViewModel viewModel, long id) {
        view.showSentDate(component, viewModel.getSentDateString());
        view.showAttachmentIndicator(component, mailItem.isEncrypted());
        
        final String sender = Validators.allNotEmpty(mailItem.getNotes()) ? mailItem.getNotes() : emptySubjectText;
        view.showSender(component, sender);
        view.showSubject(component, mailItem.getDisplayText());

        bindDeliveryState(component, mailItem, viewModel);
        // The second flag is true for forwarded or draft letters; bindSelection passes the same
        // expression as the locked flag.
        view.showDocumentType(component, mailItem.getRowState(), mailItem.isForwarded() || mailItem.isDraft());
        bindSelection(component, mailItem, id);
    }

    private void bindDeliveryState(ToolbarBase component, MailItem mailItem, FolderContentListAdditionalViewModel viewModel) {
        // Delivery detail is shown only for letters that are both draft-or-sent and anonymous;
        // every other row hides the delivery state explicitly.
        if (mailItem.isDraftOrSent() && mailItem.isAnonymous())
        	bindDeliveryStateDetail(component, mailItem, viewModel);
        else
        	showNoDeliveryState(component);
    }

    private void bindSelection(ToolbarBase component, MailItem mailItem, long id) {
        // A highlighted row shows only the highlight, even when its id is also selected.
        if (!highlightedIds.contains(id)) {
            view.hideSelection(component);
            view.showSelectionState(component, selectedIds.contains(id), mailItem.isForwarded() || mailItem.isDraft());
        } else {
            view.showHighlight(component);
        }
    }

    private void showNoDeliveryState(ToolbarBase component) {
        view.hideDeliveryState(component);
    }

    private void bindDeliveryStateDetail(ToolbarBase component, MailItem mailItem, FolderContentListAdditionalViewModel viewModel) {
        // Each handled fax status returns after a single view call; not_set hides the delivery
        // state in the same way as a row that does not qualify.
        switch (mailItem.getFaxStatus()) {
        case success:
            view.showDelivered(component, viewModel.getDeliveryStateString());
            return;

        case in_delivery:
            view.showInDelivery(component, viewModel.getDeliveryStateString());
            return;

        case failure:
            view.showFailed(component, viewModel.getDeliveryStateString());
            return;

        case not_set:
            showNoDeliveryState(component);
            return;
        }

        // Only a status matching no case reaches this point: it goes to the crash reporter, and no
        // delivery view call is made for the row.
        errorReporter.handleError(new IllegalStateException("delivery state not handled: " + mailItem.getFaxStatus()));
    }
}
