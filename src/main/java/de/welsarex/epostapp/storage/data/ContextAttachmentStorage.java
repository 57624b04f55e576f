/*
 * Provides one lazily created AttachmentStorage bound to the application context, and assigns the
 * collaborators the base class leaves unset. The view change notifier is set to null while the
 * instance is built and restored afterwards.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import de.welsarex.epostapp.storage.attachment.CachedAttachmentRepository;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.MimeTypeResolverSingleton;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class ContextAttachmentStorage extends AttachmentStorage {

    /**
     * This field shadows the base class's context field, so init has to copy it across.
     */
    private Context context;
    
    private static ContextAttachmentStorage instance;
    
    
    private ContextAttachmentStorage(Context context) {
        this.context = context;
    }
    
    public static ContextAttachmentStorage getInstance_(Context context) {
        if (instance==null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ContextAttachmentStorage(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        
        return instance;
    }
    
    private void init() {
        this.tools = EventBusManager.getInstance(context);
        this.fileStore = CachedAttachmentRepository.getInstance_(context);
        this.errorReporter = AppCrashReporter.getInstance(context);
        this.mimeTypes = MimeTypeResolverSingleton.getInstance(context);
        // The base context must be set before initResolver, which reads it.
        super.context = context;
        super.initResolver();
    }
}
