/*
 * Turns help screen actions into Navigator calls. navigator is not set here and must be filled in,
 * as HelpPresenterImpl does.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import de.welsarex.epostapp.shared.views.Navigator;

public class HelpPresenter
{
    Navigator navigator;

    public void openAboutApp()
    {
        navigator.openAboutApp();
    }

    public void openMarketPage()
    {
        navigator.openMarketPage();
    }

    /**
     * Open the configured HelpUrl.
     */
    public void openHelpUrl()
    {
        navigator.openConfiguredUrl();
    }
}
