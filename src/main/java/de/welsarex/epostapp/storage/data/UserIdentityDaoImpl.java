/*
 * Supplies one shared UserIdentityDao on the application context and wires its five collaborators,
 * each taken from its own factory.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityDaoImpl extends UserIdentityDao {

    private Context appContext;
    private static UserIdentityDaoImpl instance;


    private UserIdentityDaoImpl(Context context){
        this.appContext = context;
    }


    public static UserIdentityDaoImpl getInstance_(Context context){
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UserIdentityDaoImpl(context.getApplicationContext());
            instance.initDependencies();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initDependencies(){
        // UserIdentityAddressDaoImpl also takes the AddressDaoImpl singleton, so this DAO and that
        // link DAO share one AddressDao.
        this.faxNumberLinkDao = UserIdentityFaxNumberDaoImpl.getInstance_(this.appContext);
        this.addressFeldLinkDao = UserIdentityAddressFeldDaoImpl.getInstance_(this.appContext);
        this.addressLinkDao = UserIdentityAddressDaoImpl.getInstance_(this.appContext);
        this.addressDao = AddressDaoImpl.getInstance_(this.appContext);
        this.faxNumberDao = ContextFaxNumberStorage.getInstance_(this.appContext);
        // Set last; none of the factory calls above read this field, because they are given
        // appContext.
        this.context = this.appContext;
    }
}
