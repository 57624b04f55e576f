package de.welsarex.epostapp.features.letterdetails.metadataview;

import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState;

import kotlin.e.b.i;
import kotlin.e.b.j;
import kotlin.o;

/**
 * Default click handler for attachment items: it checks the item is non-null and otherwise does
 * nothing with it.
 */
final class DefaultItemClickListener extends j implements kotlin.e.a.b {

    public static final DefaultItemClickListener INSTANCE = new DefaultItemClickListener();

    DefaultItemClickListener() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        handleItem((LetterAttachmentListViewItemState) item);
        return o.a;
    }

    public final void handleItem(LetterAttachmentListViewItemState viewItemState) {
        i.b(viewItemState, "<anonymous parameter 0>");
    }
}
