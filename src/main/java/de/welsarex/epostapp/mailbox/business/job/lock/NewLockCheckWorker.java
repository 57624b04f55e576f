/*
 * WorkManager worker enqueued by LockCheckScheduler. Each run builds a fresh cleaner for the
 * application context and deletes the lock files. It returns success once cleaning finishes, so
 * WorkManager does not retry it.
 */
package de.welsarex.epostapp.mailbox.business.job.lock;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.welsarex.epostapp.EPostApplication;

public class NewLockCheckWorker extends Worker {

    public NewLockCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        final InjectedPdfLockCleaner cleaner = InjectedPdfLockCleaner.create(EPostApplication.getInstance());
        cleaner.cleanLockFiles();
        return Result.success();
    }
}
