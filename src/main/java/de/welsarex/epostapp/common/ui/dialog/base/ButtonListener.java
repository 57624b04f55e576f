/*
 * Full callback contract called by the dialog builder and by the item listeners. Each call gets
 * the owning EPostDialogBase, the builder tag and the current selection, which is index -1 and id
 * Long.MIN_VALUE when nothing is selected.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

public interface ButtonListener {
    void onPositive(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId);
    void onNegative(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId);
    void onNeutral(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId);
    void onCancel(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId);
    /**
     * The item listeners in EPostDialogBase pass Integer.MIN_VALUE as selectedId and the row text
     * as value.
     */
    void onItemClick2(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId, CharSequence value);
    void onDismiss(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId);
}
