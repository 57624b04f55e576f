/*
 * Factory that builds a VersionSupport around a given context; the API level checks are inherited
 * unchanged from VersionSupport.
 */
package de.welsarex.epostapp.common.setup;

import android.content.Context;

public final class ContextVersionSupport extends VersionSupport {
	private Context context;

	private ContextVersionSupport(Context context) {
        this.context = context;
		initialize();
	}
	
	public static ContextVersionSupport create(Context context) {
		return new ContextVersionSupport(context);
    }
	
	private void initialize() {
		
    }
}
