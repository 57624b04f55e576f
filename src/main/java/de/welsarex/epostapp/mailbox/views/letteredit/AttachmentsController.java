/*
 * Keeps the letter editor's attachment list in step with the attachments cached in
 * attachmentCache. bind stores the host and list view and installs an AttachmentAdapter; clicking
 * an item opens a confirmation dialog, and confirming deletes the attachment and its file. bind
 * must run before updateAttachments, which throws otherwise. refreshAttachments either pushes a
 * copy of the cached list to the adapter and starts loadAttachmentsCache, or resets the loading
 * flags and revalidates when there is no list. Loading runs through attachmentStore with a
 * callback whose onAllLoaded resets state, revalidates, refreshes the host and notifies
 * cacheNotifier with the host's send task.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.ContextWrapper;
import android.view.View;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.Flag;
import de.welsarex.epostapp.mailbox.views.letteredit.attachments.AttachmentSummaryUpdater;
import de.welsarex.epostapp.mailbox.views.letteredit.validation.LetterEditValidator;
import de.welsarex.epostapp.mailbox.views.letteredit.validation.ValidationStatus;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.tools.ExpandedListView;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;

import java.io.File;
import java.util.List;

public class AttachmentsController {
    private static final LogFactory.TaggedLogger logger = LogFactory.getLogger(AttachmentsController.class);

    private ExpandedListView attachmentList;

    ConfigReader analytics;

    Flag loadingState;
    LetterEditState2 attachmentCache;
    LetterEditState letterFlags;

    LetterEditDataService attachmentStore;

    LetterEditValidator validator;
    AttachmentSummaryUpdater cacheNotifier;

    private LetterEditBaseActivity fragment;

    /**
     * Must be called before any update, since setupAdapter and updateAttachments read the host and
     * list view stored here.
     */
    public void bind(LetterEditBaseActivity fragment, ExpandedListView attachmentListView) {
        this.fragment = fragment;
        this.attachmentList = attachmentListView;
        setupAdapter();
    }

    private void setupAdapter() {
        ContextWrapper contextWrapper;

        // Falls back to the application instance when the host has no activity, so the adapter can
        // still be built while detached.
        if (fragment.getActivity() != null) {
            contextWrapper = fragment.getActivity();
        } else {
            contextWrapper = EPostApplication.getInstance();
        }

        // A second bind on a list that already has an adapter keeps that adapter and only
        // refreshes it with a null list.
        if (attachmentList.getAdapter() == null) {
            AttachmentAdapter adapter = new AttachmentAdapter(contextWrapper, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's id is taken as the attachment's index in the cached list.
                    confirmDelete(v.getId());
                }
            });
            attachmentList.setAdapter(adapter);
        } else {
            updateAttachments(null);
        }
    }

    public void updateAttachments(List<EditAttachment> attachments) {
        if (attachmentList.getAdapter() == null) {
            throw new IllegalStateException("Adapter is not attached to list view - LetterEditFragment might have forgotten to ini() the attachment handler");
        }
        // While the host is detached the adapter is left unchanged.
        if (fragment.isAttached()) {
            AttachmentAdapter adapter = (AttachmentAdapter) attachmentList.getAdapter();
            adapter.setAttachments(attachments == null ? null : new java.util.ArrayList<>(attachments)); // a copy: importers add to the letter's list off the main thread
            adapter.notifyDataSetChanged();
        }
    }


    private void confirmDelete(int index) {
        // The dialog gets the index and hands it back as the value of onPositive, which casts it
        // to Integer; negative and cancel answers keep the attachment.
        fragment.showSelectionDialog(index, new ValueListener() {
            @Override
            public void onPositive(Object value) {
                deleteAttachment(((Integer) value).intValue());
            }

            @Override
            public void onNegative(Object value) {
            }

            @Override
            public void onCancel(Object value) {
            }
        });
    }

    private void deleteAttachment(int index) {
        EditAttachment attachment = attachmentCache.getAttachments().get(index);
        if (attachment != null) {
            // The attachment's description serves as its file path; the file is deleted only if it
            // exists, and the boolean result of delete is ignored.
            String path = attachment.getDescription();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            // Removal comes before refreshAttachments so the adapter copy and the reload are built
            // from the shortened list; the changed flag is set last.
            attachmentCache.getAttachments().remove(attachment);
            refreshAttachments();
            notifyCacheChanged();
            attachmentCache.setAttachmentsChanged(true);
        }
    }


    /**
     * Refresh cached attachments, if any.
     */
    protected void refreshAttachments() {
        // Nothing happens while the host is detached or the cache has no data; data with a null
        // attachment list is treated as empty.
        if (!fragment.isAttached() || attachmentCache.getData() == null) {
            return;
        }
        if (attachmentCache.getAttachments() != null) {
            updateAttachments(attachmentCache.getAttachments());
            loadAttachmentsCache();
        } else {
            resetAttachmentsState();
            showEmptyAttachments();
        }
    }

    private void resetAttachmentsState() {
        // Clears the loading flag and the pending save, then scrolls the host to its end.
        loadingState.setValue(Boolean.valueOf(false));
        letterFlags.setPendingSave(false);
        fragment.scrollToEnd();
    }

    protected void showEmptyAttachments() {
        // The changed flag goes on letterFlags, not on attachmentCache, and validation with cancel
        // false then runs only while attached.
        markNoAttachments();
        if (fragment.isAttached()) {
            createLoader(false);
        }
    }

    private void markNoAttachments() {
        letterFlags.setAttachmentsChanged(true);
    }

    protected ValidationStatus createLoader(boolean cancel) {
        // fragment.hasAttachments() picks the check: true validates as fax and casts the host to
        // LetterEditActivity, false validates as letter and casts to LetterEditBaseFragment, so
        // the host must have the matching type or the cast throws ClassCastException.
        return fragment.hasAttachments() ? validator.validateFax(cancel, (LetterEditActivity) fragment) : validator.validateLetter(cancel, (LetterEditBaseFragment) fragment);
    }

    /**
     * Create (or refresh) the cache object containing all required attachment information.
     */
    protected void loadAttachmentsCache() {
        // The idling counter is raised before loading and lowered in finally, so it stays balanced
        // when loading throws; exceptions are logged twice and swallowed.
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        try {
            if (fragment.isAttached()) {
                loadAttachmentsData();
            }
        } catch (Exception e) {
            Logger2.getInstance().logError(LogFactory.getTag(), "Exception in loadAttachmentsDataCache inside LetterEditFragment.loadAttachmentsDataCache", e);
            logger.errorFrom(e);
        } finally {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
        }
    }

    private void notifyCacheChanged() {
        cacheNotifier.update(fragment.getSendTask());
    }

    private void loadAttachmentsData() {
        if (attachmentCache.getData() != null && attachmentCache.getAttachments() != null) {
            fragment.disableInput();
            // A total size of 0 makes completeMessage true; any other size, e.g. 2048, makes it
            // false. Input is disabled before the store starts loading.
            boolean completeMessage = attachmentCache.getTotalSize() == 0;
            attachmentStore.loadAttachmentList(attachmentCache.getAttachments(), completeMessage, createCallback());
        }
    }


    private LetterEditDataService.AttachmentCallback createCallback() {
        return new LetterEditDataService.AttachmentCallback() {
            @Override
            public void loadRemote(EditAttachment attachment, LetterEditDataService.LoadCallback callback) {
                // Remote loads are delegated to the host, which gets the store's LoadCallback to
                // report back.
                fragment.addAttachment(attachment, callback);
            }

            @Override
            public void onFinished(EditAttachment attachment) {
                // the cache may already have been cleared
                if (attachmentCache.getData() != null && attachmentCache.getAttachments() != null) {
                    fragment.showProgress();
                }
            }

            @Override
            public void onLoaded(EditAttachment attachment) {
            }

            @Override
            public void onFailed(EditAttachment attachment) {
            }

            @Override
            public void onAllLoaded() {
                // Flags are reset and validation rerun before the host refreshes; the host refresh
                // is skipped while the letter is closing, but cacheNotifier and stopLoading still
                // run.
                resetState();
                showEmptyAttachments();
                if (!letterFlags.getClosing()) {
                    fragment.refreshAttachments();
                }
                notifyCacheChanged();
                fragment.getSendTask().stopLoading();
            }
        };
    }

    /**
     * Protected hook over the private reset that onAllLoaded uses.
     */
    protected void resetState() {
        resetAttachmentsState();
    }
}
