/*
 * Two-way answer interface. ConfirmAdapter routes cancels to onNegative.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

public interface ConfirmListener {
	void onPositive();
	void onNegative();
}
