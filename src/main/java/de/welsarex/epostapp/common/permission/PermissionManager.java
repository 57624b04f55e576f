/*
 * Builds a PermissionRequester for a context: when the context is a BaseActivity it becomes the
 * activity that permission checks and requests go through, and any other context only logs a
 * warning.
 */
package de.welsarex.epostapp.common.permission;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.tools.ui.BaseActivity;

public final class PermissionManager extends PermissionRequester {
	private Context context;

	private PermissionManager(Context context) {
        this.context = context;
        bindActivity();
	}
	
	public static PermissionManager create(Context context) {
		return new PermissionManager(context);
    }
	
	private void bindActivity() {
        // If this check fails, the inherited activity field stays null, and both request methods
        // hand it to the platform calls unchanged.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("EPostPermissionManager_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }
}
