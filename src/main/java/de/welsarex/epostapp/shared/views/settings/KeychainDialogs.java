/*
 * Maps each keychain and security prompt of the settings screen to fixed string resources and
 * hands it to the inherited AlertDialogs helpers, passing the caller's listener through unchanged.
 * The set and unset alerts share the same yes and no labels and differ only in their message text.
 */
package de.welsarex.epostapp.shared.views.settings;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;

public class KeychainDialogs
        extends AlertDialogs
{


    /**
     * Takes no listener, so callers cannot react to this message being closed.
     */
    public void showBackKeychainMessage()
    {

        showMessageDialog(R.string.open_android_security_settings_back_epost_use_keychain);
    }

    public void showSecurityHint(ThreeButtonListener listener)
    {

        showThreeButtonDialog(0, R.string.string_fragment_settings_security_alertdialog_security_hint_done_text, R.string.string_fragment_settings_security_alertdialog_security_hint_done_yes, R.string.string_fragment_settings_security_alertdialog_security_hint_done_no, true, listener);
    }

    /**
     * SettingsFragment shows this when the keychain checkbox becomes checked; its listener decides
     * whether the key flag is written.
     */
    public void showKeychainSetAlert(ThreeButtonListener listener)
    {

        showThreeButtonDialog(0, R.string.settings_fragment_use_keychain_alert_set, R.string.settings_fragment_use_keychain_alert_yes, R.string.settings_fragment_use_keychain_alert_no, true, listener);
    }

    public void showKeychainUnsetAlert(ThreeButtonListener listener)
    {

        showThreeButtonDialog(0, R.string.settings_fragment_use_keychain_alert_unset, R.string.settings_fragment_use_keychain_alert_yes, R.string.settings_fragment_use_keychain_alert_no, true, listener);
    }

    public void showSettingsBackHint(ConfirmListener listener)
    {

        showOkDialog(R.string.open_android_security_settings_back_key_hint, listener);
    }
}
