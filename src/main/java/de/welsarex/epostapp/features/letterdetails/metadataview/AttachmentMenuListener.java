/*
 * Handles popup menu clicks for one attachment by opening or sharing its uri with the given
 * content type. The context, uri, content type and title are fixed at construction. When the
 * helper reports failure, a message dialog with a matching string resource is shown instead.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview;

import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.features.base.dialog.DialogFactory;
import de.welsarex.epostapp.features.base.utils.ContextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Menu item click handler for attachments.
 */
public final class AttachmentMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final Context context;
    private final Uri uri;
    private final String contentType;
    private final String title;

    public AttachmentMenuListener(Context context, Uri uri, String contentType, String title) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Intrinsics.checkParameterIsNotNull(contentType, "contentType");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.context = context;
        this.uri = uri;
        this.contentType = contentType;
        this.title = title;
    }

    public AttachmentMenuListener(Context context, Uri uri, String contentType, String title, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 8 replaces only the title with a fixed default string; the other three
        // arguments are always used as passed.
        this(context, uri, contentType, (mask & 8) != 0 ? "\u00d6ffnen mit" : title);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A null item ends the call with an exception and is never treated as unhandled.
        if (item == null) {
            Intrinsics.throwNpe();
        }
        // Returning true marks the click as consumed; ids from other menus return false, so other
        // listeners can still handle them.
        switch (item.getItemId()) {
            case R.id.openAttachment:
                openAttachment();
                return true;
            case R.id.shareAttachment:
                shareAttachment();
                return true;
            default:
                return false;
        }
    }

    private void openAttachment() {
        // open with external app
        showResultToast(ContextUtils.openFile(context, uri, contentType, title),
            R.string.no_app_found_open_external);
    }

    private void shareAttachment() {
        showResultToast(ContextUtils.share(context, uri, contentType),
            R.string.no_app_found_share);
    }

    private void showResultToast(boolean result, int noHandler) {
        // The result is the boolean returned by ContextUtils. Only false leads to the dialog,
        // built from the noHandler string resource; true does nothing.
        if (!result) {
            DialogFactory.createMessageDialog(context, noHandler).show();
        } else if (result) {
            return;
        }
    }
}
