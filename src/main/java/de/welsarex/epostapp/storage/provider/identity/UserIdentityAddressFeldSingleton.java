/*
 * Keeps one lazily built UserIdentityAddressFeldTable subclass instance. The first call to
 * getInstance_ creates it with the caller's application context, and every later call returns that
 * object.
 */
package de.welsarex.epostapp.storage.provider.identity;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityAddressFeldSingleton extends UserIdentityAddressFeldTable {

	private static UserIdentityAddressFeldSingleton instance;
	
	private Context context;

	private UserIdentityAddressFeldSingleton(final Context context) {
		this.context = context;
	}
	
	/**
	 * @param context
	 *            any context; its application context is kept
	 * @return singleton instance of the object
	 */
	public static UserIdentityAddressFeldSingleton getInstance_(final Context context){
		if(instance == null) {
			// Construction runs with no notifier installed; the one returned by replaceNotifier is
			// reinstalled afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new UserIdentityAddressFeldSingleton(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
	
	private void init() {
	}
}
