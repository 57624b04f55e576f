/*
 * DisplayHelper built through create, which hands the given context to the inherited field that
 * every DisplayHelper query reads.
 */
package de.welsarex.epostapp.common.ui;

import android.content.Context;

public final class ContextDisplayHelper extends DisplayHelper
{
	private Context initialContext;

	private ContextDisplayHelper(Context context) {
		this.initialContext = context;
		init();
	}

	public static ContextDisplayHelper create(Context context) {
		return new ContextDisplayHelper(context);
	}

	private void init() {
        this.context = this.initialContext;
	}
}
