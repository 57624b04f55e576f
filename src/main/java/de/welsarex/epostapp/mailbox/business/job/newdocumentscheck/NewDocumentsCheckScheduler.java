/*
 * Replaces the periodic WorkManager job that runs NewDocumentsCheckWorker. cancelAndReschedule
 * first cancels all work tagged NewDocumentsCheckJobPlaner. It then enqueues a new periodic
 * request using the interval from preferences, unless the device is an emulator or the interval is
 * under 15. The preferences, connectivity and logger fields must be set first, as
 * InjectedNewDocumentsCheckScheduler does.
 */
package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * scheduler for WorkManager concerning checks for new documents
 */

public class NewDocumentsCheckScheduler {

    AppPreferences preferences;

    ConfigReader connectivity;

    CrashReporter logger;

    public void cancelAndReschedule() {
        logger.beginTracking(new LogMessage().append(" - cancelAndReScheduleJob"));
                WorkManager workManager = WorkManager.getInstance(EPostApplication.getInstance());
                // Cancelling first is what keeps a single job alive. Each enqueue uses a new
                // random unique name, so REPLACE never matches an earlier job.
                cancelJobs(workManager);
                createJobRequest(workManager);
    }



    private void createJobRequest(WorkManager workManager) {
        logger.beginTracking(new LogMessage().append(" - createJobRequest"));
        // The preference value goes to the builder as minutes. A value of 0, or any value below
        // 15, leaves no job scheduled after the cancel.
        long intervallInMilis = preferences.serviceCheckIntervalMinutes.getValue();
        if (shouldSchedule(intervallInMilis)) {

            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(NewDocumentsCheckWorker.class,
                    intervallInMilis, TimeUnit.MINUTES)
                    .addTag("NewDocumentsCheckJobPlaner")
                    .setInputData(Data.EMPTY)
                    .setConstraints(buildConstraints())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

                    workManager.enqueueUniquePeriodicWork("NewDocumentsCheckJobPlanerWork_" + UUID.randomUUID().toString() , ExistingPeriodicWorkPolicy.REPLACE, workRequest);

        }
    }



    private void cancelJobs(WorkManager workManager) {
        logger.beginTracking(new LogMessage().append(" - cancelJobs"));

        workManager.cancelAllWorkByTag("NewDocumentsCheckJobPlaner");
    }


    private boolean shouldSchedule(long timeInMinutes) {
        if (this.connectivity.isEmulator()) {
            return false;
        }
        // Fifteen matches WorkManager's minimum periodic interval. For example, 10 returns false,
        // so cancelAndReschedule ends with no job, while 30 schedules one.
        return timeInMinutes >= 15;
    }


    private Constraints buildConstraints() {

        return new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .build();
    }
}
