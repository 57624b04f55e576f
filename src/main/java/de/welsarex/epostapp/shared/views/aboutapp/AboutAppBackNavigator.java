/*
 * Sends the about screen's back action to the help screen through navigator, which this class does
 * not assign.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import de.welsarex.epostapp.shared.views.Navigator;

public class AboutAppBackNavigator
{
    Navigator navigator;

    public void openHelp() {
        navigator.openHelp();
    }
}
