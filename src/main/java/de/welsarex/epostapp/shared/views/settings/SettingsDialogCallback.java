/*
 * Receives dialog button events on behalf of a SettingsPresenter. Only the positive button has an
 * effect: it hands the reported which value to setTimeIntervalIndex and then calls
 * saveTimeInterval, so the index is in place before saving. Negative, neutral, cancel, dismiss and
 * item clicks are no-ops, so backing out leaves the stored value unchanged.
 */
package de.welsarex.epostapp.shared.views.settings;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;

public class SettingsDialogCallback
        implements ButtonListener
{

    private final SettingsPresenter owner;

    public SettingsDialogCallback(SettingsPresenter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPositive(EPostDialogBase dialog, Object base, int which, long data)
    {
        owner.setTimeIntervalIndex(which);
        owner.saveTimeInterval();
    }

    @Override
    public void onItemClick2(EPostDialogBase dialog, Object base, int which, long data, CharSequence which2)
    {
    }

    @Override
    public void onNegative(EPostDialogBase dialog, Object edit, int data, long base)
    {
    }

    @Override
    public void onNeutral(EPostDialogBase dialog, Object data, int base, long edit)
    {
    }

    @Override
    public void onCancel(EPostDialogBase dialog, Object data, int base, long edit)
    {
    }

    @Override
    public void onDismiss(EPostDialogBase dialog, Object invisibleChar, int uriString, long networkRequest)
    {
    }
}
