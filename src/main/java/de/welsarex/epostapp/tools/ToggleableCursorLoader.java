package de.welsarex.epostapp.tools;

import android.content.Context;
import android.net.Uri;

public class ToggleableCursorLoader extends androidx.loader.content.CursorLoader {

	private boolean enabled;

	public ToggleableCursorLoader( Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		super( context, uri, projection, selection, selectionArgs, sortOrder );
		setEnabled( true );
	}

	/**
	 * super.onContentChanged() runs only while enabled. The constructor enables it and setEnabled is private, so
	 * within this class it stays enabled.
	 */
	@Override
	public void onContentChanged() {
		if (isEnabled()) {
			super.onContentChanged();
		}
	}

	private boolean isEnabled() {
		return enabled;
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
