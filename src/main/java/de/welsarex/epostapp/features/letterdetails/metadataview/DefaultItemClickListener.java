/*
 * Shared no-op click function used by AttachmentListAdapter when no listener is given; it only
 * checks its argument and returns Unit.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview;

import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class DefaultItemClickListener extends Lambda implements kotlin.jvm.functions.Function1 {

    public static final DefaultItemClickListener INSTANCE = new DefaultItemClickListener();

    DefaultItemClickListener() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        handleItem((LetterAttachmentListViewItemState) item);
        return Unit.INSTANCE;
    }

    public final void handleItem(LetterAttachmentListViewItemState viewItemState) {
        // A null item throws here; any non-null item is ignored.
        Intrinsics.checkParameterIsNotNull(viewItemState, "<anonymous parameter 0>");
    }
}
