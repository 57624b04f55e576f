package de.welsarex.epostapp.common.setup;

import android.content.Context;

import de.welsarex.epostapp.config.data.ConfigManager_;
import de.welsarex.epostapp.mailbox.business.job.lock.InjectedLockCheckScheduler_;
import de.welsarex.epostapp.mailbox.business.job.newdocumentscheck.InjectedNewDocumentsCheckScheduler_;
import de.welsarex.epostapp.storage.local.attachment.ContextAttachmentStorage_;
import de.welsarex.epostapp.storage.local.document.DocumentRepositoryImpl_;
import de.welsarex.epostapp.tools.SettingsMigratorSingleton_;

import org.a.a.b_2;

public final class DefaultAppStarter extends AppStarter {
	private Context appContext;

	private DefaultAppStarter(Context context) {
        appContext = context;
		startJobs();
	}
	
	public static DefaultAppStarter create(Context context) {
		return new DefaultAppStarter(context);
    }
	
	/**
	 * Private, so it does not override AppStarter's startJobs; it only fills the inherited fields
	 * and runs once from the constructor.
	 */
	private void startJobs() {
		accountSettings = SettingsMigratorSingleton_.getInstance_(appContext);
		dataStore = ContextAttachmentStorage_.getInstance_(appContext);
		storageJob = DocumentRepositoryImpl_.getInstance_(appContext);
		documentJob = ConfigManager_.getInstance_(appContext);
        newDocumentsCheckJob = InjectedNewDocumentsCheckScheduler_.getInstance_(appContext);
        lockJob = InjectedLockCheckScheduler_.create(appContext);

		context = appContext;
    }

	// runs the startup tasks off the calling thread
	@Override
	protected void startTasks() {
		b_2.a("", new Runnable() {
			@Override
			public void run() {
				// The qualified DefaultAppStarter.super is required, because a bare super inside
				// the anonymous Runnable would refer to Object.
				DefaultAppStarter.super.startTasks();
			}
		}, 0L);
	}
}
