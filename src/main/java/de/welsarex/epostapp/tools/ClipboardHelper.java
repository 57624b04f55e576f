/*
 * Reads the system clipboard's primary clip through the context field, which must be set first;
 * getItemText coerces the chosen item to text and returns an empty string when there is no primary
 * clip.
 */
package de.welsarex.epostapp.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
	Context context;

	public ClipboardManager getClipboardManager() {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public ClipData.Item getItem(int index) {
		return getClipboardManager().hasPrimaryClip() ? getClipboardManager().getPrimaryClip().getItemAt(index) : null;
	}

	public String getItemText(int index) {
		ClipData.Item firstItem = getItem(index);
		return firstItem != null ? firstItem.coerceToText(context).toString() : "";
	}
}
