/*
 * Builds one shared AddressDao on the application context. The first getInstance_ call creates it
 * and calls initResolver, and later calls return that same object.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressDaoImpl extends AddressDao {

    private Context context;
    private static AddressDaoImpl instance;


    private AddressDaoImpl(Context context){
        this.context = context;
    }


    public static AddressDaoImpl getInstance_(Context context){
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AddressDaoImpl(context.getApplicationContext());
            instance.initDependencies();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initDependencies(){
        // The context is handed to the superclass before initResolver runs, because the resolver
        // is obtained from that context.
        super.context = this.context;
        super.initResolver();
    }
}
