/*
 * Holds a single AddressTable subclass instance per process, built on the first getInstance_ call
 * with that caller's application context and returned unchanged to every later caller.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressSingleton extends AddressTable {

	private static AddressSingleton instance;
	
	private Context context;

	private AddressSingleton(final Context context) {
		this.context = context;
	}
	
	/**
	 * @param context
	 *            any context; its application context is kept
	 * @return singleton instance of the object
	 */
	public static AddressSingleton getInstance_(final Context context){
		if(instance == null) {
			// The previous notifier is swapped out for the construction and restored right after
			// it.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new AddressSingleton(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
	
	private void init() {
	}
}
