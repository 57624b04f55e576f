/*
 * Backs the list of letters in one mailbox folder with rows read from a database cursor. Each row
 * view is inflated once and tagged with an EnvelopeViewHolder. bindView hands that holder and the
 * current cursor row to a FolderContentListBinder, which calls back into the FolderContentListView
 * methods here to set icons, texts, colours, background and row height. The same binder holds the
 * selection and highlight state. It is created lazily from the first non-null cursor, and the
 * public selection methods delegate to it. showHighlight shrinks a row to 1 pixel, while
 * hideSelection restores the 80 dp height.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.features.base.letter.LetterClass;
import de.welsarex.epostapp.tools.ui.ToolbarBase;

import java.util.Set;

public class FolderContentAdapter
    extends CursorAdapter
    implements FolderContentListView
{
    /**
     * Stays null until a non-null cursor reaches ensureSelectionManager; only getSelectionCount
     * checks for null before using it.
     */
    public FolderContentListBinder selectionManager;
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Row height in pixels, converted once from 80 dp in the constructor and applied by
     * hideSelection.
     */
    private int rowHeight = 0;
    /**
     * When false, showSelectionState gives selected rows the normal selector background, so a
     * selection no longer shows visually.
     */
    private boolean highlightSelected = true;

    /**
     * The context field is assigned before ensureSelectionManager runs, because the binder's
     * initialize receives that context.
     */
    public FolderContentAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
        ensureSelectionManager(cursor);
        initRowHeight(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemSelected(long cursorId, boolean highlighted) {
        selectionManager.setHighlighted(cursorId, highlighted);
    }

    public void clearSelection() {
        selectionManager.clearSelection();
    }

    public int getSelectionCount() {
        // Returns 0 while no cursor has created the selection manager yet.
        return selectionManager != null ? selectionManager.getSelectedCount() : 0;
    }

    public void toggleSelection(long cursorId) {
        selectionManager.toggleSelection(cursorId);
    }

    public Set<Long> getSelectedIds() {
        return selectionManager.getSelectedIds();
    }

    public void resetSelection() {
        selectionManager.clearHighlights();
    }

    private void initRowHeight(Context context) {
        // Converts using the screen density; on a density of 2.0, 80 dp becomes 160 px, and the
        // int cast drops any fraction.
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            80,
            context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids are the cursor's row ids from getItemId, so the list can keep checked items
        // across data changes.
        return true;
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // The manager is built only once, so later swaps keep the existing instance and its
        // selection; a null cursor creates none.
        ensureSelectionManager(c);
        // Returns the replaced cursor, so callers can close it.
        return super.swapCursor(c);
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor itself, positioned on the row, so the caller must read it
        // before any other position is requested; the fragment's click listener casts it to
        // Cursor.
        getCursor().moveToPosition(position);
        return getCursor();
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        int count = 0;
        // A null cursor counts as an empty list.
        if (cursor != null)
            count = cursor.getCount();
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when the cursor is missing or closed, or the position is out of range;
        // mRowIDColumn is the row id column that CursorAdapter resolved.
        long itemId = 0;
        if ((getCursor() != null) && (!getCursor().isClosed())) {
            if (getCursor().moveToPosition(position)) {
                itemId = getCursor().getLong(mRowIDColumn);
            }
        }
        return itemId;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the int the selection manager reports for this position.
        return selectionManager.isHighlighted(position);
    }

    public void ensureSelectionManager(Cursor cursor) {
        // Only the first non-null cursor creates the binder; passing this adapter lets it call the
        // show and hide methods below.
        if ((selectionManager == null) && (cursor != null)) {
            selectionManager = new FolderContentListBinder();
            selectionManager.initialize(context, this, cursor);
        }
    }

    public View createRowView(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the list view
        // adds the row itself.
        View view = layoutInflater.inflate(R.layout.listviewentry_envelopes, parent, false);
        EnvelopeViewHolder viewHolder = new EnvelopeViewHolder(view);
        attachRippleTouch(viewHolder, view);
        // The holder is stored as the tag so bindView can recover it from recycled views.
        view.setTag(viewHolder);
        return view;
    }

    // Moves the ripple hotspot to the touch point.
    private void attachRippleTouch(final EnvelopeViewHolder holder, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The background is checked on every touch because showSelectionState swaps it;
                // the hotspot moves only when its class is assignable from RippleDrawable.
                if (holder.getRoot().getBackground().getClass().isAssignableFrom(RippleDrawable.class))
                    ((RippleDrawable) holder.getRoot().getBackground()).setHotspot(event.getX(), event.getY());
                // Returning false leaves the event unconsumed, so click and long-click handling
                // still run.
                return false;
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The cursor is ignored; every row comes from createRowView.
        return createRowView(parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused; newView ignores its cursor, so passing null is harmless.
        if (convertView == null)
            convertView = newView(context, null, parent);
        // An out-of-range position stops here instead of binding whatever row the cursor was left
        // on.
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindView(convertView, context, getCursor());
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        EnvelopeViewHolder holder = (EnvelopeViewHolder) view.getTag();
        // The binder fills the row by calling back into the FolderContentListView methods of this
        // adapter.
        selectionManager.bindItem(holder, cursor);
    }

    @Override
    public void hideDeliveryState(ToolbarBase holder) {
        // The holder parameter is typed ToolbarBase, but every callback here casts it to
        // EnvelopeViewHolder, the holder createRowView attaches.
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        h.getSendStateIcon().setVisibility(View.GONE);
        h.getSentStateText().setVisibility(View.GONE);
    }

    @Override
    public void showSelectionState(ToolbarBase holder, Boolean selected, Boolean highlighted) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        // Both flags must be true for the selected background; the highlighted argument is not
        // consulted.
        if (selected && highlightSelected) {
            h.getRoot().setBackgroundResource(R.drawable.letters_list_selected);
        } else {
            h.getRoot().setBackgroundResource(R.drawable.letters_list_selector);
        }
    }

    @Override
    public void showSentDate(ToolbarBase holder, String date) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        h.getDateView().setDateString(date);
    }

    @Override
    public void showAttachmentIndicator(ToolbarBase holder, boolean show) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        if (show) {
            h.getAttachmentIcon().setVisibility(View.VISIBLE);
        } else {
            h.getAttachmentIcon().setVisibility(View.GONE);
        }
    }

    @Override
    public void showDocumentType(ToolbarBase holder, LetterClass documentType, boolean isRead) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        // The type icon is tinted by read state, and the label comes from the letter class's base
        // class.
        loadSenderImage(h.getTypeIcon(), documentType.getDisplayIconRes(), isRead);
        h.getTypeText().setText(documentType.getBaseClass().getLabelRes());
    }

    @SuppressLint("ResourceType")
    private void loadSenderImage(ImageView imageView, int icon, boolean readState) {
        // Unread icons are marked selected, which is the view state the read_state_list colours
        // can react to.
        imageView.setSelected(!readState);

        // The lint suppression is needed because a colour state list is read from a drawable
        // resource id.
        ColorStateList colorStateList = imageView.getContext().getResources().getColorStateList(R.drawable.read_state_list);
        // Glide loads the icon asynchronously into a target that receives the colour state list.
        Glide.with(imageView.getContext())
            .load(icon)
            .into(new TintedImageViewTarget(imageView, null, colorStateList, null));
    }

    private void applyRowHeight(ToolbarBase holder, int height) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        ConstraintLayout layout = h.getRoot();
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp == null)
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Equal heights are skipped to avoid a relayout on every bind; for example, rebinding a
        // normal 160 px row at 160 px changes nothing.
        if (height != lp.height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    @Override
    public void hideSelection(ToolbarBase holder) {
        applyRowHeight(holder, rowHeight);
    }

    @Override
    public void showSubject(ToolbarBase holder, String subject) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        h.getSenderReceiverText().setText(subject);
    }

    @Override
    public void showHighlight(ToolbarBase holder) {
        // A height of 1 pixel makes the row practically invisible while it stays in the list.
        applyRowHeight(holder, 1);
    }

    @Override
    public void showSender(ToolbarBase holder, String sender) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        // The sender string goes into the subject text view, while the colour is set on the
        // sender/receiver view that showSubject fills.
        h.getSendStateIcon().setVisibility(View.GONE);
        h.getSenderReceiverText().setTextColor(context.getResources().getColor(R.color.text_dark_grey_color));
        h.getSubjectText().setText(sender);
    }

    @Override
    public void showDelivered(ToolbarBase holder, String date) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        // The date is ignored in this case; delivered rows show only the OK icon and no state
        // text.
        h.getSendStateIcon().setVisibility(View.VISIBLE);
        h.getSendStateIcon().setImageResource(R.drawable.ic_status_ok_16dp);
        h.getSentStateText().setVisibility(View.GONE);
    }

    @Override
    public void showInDelivery(ToolbarBase holder, String date) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        h.getSendStateIcon().setVisibility(View.VISIBLE);
        h.getSendStateIcon().setImageResource(R.drawable.ic_status_sending_16dp);
        // The in-delivery and failed states both show the date next to an icon and differ only in
        // the icon and text colour.
        h.getSentStateText().setTextColor(context.getResources().getColor(R.color.N500));
        h.getSentStateText().setText(date);
        h.getSentStateText().setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailed(ToolbarBase holder, String date) {
        EnvelopeViewHolder h = (EnvelopeViewHolder) holder;
        h.getSendStateIcon().setVisibility(View.VISIBLE);
        h.getSendStateIcon().setImageResource(R.drawable.ic_status_error_16dp);
        h.getSentStateText().setTextColor(context.getResources().getColor(R.color.Red));
        h.getSentStateText().setText(date);
        h.getSentStateText().setVisibility(View.VISIBLE);
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }
}
