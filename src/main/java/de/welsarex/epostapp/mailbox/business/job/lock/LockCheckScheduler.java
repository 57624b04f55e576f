/*
 * Enqueues a one-time WorkManager job that runs NewLockCheckWorker, tagged NEW_LOCK_CHECK_JOB, but
 * only when WorkManager reports no work with that tag. ensureScheduled queries by tag, and
 * enqueueJob then builds the request with the constraints from buildConstraints. The logger field
 * must be set before ensureScheduled is called, as InjectedLockCheckScheduler does.
 */
package de.welsarex.epostapp.mailbox.business.job.lock;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * scheduler for new/clear pdf lock files
 */

public class LockCheckScheduler {

    /**
     * Set by the subclass, and used both for tracking and for reporting a failed tag query.
     */
    CrashReporter logger;



    public void ensureScheduled() {
        WorkManager workManager = WorkManager.getInstance(EPostApplication.getInstance());

        logger.beginTracking(new LogMessage().append(" - scheduleJob"));
        try {
            // get() blocks the calling thread until the query completes. On an execution failure
            // or an interrupt, the exception goes to the logger and no job is enqueued.
            List<?> jobs = workManager.getWorkInfosByTag("NEW_LOCK_CHECK_JOB").get();
            if (jobs.isEmpty()) {

                enqueueJob(workManager);
            }
        } catch (ExecutionException e) {
            logger.handleError(e);
        } catch (InterruptedException e) {
            logger.handleError(e);
        }
    }





    private void enqueueJob(WorkManager workManager) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NewLockCheckWorker.class)
                .addTag("NEW_LOCK_CHECK_JOB")
                .setInputData(Data.EMPTY)

                .setConstraints(buildConstraints())
                .build();


        workManager.enqueue(request);
    }


    private Constraints buildConstraints() {


                 return new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                  .setRequiresBatteryNotLow(true)
                  .setRequiresStorageNotLow(true)
                        .build();

    }
}
