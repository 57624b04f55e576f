/*
 * Help screen click handlers that pass each tap to presenter, which opens the store page, the
 * configured help URL or the about screen.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import de.welsarex.epostapp.tools.ui.BaseFragment;

public class HelpBaseFragment
        extends BaseFragment
{
    // click handlers, named after the ids of their views
    public void buttonview_help_rate_app() {
        presenter.openMarketPage();
    }

    public void buttonview_help_help() {
        presenter.openHelpUrl();
    }

    public void buttonview_about_aboutapp() {
        presenter.openAboutApp();
    }

    /**
     * Set by HelpFragment during onCreate; the handlers use it without a null check.
     */
    public HelpPresenter presenter;

}
