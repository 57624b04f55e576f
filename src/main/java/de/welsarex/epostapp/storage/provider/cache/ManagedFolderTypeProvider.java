/*
 * Keeps one ManagedFolderTypeProvider for the process, built on the first call to getInstance_ and
 * returned on every later call.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManagedFolderTypeProvider extends CacheFolderTypeProvider {
	private Context                    context;
	private static ManagedFolderTypeProvider instance;

	private ManagedFolderTypeProvider(Context context) {
		this.context = context;
	}

	public static ManagedFolderTypeProvider getInstance_(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			// Storing the application context rather than the one passed in keeps the singleton
			// from holding on to a short-lived caller such as an activity.
			instance = new ManagedFolderTypeProvider(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void init() {
	}
}
