/*
 * Supplies FileBrowser with the device's storage roots taken from a Context, assigning them in the
 * constructor so that initialize() can later choose a start directory.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;

import de.welsarex.epostapp.tools.StoragePathsSingleton;

public final class AndroidFileBrowser extends FileBrowser {
	private Context context;

	private AndroidFileBrowser(Context context) {
		this.context = context;
		initRoots();
	}

	public static AndroidFileBrowser create(Context context) {
		return new AndroidFileBrowser(context);
	}

	private void initRoots() {
		roots = StoragePathsSingleton.getInstance(context);
	}
}
