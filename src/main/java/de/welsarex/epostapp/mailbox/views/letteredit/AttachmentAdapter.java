/*
 * Feeds a ListView with one row per EditAttachment, showing the name, the formatted size, a
 * thumbnail chosen by content type, a delete button and a progress spinner. getView reuses row
 * views through a ViewHolder stored in the row's tag, so each row's widgets are looked up only
 * once. The list is held by reference and can be swapped with setAttachments. Every delete button
 * shares one click listener and carries its row index as its view id.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.tools.ByteFormatter;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * setAttachments replaces the whole list without notifying the ListView, so the caller must
     * call notifyDataSetChanged to redraw.
     */
    private List<EditAttachment> attachments;

    public AttachmentAdapter(Context context, List<EditAttachment> attachments, View.OnClickListener clickListener) {
        this.context = context;
        this.attachments = attachments;
        this.clickListener = clickListener;
    }

    static class ViewHolder {
        TextView attachmentName;
        TextView attachmentSize;
        ImageView thumbnail;
        ImageButton deleteButton;
        ProgressBar progressBar;
    }

    public void setAttachments(List<EditAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a row.
        return (attachments != null) ? attachments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        EditAttachment placeholderAttachment = new EditAttachment();
        // With a null list this returns a new empty EditAttachment rather than throwing.
        return (attachments != null) ? attachments.get(position) : placeholderAttachment;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Resources resources = context.getResources();
        View rowView = converView;
        final ViewHolder viewHolder;

        // A recycled view already carries its ViewHolder in its tag; only new views are inflated
        // and have their widgets looked up.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.listviewentry_letter_edit_attachments, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.attachmentName = (TextView) rowView.findViewById(R.id.textview_listviewentry_letter_edit_attachments_attachmentname);
            viewHolder.attachmentSize = (TextView) rowView.findViewById(R.id.textview_listviewentry_letter_edit_attachments_attachmentsize);
            viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.imageview_listviewentry_letter_edit_attachments_attachmentthumbnail);
            viewHolder.deleteButton = (ImageButton) rowView.findViewById(R.id.imagebutton_listviewentry_letter_edit_attachments_delete);
            viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.imageview_listviewentry_attachments_progressBar);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        EditAttachment attachment = attachments.get(position);
        // Both flags are unboxed further down, so each must be non-null.
        Boolean isVisible = attachment.getVisible();
        Boolean isChecked = attachment.getChecked();

        viewHolder.attachmentName.setText(attachment.getFileName());
        viewHolder.attachmentSize.setText(ByteFormatter.format(attachment.getLength()));

        String type = attachment.getContentType();
        // Cancels any load still bound to a recycled ImageView, so an earlier row's image cannot
        // arrive in this row.
        Glide.with(context.getApplicationContext()).clear(viewHolder.thumbnail);
        // The content type must be non-null. PDFs get a fixed icon, JPEGs load from getDescription
        // with a center crop, and any other type shows no thumbnail.
        if (type.equals("application/pdf")) {
            viewHolder.thumbnail.setImageDrawable(resources.getDrawable(R.drawable.pdf));
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        else if (type.equals("image/jpeg")) {
            Glide.with(context.getApplicationContext()).load(attachment.getDescription()).apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(viewHolder.thumbnail);
        }
        else {
            viewHolder.thumbnail.setImageDrawable(null);
        }

        // A focusable button inside a ListView row keeps the row from receiving item clicks.
        viewHolder.deleteButton.setFocusable(false);
        viewHolder.deleteButton.setOnClickListener(clickListener);
        // This replaces the button's layout id with the row index, so the shared listener can tell
        // which row was tapped; row 3's button gets id 3.
        viewHolder.deleteButton.setId(position);

        if (isVisible)
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        else
            viewHolder.progressBar.setVisibility(View.GONE);

        // Both branches restyle both TextViews, so a recycled row never keeps the styles of the
        // row it showed before.
        if (isChecked) {
            viewHolder.attachmentName.setTextAppearance(context, R.style.letterEditAttachmentNameLoaded);
            viewHolder.attachmentSize.setTextAppearance(context, R.style.letterEditAttachmentSizeLoaded);
        }
        else {
            viewHolder.attachmentName.setTextAppearance(context, R.style.letterEditAttachmentNameNotLoaded);
            viewHolder.attachmentSize.setTextAppearance(context, R.style.letterEditAttachmentSizeNotLoaded);
        }

        return rowView;
    }
}
