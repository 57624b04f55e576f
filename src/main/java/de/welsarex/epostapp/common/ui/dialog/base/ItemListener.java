/*
 * Callback for a single row selection with its index, id and text, plus a confirm step.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

public interface ItemListener {
    void onItemSelected(int selectedIndex, long selectedId, CharSequence selectedValue);
    void onConfirm();
}
