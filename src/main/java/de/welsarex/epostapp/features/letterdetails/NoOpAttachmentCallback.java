/*
 * Default one-argument callback for attachment selection in LetterDetailsAdapter; it does nothing
 * with the attachment state it receives.
 */
package de.welsarex.epostapp.features.letterdetails;

import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpAttachmentCallback extends Lambda implements Function1 {
    public static final NoOpAttachmentCallback INSTANCE = new NoOpAttachmentCallback();

    public final void handleAttachmentSelected(LetterAttachmentListViewItemState letterAttachmentListViewItemState) {
        // Still throws on a null argument, even though the value is otherwise ignored.
        Intrinsics.checkParameterIsNotNull(letterAttachmentListViewItemState, "letterAttachmentListViewItemState");
    }

    @Override
    public Object invoke(Object value) {
        // The cast throws ClassCastException for any argument that is not a
        // LetterAttachmentListViewItemState.
        LetterAttachmentListViewItemState letterAttachmentListViewItemState = (LetterAttachmentListViewItemState)value;
        this.handleAttachmentSelected(letterAttachmentListViewItemState);
        return Unit.INSTANCE;
    }

    NoOpAttachmentCallback() {
        // The 1 passed up is the function's arity.
        super( 1);
    }
}
