/*
 * Callbacks through which SettingsPresenter writes stored settings into the screen and reaches its
 * hosting Activity.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.app.Activity;

public interface SettingsView {

    void setUseKeychain(Boolean b);

    void setPullWifi(boolean b);

    void refreshTimeInterval();

    void setPushMessages(Boolean enabled);

    Activity getActivity();
}
