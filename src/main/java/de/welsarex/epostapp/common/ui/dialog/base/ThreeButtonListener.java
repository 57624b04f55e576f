/*
 * Answer interface that keeps cancel apart from the negative choice.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

public interface ThreeButtonListener {
	void onPositive();
	void onNegative();
	void onCancel();
}
