/*
 * Concrete AppStarter whose constructor fills every collaborator field from the given context
 * through singleton or factory accessors, and sets the inherited context, so start can be called
 * right after create. It overrides startTasks to post the migration and file purge to the main
 * thread with no delay, so they run after start returns rather than inside it.
 */
package de.welsarex.epostapp.common.setup;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.mailbox.business.job.lock.InjectedLockCheckScheduler;
import de.welsarex.epostapp.mailbox.business.job.newdocumentscheck.InjectedNewDocumentsCheckScheduler;
import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;
import de.welsarex.epostapp.storage.repository.DocumentRepositoryImpl;
import de.welsarex.epostapp.tools.SettingsMigratorSingleton;

import org.androidannotations.api.UiThreadExecutor;

public final class DefaultAppStarter extends AppStarter {
	private Context appContext;

	private DefaultAppStarter(Context context) {
        appContext = context;
		// This startJobs is private to this class and so does not replace AppStarter's private
		// startJobs; start still calls the base version to schedule the jobs.
		startJobs();
	}
	
	public static DefaultAppStarter create(Context context) {
		return new DefaultAppStarter(context);
    }
	
	private void startJobs() {
		accountSettings = SettingsMigratorSingleton.getInstance(appContext);
		dataStore = ContextAttachmentStorage.getInstance_(appContext);
		storageJob = DocumentRepositoryImpl.getInstance_(appContext);
		documentJob = ConfigManager.getInstance(appContext);
        newDocumentsCheckJob = InjectedNewDocumentsCheckScheduler.getInstance(appContext);
        lockJob = InjectedLockCheckScheduler.create(appContext);

		// AppStarter.syncData reads this context when it reports an error.
		context = appContext;
    }

	// runs the startup tasks later, queued on the main thread
	@Override
	protected void startTasks() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DefaultAppStarter.super.startTasks();
			}
		}, 0L);
	}
}
