/*
 * Holds the privacy page logic. dispatchPendingResult places a full-size WebView in content_frame,
 * fills it through loadHtml and sets up the toolbar. Back and the home button close the screen
 * with a slide-out animation, and configuration changes are passed on to the toolbar handler.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.content.res.Configuration;
import android.util.Base64;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

import java.nio.charset.StandardCharsets;

/**
 * Privacy information screen, built like the about screen: the bundled page html/privacyinfo.html
 * is shown in a WebView in content_frame. toolbarHelper must be set before the layout is.
 */
public class PrivacyInfoBaseActivity
        extends BaseActivity
{
    private final LogFactory.TaggedLogger logger = LogFactory.getLogger(getClass());

    ToolbarHandler toolbarHelper;

    WebView webView;

    public void dispatchPendingResult()
    {
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        webView = new WebView(this);
        contentFrame.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // loadHtml uses webView, so it must come after the view is created.
        loadHtml();

        toolbarHelper.setupToolbar();
        toolbarHelper.setTitleResource(R.string.fragment_item_privacy_info__name);
    }

    /**
     * An unreadable asset is only logged and shows an empty page.
     */
    void loadHtml()
    {
        String htmlStr = "";
        try
        {
            htmlStr = AssetReader.readString(getAssets().open("html/privacyinfo.html"));
        }
        catch (Exception e)
        {
            logger.errorWithCause(e.getMessage(), e);
        }
        // The page is passed as Base64 so that WebView.loadData does not have to handle characters
        // such as # or % in raw HTML. The UTF-8 bytes match the charset declared in the MIME type.
        String base64data = Base64.encodeToString(htmlStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        webView.loadData(base64data, "text/html; charset=utf-8", "base64");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Home goes through onBackPressed so it gets the same exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // This is called after super.onBackPressed, which finishes the activity, so that it
        // replaces the closing animation.
        overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Relies on toolbarHelper, which the subclass sets before onCreate.
        toolbarHelper.onConfigurationChanged(newConfig);
    }
}
