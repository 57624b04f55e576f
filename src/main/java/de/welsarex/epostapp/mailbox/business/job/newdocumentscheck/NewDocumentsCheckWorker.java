/*
 * Periodic WorkManager worker scheduled by NewDocumentsCheckScheduler. Each run builds a fresh
 * dispatcher for the application context and calls checkAndRun. It returns success once that call
 * returns, even though the sync itself may continue on a background executor.
 */
package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.welsarex.epostapp.EPostApplication;

public class NewDocumentsCheckWorker extends Worker {

    public NewDocumentsCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
            final InjectedNewDocumentsCheckDispatcher dispatcher = InjectedNewDocumentsCheckDispatcher.create(EPostApplication.getInstance());
            dispatcher.checkAndRun();
            return Result.success();
    }
}
