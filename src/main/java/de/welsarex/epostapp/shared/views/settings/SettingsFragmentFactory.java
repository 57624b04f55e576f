/*
 * Returns a new fragment from SettingsFragment2's builder on each call.
 */
package de.welsarex.epostapp.shared.views.settings;

public class SettingsFragmentFactory
{

    public SettingsFragment createFragment()
    {
        return SettingsFragment2.builder().build();
    }
}
