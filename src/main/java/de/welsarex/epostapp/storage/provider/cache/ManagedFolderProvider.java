/*
 * Keeps one ManagedFolderProvider for the process, built on the first call to getInstance_ and
 * returned on every later call.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManagedFolderProvider extends CacheFolderProvider {
	private Context                    context;
	private static ManagedFolderProvider instance;

	private ManagedFolderProvider(Context context) {
		this.context = context;
	}

	public static ManagedFolderProvider getInstance_(Context context) {
		if (instance == null) {
			// The current view notifier is swapped out for null while the instance is built, then
			// the previous one is put back.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new ManagedFolderProvider(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void init() {
	}
}
