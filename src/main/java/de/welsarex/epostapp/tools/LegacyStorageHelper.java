/*
 * Builds a new SessionStore on every getInstance call, filling its session and storage fields from
 * the shared app preferences and storage manager for the given context; no instance is cached.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

@Deprecated
public final class LegacyStorageHelper extends SessionStore {
	private Context context;

	private LegacyStorageHelper(Context context) {
		this.context = context;
		init();
	}

	public static LegacyStorageHelper getInstance(Context context) {
		return new LegacyStorageHelper(context);
	}

	private void init() {
		session = de.welsarex.epostapp.common.setup.SingletonAppPreferences.getInstance(context);
		storage = de.welsarex.epostapp.storage.StorageManager.getInstance_(context);
	}
}
