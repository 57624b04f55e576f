/*
 * Factory for MimeTypes: create returns a new instance on every call, with the same lookups as
 * MimeTypes.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

public final class MimeTypeProvider extends MimeTypes {
	private Context context;

	private MimeTypeProvider(Context context) {
		this.context = context;
		init();
	}

	public static MimeTypeProvider create(Context context) {
		return new MimeTypeProvider(context);
	}

	private void init() {
	}
}
