package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityAddressFeldDaoImpl extends UserIdentityAddressFeldDao {

    private Context appContext;
    private static UserIdentityAddressFeldDaoImpl instance;


    private UserIdentityAddressFeldDaoImpl(Context context){
        this.appContext = context;
    }


    /**
     * Creates one shared instance on the first call, bound to the application context. Later calls
     * ignore their context argument.
     */
    public static UserIdentityAddressFeldDaoImpl getInstance_(Context context){
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UserIdentityAddressFeldDaoImpl(context.getApplicationContext());
            instance.initDependencies();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    /**
     * addressFeldDao is the shared AddressFeldDaoImpl instance used by every caller.
     */
    private void initDependencies(){
        this.addressFeldDao = AddressFeldDaoImpl.getInstance_(this.appContext);
        this.context = this.appContext;
    }
}
