/*
 * Builds a FileStorage wired with the storage-path singleton, the app crash reporter and the given
 * context. Each getInstance_ call returns a new object, even though two of its dependencies are
 * shared singletons.
 */
package de.welsarex.epostapp.storage.attachment;

import android.content.Context;

import de.welsarex.epostapp.tools.StoragePathsSingleton;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class DefaultFileStorage extends FileStorage {

    private Context rootContext;

    private DefaultFileStorage(Context rootContext) {
        this.rootContext = rootContext;
        initDependencies();
    }

    public static DefaultFileStorage getInstance_(Context context) {
        return new DefaultFileStorage(context);
    }

    private void initDependencies() {
        this.directory = StoragePathsSingleton.getInstance(rootContext);
        this.errorHandler = AppCrashReporter.getInstance(rootContext);
        this.context = rootContext;
    }

}
