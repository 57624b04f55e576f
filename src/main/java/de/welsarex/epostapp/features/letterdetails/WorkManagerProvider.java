/*
 * Zero-argument factory that AttachmentDownloader's lazy calls once to obtain the WorkManager for
 * the running application.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.content.Context;

import androidx.work.WorkManager;

import de.welsarex.epostapp.EPostApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WorkManagerProvider extends Lambda implements Function0 {
    public static final WorkManagerProvider INSTANCE = new WorkManagerProvider();

    public final WorkManager createWorkManager() {
        // Uses the application object as the context rather than any screen, so the call needs no
        // activity.
        Context context = (Context)EPostApplication.getInstance();
        return WorkManager.getInstance(context);
    }

    @Override
    public Object invoke() {
        return this.createWorkManager();
    }

    WorkManagerProvider() {
        super(0);
    }
}
