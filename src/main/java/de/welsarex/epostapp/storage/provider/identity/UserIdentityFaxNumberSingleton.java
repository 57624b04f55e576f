/*
 * Lazily builds the single UserIdentityFaxNumberTable subclass instance and returns it. Only the
 * first call constructs it, using that caller's application context; every later call gets the
 * same object back.
 */
package de.welsarex.epostapp.storage.provider.identity;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityFaxNumberSingleton extends UserIdentityFaxNumberTable {

	private static UserIdentityFaxNumberSingleton instance;
	
	private Context context;

	private UserIdentityFaxNumberSingleton(final Context context) {
		this.context = context;
	}
	
	/**
	 * @param context
	 *            any context; its application context is kept
	 * @return singleton instance of the object
	 */
	public static UserIdentityFaxNumberSingleton getInstance_(final Context context){
		if(instance == null) {
			// replaceNotifier(null) returns the current notifier, which is restored once init has
			// run.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new UserIdentityFaxNumberSingleton(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
	
	private void init() {
	}
}
