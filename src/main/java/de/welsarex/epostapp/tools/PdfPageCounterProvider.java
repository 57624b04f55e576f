/*
 * Factory for PdfPageCounter: create returns a new instance on every call, counting pages exactly
 * as the base class does.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

public final class PdfPageCounterProvider extends PdfPageCounter {
	private Context context;

	private PdfPageCounterProvider(Context context) {
		this.context = context;
		init();
	}

	public static PdfPageCounterProvider create(Context context) {
		return new PdfPageCounterProvider(context);
	}

	private void init() {
	}


}
