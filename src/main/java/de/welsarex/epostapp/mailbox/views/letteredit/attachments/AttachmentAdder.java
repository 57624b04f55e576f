/*
 * Turns a batch of picked URIs into letter attachments, one entry at a time. addAttachments stores
 * the presenter and, unless the shared edit state already reports closing, sets that flag,
 * disables input and wraps each URI in a fresh AttachmentInfo. uploadPending then takes the first
 * entry whose enabled flag is false and hands it to the router. When routing reports a picked
 * document or a failure, uploadPending is entered again to continue the batch, and onDismiss fires
 * once no such entry is left. The outer listener clears the closing flag and redraws the
 * attachment list and summary while the view is still attached.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.attachments;

import android.net.Uri;

import de.welsarex.epostapp.mailbox.views.letteredit.AttachmentInfo;
import de.welsarex.epostapp.mailbox.views.letteredit.AttachmentTypeRouter;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditListener;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

import java.util.ArrayList;
import java.util.Collection;

public class AttachmentAdder {
    /**
     * These four collaborators are not set in this class, and the base code reads them without
     * null checks, so a subclass or caller must assign them before addAttachments runs.
     */
    LetterEditState editState;
    LetterEditState2 letter;
    AttachmentTypeRouter attachmentService;
    AttachmentSummaryUpdater summaryUpdater;

    /**
     * Holds the batch built by queueAttachments and scanned by uploadPending. It is replaced as a
     * whole on each accepted call and stays null until the first one.
     */
    private ArrayList<AttachmentInfo> pendingAttachments = null;
    /**
     * Holds the presenter from the latest addAttachments call. Callbacks read this field when they
     * fire, not when they are created.
     */
    private LetterEditPresenter2 fragment;

    public void addAttachments(LetterEditPresenter2 fragment, Collection<Uri> uris) {
        this.fragment = fragment;
        queueAttachments(uris);
    }

    private void queueAttachments(Collection<Uri> uris) {
        // The closing flag also works as a busy guard. While it is set, a further call is dropped
        // without notice. Of the callbacks below, every one except onDocumentPicked and
        // onUploadFailed clears it again.
        if (! editState.getClosing()) {
            editState.setClosing(true);
            fragment.getView().disableInput();
            // For example, three URIs give three entries, each holding only its URI. Only
            // getEnabled decides which entry is routed next.
            pendingAttachments = new ArrayList<>();
            for (Uri uri : uris) {
                AttachmentInfo info = new AttachmentInfo();
                info.setUri(uri);
                pendingAttachments.add(info);
            }

            uploadPending(new LetterEditListener() {
                // Runs after each routed document and before the next entry is scanned. The
                // closing flag stays set here, so the guard holds across the whole batch.
                @Override public void onDocumentPicked(AttachmentInfo info) {
                    if (fragment.getView().isAttached()) {
                        fragment.getView().setAttachments(letter.getAttachments());
                        summaryUpdater.update(fragment);
                    }
                }

                // Reached once no entry with enabled false remains. checkAttachmentStatus runs
                // even when the view is detached.
                @Override public void onDismiss() {
                    editState.setClosing(false);
                    if (fragment.getView().isAttached()) {
                        fragment.getView().refreshAttachments();
                        fragment.getView().setAttachments(letter.getAttachments());
                        summaryUpdater.update(fragment);
                    }
                    fragment.checkAttachmentStatus();
                }

                // This callback and the two that follow share the same clear-and-redraw steps.
                // They differ only in the final view call.
                @Override public void onFileReady(AttachmentInfo info) {
                    editState.setClosing(false);
                    if (fragment.getView().isAttached()) {
                        fragment.getView().refreshAttachments();
                        fragment.getView().setAttachments(letter.getAttachments());
                        summaryUpdater.update(fragment);
                        fragment.getView().clearDraft();
                    }
                }

                @Override public void onUploadStarted(AttachmentInfo info) {
                    editState.setClosing(false);
                    if (fragment.getView().isAttached()) {
                        fragment.getView().refreshAttachments();
                        fragment.getView().setAttachments(letter.getAttachments());
                        summaryUpdater.update(fragment);
                        fragment.getView().openGallery();
                    }
                }

                @Override public void onUploadFinished(AttachmentInfo info) {
                    editState.setClosing(false);
                    if (fragment.getView().isAttached()) {
                        fragment.getView().refreshAttachments();
                        fragment.getView().setAttachments(letter.getAttachments());
                        summaryUpdater.update(fragment);
                        fragment.getView().saveDraft();
                    }
                }

                // A failure leaves the closing flag and the view as they are. The inner listener
                // still goes on to the next entry.
                @Override public void onUploadFailed(AttachmentInfo info) {
                }
            });
        }
    }

    /**
     * This method is protected so a subclass can run the scan elsewhere. The idling counter covers
     * only this scan and routing call, and the finally block lowers it even when routing throws.
     */
    protected void uploadPending(final LetterEditListener listener) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        try {
            AttachmentInfo pending = null;
            fragment.getView().disableInput();
            // The null check keeps the first entry with enabled false and ignores later matches.
            // If none is found, onDismiss ends the batch.
            for (AttachmentInfo info : pendingAttachments)
                if (pending == null && ! info.getEnabled())
                    pending = info;
            if (pending != null) {
                uploadAttachment(listener, pending);
            }
            else {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
        finally {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
        }
    }

    private void uploadAttachment(final LetterEditListener listener, AttachmentInfo pending) {
        // The router receives the presenter before each route call, so it always refers to the
        // presenter of the current batch.
        attachmentService.setView(fragment);
        attachmentService.route(pending, new LetterEditListener() {
            @Override
            public void onDocumentPicked(AttachmentInfo info) {
                if (listener != null)
                    listener.onDocumentPicked(info);
                // Calling uploadPending again after notifying is what moves the batch forward.
                // With the SafeAttachmentAdder override, this queues a new background task rather
                // than nesting calls on the stack.
                uploadPending(listener);
            }

            @Override
            public void onDismiss() {
                // This callback and the three after it only forward to the listener and do not
                // continue the batch.
                if (listener != null)
                    listener.onDismiss();
            }

            @Override
            public void onFileReady(AttachmentInfo info) {
                if (listener != null)
                    listener.onFileReady(info);
            }

            @Override
            public void onUploadStarted(AttachmentInfo info) {
                if (listener != null)
                    listener.onUploadStarted(info);
            }

            @Override
            public void onUploadFinished(AttachmentInfo info) {
                if (listener != null)
                    listener.onUploadFinished(info);
            }

            @Override
            public void onUploadFailed(AttachmentInfo info) {
                if (listener != null)
                    listener.onUploadFailed(info);
                // A failed entry also continues the scan, so one failure does not stop the
                // remaining entries.
                uploadPending(listener);
            }
        });
    }
}
