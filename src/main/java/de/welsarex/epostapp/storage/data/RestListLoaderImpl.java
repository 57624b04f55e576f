/*
 * Provides one shared RestListLoader on the application context, with its client set to the
 * ContextAttachmentStorage singleton when the loader is first created.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestListLoaderImpl extends RestListLoader {

    private Context context;
    private static RestListLoaderImpl instance;


    private RestListLoaderImpl(Context context){
        this.context = context;
    }


    public static RestListLoaderImpl getInstance_(Context context){
        if (instance == null) {
            // The current notifier is set aside while the instance is built and restored
            // afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new RestListLoaderImpl(context.getApplicationContext());
            instance.initClient();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initClient(){
        this.client = ContextAttachmentStorage.getInstance_(this.context);
    }
}
