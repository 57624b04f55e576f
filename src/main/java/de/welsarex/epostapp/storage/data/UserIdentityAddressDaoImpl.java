/*
 * Supplies one shared UserIdentityAddressDao on the application context, wired to the
 * AddressDaoImpl singleton, so it shares one AddressDao with every other user of that factory.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityAddressDaoImpl extends UserIdentityAddressDao {

    private Context appContext;
    private static UserIdentityAddressDaoImpl instance;


    private UserIdentityAddressDaoImpl(Context context){
        this.appContext = context;
    }


    public static UserIdentityAddressDaoImpl getInstance_(Context context){
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UserIdentityAddressDaoImpl(context.getApplicationContext());
            instance.initDependencies();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initDependencies(){
        // Both fields are set before the instance is returned: lookups and getOrCreateLink need
        // addressDao, and every query needs context.
        this.addressDao = AddressDaoImpl.getInstance_(this.appContext);
        this.context = this.appContext;
    }
}
