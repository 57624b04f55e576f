package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.Repository;
import de.welsarex.epostapp.mailbox.views.letteredit.attachments.MainThreadAttachmentSummaryUpdater;
import de.welsarex.epostapp.mailbox.views.letteredit.validation.ContextLetterEditValidator;
import de.welsarex.epostapp.storage.data.MailboxService;

import org.androidannotations.api.UiThreadExecutor;

import java.util.List;

/**
 * Concrete presenter that builds its collaborators from the context at construction and decides
 * which thread runs each inherited step.
 */
public final class LetterEditPresenter extends AttachmentsController {
    private Context context;

    private LetterEditPresenter(Context context) {
        this.context = context;
        setupAdapter();
    }

    public static LetterEditPresenter create(Context context_) {
        return new LetterEditPresenter(context_);
    }

    private void setupAdapter() {
        loadingState = Repository.getInstance(context);
        attachmentStore = MailboxService.getInstance_(context);
        attachmentCache = LetterEditStateHolder.getInstance(context);
        letterFlags = SharedLetterEditState.getInstance(context);
        validator = ContextLetterEditValidator.create(context);
        cacheNotifier = MainThreadAttachmentSummaryUpdater.create(context);
        analytics = ConfigManager.getInstance(context);
    }

    /**
     * Runs inline on the main thread. From any other thread the call is wrapped and handed to
     * UiThreadExecutor.runTask. refreshAttachments follows the same rule.
     */
    @Override 
    public void updateAttachments(final List<EditAttachment> loadedAttachments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAttachments (loadedAttachments);
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					LetterEditPresenter.super.updateAttachments (loadedAttachments);
				}
			}, 0);
        }
    }

    @Override
    protected void refreshAttachments() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshAttachments();
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					LetterEditPresenter.super.refreshAttachments();
				}
			}, 0);
        }
    }

    /**
     * Always handed to UiThreadExecutor.runTask, even when already on the main thread, unlike the two methods above.
     * resetState does the same.
     */
    @Override 
    protected void showEmptyAttachments() {
        UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LetterEditPresenter.super.showEmptyAttachments();
			}
		}, 0);
    }

    @Override 
    protected void resetState() {
        UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LetterEditPresenter.super.resetState();
			}
		}, 0);
    }

    /**
     * Passed to BackgroundExecutor.execute as a task. Any Throwable is forwarded to the default uncaught exception
     * handler, so a failure is reported like an uncaught crash.
     */
    @Override 
    protected void loadAttachmentsCache() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					LetterEditPresenter.super.loadAttachmentsCache();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
							Thread.currentThread(), e);
				}
			}
		});
    }
}
