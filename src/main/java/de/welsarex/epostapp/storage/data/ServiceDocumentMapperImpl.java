/*
 * Supplies one shared ServiceDocumentMapper on the application context, wiring its session cache
 * to the SessionManager instance when the mapper is first created.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.SessionManager;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceDocumentMapperImpl extends ServiceDocumentMapper {

    private Context context;
    private static ServiceDocumentMapperImpl instance;


    private ServiceDocumentMapperImpl(Context context){
        this.context = context;
    }


    public static ServiceDocumentMapperImpl getInstance_(Context context){
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ServiceDocumentMapperImpl(context.getApplicationContext());
            instance.initMailboxStore();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initMailboxStore(){
        // The SessionManager returned here is the cache that updateFromDocument reads and writes,
        // so the mapper's changes land in that shared session.
        this.mailboxStore = SessionManager.getInstance(this.context);
    }
}
