/*
 * Queues a one-time WorkManager job that runs AttachmentDownloadWorker for a single letter
 * attachment and returns LiveData that reports on that job. The WorkManager is fetched lazily
 * through WorkManagerProvider on first use. The attachment's fields are packed into the job's
 * input Data. The job is registered under a unique name built from the letter id and the
 * attachment uid, so repeated requests for the same attachment share one job.
 */
package de.welsarex.epostapp.features.letterdetails;

import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.welsarex.epostapp.features.base.jobs.AttachmentDownloadWorker;
import de.welsarex.epostapp.storage.data.LetterAttachmentData;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AttachmentDownloader {
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(AttachmentDownloader.class), "workManager",
            "getWorkManager()Landroidx/work/WorkManager;"))};
    /**
     * Built on the first getWorkManager call, not at construction; Kotlin's lazy with no mode
     * argument synchronizes that first call.
     */
    private final Lazy workManagerLazy = LazyKt.lazy((Function0) WorkManagerProvider.INSTANCE);

    private final WorkManager getWorkManager() {
        Lazy lazy = this.workManagerLazy;
        KProperty property = $$delegatedProperties[0];
        return (WorkManager) lazy.getValue();
    }

    public final LiveData<List<WorkInfo>> enqueueDownload(LetterAttachmentData attachment) {
        Intrinsics.checkParameterIsNotNull(attachment, "attachment");
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(AttachmentDownloadWorker.class);
        requestBuilder.setInputData(buildInputData(attachment));
        // With ExistingWorkPolicy.KEEP, a second request made while a job of the same name is
        // still unfinished is dropped, and the existing job continues.
        this.getWorkManager().beginUniqueWork(
                this.buildWorkName(attachment.getLetterId(), attachment.getUId())
            , ExistingWorkPolicy.KEEP, (OneTimeWorkRequest) requestBuilder.build())
                .enqueue();
        // The name is rebuilt exactly as above, so the LiveData follows whichever job holds that
        // name: the new one, or the one KEEP preserved.
        LiveData<List<WorkInfo>> workInfos = this.getWorkManager().getWorkInfosForUniqueWorkLiveData(this.buildWorkName(attachment.getLetterId(), attachment.getUId()));
        Intrinsics.checkExpressionValueIsNotNull(workInfos, "workManager.getWorkInfos…etterId, attachment.uId))");
        return workInfos;
    }

    private final Data buildInputData(LetterAttachmentData attachment) {
        // These five keys and their types make up the job's input, so renaming a key or changing
        // its type changes what the worker receives.
        Data.Builder builder = new Data.Builder().putLong( "letterId", attachment.getLetterId())
                .putString( "uId", attachment.getUId())
                .putString( "contentType", attachment.getContentType()).putBoolean( "isEncrypted",
                        attachment.isEncrypted())
                .putBoolean( "openExternal", attachment.getOpenExternal());
        Intrinsics.checkExpressionValueIsNotNull(builder,
                "Data.Builder()\n         … attachment.openExternal)");
        Data data = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(data, "builder.build()");
        return data;
    }

    /**
     * Joins the two ids with a colon; for example, letter 42 and uid "a7" give "42:a7".
     */
    private final String buildWorkName(long letterId, String uid) {
        return letterId + ":" + uid;
    }
}
