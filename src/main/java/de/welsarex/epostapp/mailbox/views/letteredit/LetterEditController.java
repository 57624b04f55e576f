/*
 * Concrete LetterEditPresenter2 that fills every collaborator field from a Context and moves some
 * presenter callbacks onto the Android main thread. Instances come only from create, since the
 * constructor is private, and the constructor wires all dependencies before it returns. Adding an
 * attachment and checking attachment status run at once when already on the main thread and are
 * posted otherwise. Refresh, stop-loading, back and close are always posted, so they run after the
 * current main-thread work even when called from it. Each posted task calls the superclass method,
 * so the behaviour itself stays in LetterEditPresenter2.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.details.Repository;
import de.welsarex.epostapp.mailbox.business.operation.ContextUserIdentityLoader;
import de.welsarex.epostapp.mailbox.views.letteredit.attachments.MainThreadAttachmentSummaryUpdater;
import de.welsarex.epostapp.mailbox.views.letteredit.attachments.SafeAttachmentAdder;
import de.welsarex.epostapp.mailbox.views.letteredit.loading.SafeLetterLoader;
import de.welsarex.epostapp.mailbox.views.letteredit.saving.BackgroundLetterStorer;
import de.welsarex.epostapp.mailbox.views.letteredit.saving.SafeLetterSaver;
import de.welsarex.epostapp.mailbox.views.letteredit.saving.SafeLetterSender;
import de.welsarex.epostapp.mailbox.views.letteredit.validation.ContextLetterEditValidator;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceProvider;
import de.welsarex.epostapp.shared.business.letter.ServiceLocatorImpl;
import de.welsarex.epostapp.storage.attachment.DefaultFileStorage;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.storage.data.LetterTypeStoreImpl;
import de.welsarex.epostapp.storage.data.MailboxService;
import de.welsarex.epostapp.storage.data.UserIdentityAddressDaoImpl;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.tools.ClipboardHelperInstance;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.HtmlUtilsWithContext;
import de.welsarex.epostapp.tools.NetworkHelperInstance;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.UiThreadExecutor;

public final class LetterEditController extends LetterEditPresenter2 {

	private Context context;

	private LetterEditController(Context context) {
		this.context = context;
		initDependencies();
	}

	public static LetterEditController create(Context context) {
		return new LetterEditController(context);
	}

	/**
	 * Most fields come from per-Context singletons or factories. letterModel is the process-wide
	 * LetterEditStateHolder, so every controller edits the same letter state, while addressFiller
	 * is a new coordinator for each controller.
	 */
	private void initDependencies() {
		contentSettings = SingletonAppPreferences.getInstance(context);
		mailboxApi = MailboxServiceProvider.getInstance(context);
		letterStore = MailboxService.getInstance_(context);
		loginState = AppLoginManager.getInstance(context);
		userStore = UserIdentityDaoImpl.getInstance_(context);
		sendLauncher = SafeLetterSendPresenter.create(context);
		draftStore = FolderStorage.getInstance_(context);
		timeProvider = LetterTypeStoreImpl.getInstance_(context);
		userAddressStore = UserIdentityAddressDaoImpl.getInstance_(context);
		draftSaver = SafeLetterDataLoader.create(context);
		eventBus = EventBusManager.getInstance(context);
		contentHelper = ServiceLocatorImpl.create(context);
		identityLoader = ContextUserIdentityLoader.getInstance(context);
		addressFiller = ContextLetterSendCoordinator.create(context);
		fileUriProvider = DefaultFileStorage.getInstance_(context);
		loadingIndicator = Repository.getInstance(context);
		networkMonitor = NetworkHelperInstance.getInstance(context);
		stringFormatter = HtmlUtilsWithContext.create(context);
		mediaPicker = AsyncCloudDocumentPicker.create(context);
		draftIdStore = DocumentRepositoryImpl.getInstance_(context);
		permissionChecker = PermissionManager.create(context);
		validator = ContextLetterEditValidator.create(context);
		sendFlow = SafeLetterSender.create(context);
		mainThreadRunner = BackgroundLetterStorer.create(context);
		remoteDraftLoader = SafeLetterLoader.create(context);
		letterSaver = SafeLetterSaver.create(context);
		viewState = SharedLetterEditState.getInstance(context);
		attachmentLoader = SafeAttachmentAdder.create(context);
		attachmentUpdater = MainThreadAttachmentSummaryUpdater.create(context);
		letterModel = LetterEditStateHolder.getInstance(context);
		extrasReader = ClipboardHelperInstance.getInstance(context);
		configReader = ConfigManager.getInstance(context);
		logger = AppCrashReporter.getInstance(context);
	}

	@Override
	public void addAttachmentFromUri(final Uri uri) {
		// Compares the current thread with the main looper's thread to decide whether the call can
		// run inline.
		boolean _isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
		if (_isMainThread) {
			super.addAttachmentFromUri(uri);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {
					LetterEditController.super.addAttachmentFromUri(uri);
				}
			}, 0);
		}
	}

	@Override
	public void postRefreshEvent() {
		// Posted with no delay even when already on the main thread, so the event goes out only
		// after the code now running there finishes.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				// LetterEditController.super targets the superclass method; a plain
				// postRefreshEvent() call here would enter this override again and post again
				// without end.
				LetterEditController.super.postRefreshEvent();
			}
		}, 0);
	}

	@Override
	public void requestBack() {
		// Posted with a 100 ms delay before the superclass handles back.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				LetterEditController.super.requestBack();
			}
		}, 100);
	}

	@Override
	public void postCloseEvent() {
		// Posted with a 500 ms delay, so it runs after a back request that was posted at the same
		// moment.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				LetterEditController.super.postCloseEvent();
			}
		}, 500);
	}

	@Override
	public void stopLoading() {
		// Always posted and never run inline, even when called from the main thread.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				LetterEditController.super.stopLoading();
			}
		}, 0);
	}

	@Override
	public void checkAttachmentStatus() {
		// Uses the same inline-or-post choice as addAttachmentFromUri.
		boolean _isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
		if (_isMainThread) {
			super.checkAttachmentStatus();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {
					LetterEditController.super.checkAttachmentStatus();
				}
			}, 0);
		}
	}
}
