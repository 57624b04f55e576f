/*
 * Supplies one shared AddressFeldDao built on the application context. The first getInstance_ call
 * creates and wires it, and later calls return it and ignore their argument.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressFeldDaoImpl extends AddressFeldDao {

    private Context appContext;
    private static AddressFeldDaoImpl instance;


    private AddressFeldDaoImpl(Context context){
        this.appContext = context;
    }


    public static AddressFeldDaoImpl getInstance_(Context context){
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AddressFeldDaoImpl(context.getApplicationContext());
            instance.initDependencies();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initDependencies(){
        // This must come before initResolver, which reads this context to get the resolver; in the
        // other order the resolver lookup would fail.
        super.context = this.appContext;
        super.initResolver();
    }
}
