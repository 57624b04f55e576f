/*
 * Keeps one AttachmentRepository per process, bound to the application context. On the first
 * request it wires the path resolver, file storage, crash reporter and content resolver. The
 * global OnViewChangedNotifier is set to null while the instance is built and wired, and the
 * previous notifier is put back afterwards.
 */
package de.welsarex.epostapp.storage.attachment;

import android.content.Context;

import de.welsarex.epostapp.tools.AttachmentPathsSingleton;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CachedAttachmentRepository extends AttachmentRepository {

    private static CachedAttachmentRepository instance;

    private Context rootContext;

    private CachedAttachmentRepository(Context rootContext) {
        this.rootContext = rootContext;
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore the
     * context passed in.
     */
    public static CachedAttachmentRepository getInstance_(Context context1) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new CachedAttachmentRepository(context1.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    /**
     * bindResolver must run last because it reads the context that is assigned just before it.
     */
    private void initDependencies() {
        super.pathResolver = AttachmentPathsSingleton.getInstance(rootContext);
        super.fileStorage = DefaultFileStorage.getInstance_(rootContext);
        super.errorHandler = AppCrashReporter.getInstance(rootContext);
        super.context = rootContext;

        super.bindResolver();
    }

}
