package de.welsarex.epostapp.storage.provider;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Cache database schema migrations.
 * 
 */
public final class CacheSchemaMigrations extends SchemaMigrations {

	private static CacheSchemaMigrations instance;

	private Context context;

	/**
	 * Constructor.
	 * 
	 * @param context application context
	 */
	private CacheSchemaMigrations(final Context context) {
		this.context = context;
	}
	
	/**
	 * @param context
	 *            any context; its application context is kept
	 * @return singleton instance of the object
	 */
	public static CacheSchemaMigrations getInstance_(final Context context){
		// Only the first call creates the instance; later calls ignore their context. The
		// application context is kept so the static field holds no shorter-lived context.
		if(instance == null) {
			// The current notifier is cleared while the instance is built and restored afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new CacheSchemaMigrations(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
		
	private void init() {
	}
	
}
