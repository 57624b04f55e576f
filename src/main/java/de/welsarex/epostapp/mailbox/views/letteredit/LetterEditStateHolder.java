/*
 * Lazily creates one process-wide LetterEditState2 tied to the application context. Its letter
 * type store is set and its data reset before first use.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.storage.data.LetterTypeStoreImpl;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LetterEditStateHolder extends LetterEditState2 {

	private static LetterEditStateHolder instance;

	private Context context;

	private LetterEditStateHolder(Context context) {
		this.context = context;
	}

	public static LetterEditStateHolder getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new LetterEditStateHolder(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	/**
	 * letterTypeStore is set before reset, and reset gives letterState its first value, so no
	 * accessor meets a null state.
	 */
	private void init() {
		letterTypeStore = LetterTypeStoreImpl.getInstance_(context);
		reset();
	}

}
