/*
 * Supplies one shared UserIdentityFaxNumberDao on the application context, with its fax number
 * store taken from ContextFaxNumberStorage when it is first created.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityFaxNumberDaoImpl extends UserIdentityFaxNumberDao {

    private Context appContext;
    private static UserIdentityFaxNumberDaoImpl instance;


    private UserIdentityFaxNumberDaoImpl(Context context){
        this.appContext = context;
    }


    public static UserIdentityFaxNumberDaoImpl getInstance_(Context context){
        // Later calls skip this block and return the existing instance, ignoring the context they
        // pass.
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UserIdentityFaxNumberDaoImpl(context.getApplicationContext());
            instance.initDependencies();

            OnViewChangedNotifier.replaceNotifier(old);
        }

        return instance;
    }


    private void initDependencies(){
        // faxNumberDao must be set before use, because number lookups and link creation call it.
        this.faxNumberDao = ContextFaxNumberStorage.getInstance_(this.appContext);
        this.context = this.appContext;
    }
}
