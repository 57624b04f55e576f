/*
 * Runs the application's startup sequence. start opens the storage provider when one exists and is
 * not ready, then reschedules the background jobs, then runs the startup tasks: settings migration
 * followed by a purge of interrupted file operations. The collaborator fields are package-private
 * and must be filled, as DefaultAppStarter does, before start is called. startTasks is the hook a
 * subclass overrides to change when the tasks run.
 */
package de.welsarex.epostapp.common.setup;

import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.mailbox.business.job.lock.LockCheckScheduler;
import de.welsarex.epostapp.mailbox.business.job.newdocumentscheck.NewDocumentsCheckScheduler;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.tools.SettingsMigrator;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

/**
 * This class should initiate everything needed at application startup.
 */
public class AppStarter {

	SettingsMigrator accountSettings;

	AttachmentStorage dataStore;
	
	DocumentRepository storageJob;

	ConfigReader documentJob;

    NewDocumentsCheckScheduler newDocumentsCheckJob;

    LockCheckScheduler lockJob;

	Context context;
	
	/**
	 * Activates the session if a storage provider exists, schedules the jobs and runs the startup tasks.
	 */
	public void start(){
		if (EPostApplication.getInstance().getStorageProvider() != null) {
			ensureSessionActive();
		}

        // The jobs are scheduled whether or not a storage provider exists.
        startJobs();
		startTasks();
	}
	
	protected void startTasks() {
		refresh();
		syncData();
	}

    private void startJobs() {
        newDocumentsCheckJob.cancelAndReschedule();

        lockJob.ensureScheduled();
    }

	private void ensureSessionActive() {
		if(EPostApplication.getInstance().getStorageProvider() != null && !EPostApplication.getInstance().getStorageProvider().isReady()){
			EPostApplication.getInstance().getStorageProvider().open();
		}
	}
	
	/**
	 * Migrates old preferences to the new format.
	 */
	public void refresh(){
        accountSettings.migrateIfOutdated();
	}

	/**
	 * Purge interrupted file operations.
	 */
	public void syncData() {
		// A RuntimeException from either call goes to the crash reporter and does not stop
		// startup; if clearLoading throws, clearLocalDecryption is skipped.
		try {
			dataStore.clearLoading();
			dataStore.clearLocalDecryption();
		} catch(RuntimeException e) {
			AppCrashReporter.getInstance(context).handleError(e);
		}
	}
}
