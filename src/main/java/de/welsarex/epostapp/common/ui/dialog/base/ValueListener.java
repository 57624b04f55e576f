/*
 * Like ThreeButtonListener, but each call receives the tag set on the dialog.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

public interface ValueListener {
	void onPositive(Object tag);
	void onNegative(Object tag);
	void onCancel(Object tag);
}
