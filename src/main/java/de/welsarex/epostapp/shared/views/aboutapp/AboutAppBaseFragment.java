/*
 * Shows the bundled about page. loadHtml reads html/aboutapp.html from the assets and passes it to
 * webView as Base64 data. webView must be set before the call, and AboutAppFragment sets it when
 * its view appears.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.res.AssetManager;
import android.util.Base64;
import android.webkit.WebView;

import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.ui.BaseFragment;

import java.io.UnsupportedEncodingException;

public class AboutAppBaseFragment
        extends BaseFragment
{
    private final LogFactory.TaggedLogger logger = LogFactory.getLogger(getClass());

    WebView webView;

    void loadHtml() {
        String htmlStr = "";
        AssetManager am = requireActivity().getAssets();

        try {
            htmlStr = AssetReader.readString(am.open("html/aboutapp.html"));
        } catch (Exception e) {
            // A failed read is only logged; htmlStr stays empty and the WebView shows a blank
            // page.
            logger.errorWithCause(e.getMessage(), e);
        }

        String base64data = "";
        try {
            // Base64 avoids escaping characters such as '#' and '%' in the data passed to
            // loadData. UTF-8 matches the charset declared in mimeType.
            base64data = Base64.encodeToString(htmlStr.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            logger.errorWithCause(e.getMessage(), e);
        }

        String mimeType = "text/html; charset=utf-8";
        String encoding = "base64";

        webView.loadData(base64data, mimeType, encoding);

    }

}
