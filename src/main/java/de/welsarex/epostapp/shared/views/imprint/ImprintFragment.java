/*
 * Base imprint page that renders the stored imprint HTML into a WebView and asks the presenter to
 * load and validate the imprint.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.webkit.WebView;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.tools.ui.BaseFragment;

/**
 * Page to display imprint
 */
public class ImprintFragment
    extends BaseFragment
    implements ImprintView {

    AppPreferences textSource;
    WebView webView;
    ImprintPresenter imprintPresenter;

    public void load() {
        imprintPresenter.setView(this);
        // The cached page is drawn at once, before the presenter runs. The presenter calls
        // showText again only when parseArticle returns true.
        showText();
        imprintPresenter.showIfValid();
    }

    @Override
    public void showText() {
        webView.loadData((String) textSource.imprintPage.get(), "text/html; charset=UTF-8", null);
    }
}
