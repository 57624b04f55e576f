/*
 * Offers string helpers for HTML: detecting markup, turning newlines into <br/>, rendering HTML to
 * plain text with Android's Html, and collecting img src values with Jsoup.
 */
package de.welsarex.epostapp.tools;

import android.text.Html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    public boolean isHtml(String string) {
        if (string == null) {
            return false;
        }
        // The pattern is compiled on every call. find succeeds if a start tag with optional
        // attributes, an end tag, a comment or a CDATA section appears anywhere, so "a <b> c"
        // counts as HTML and "1 < 2" does not.
        Pattern htmlPattern = Pattern
                .compile("<(?:([a-zA-Z\\?][\\w:\\-]*)(\\s(?:\\s*[a-zA-Z][\\w:\\-]*(?:\\s*=(?:\\s*\"(?:\\\\\"|[^\"])*\"|\\s*'(?:\\\\'|[^'])*'|[^\\s>]+))?)*)?(\\s*[\\/\\?]?)|\\/([a-zA-Z][\\w:\\-]*)\\s*|!--((?:[^\\-]|-(?!->))*)--|!\\[CDATA\\[((?:[^\\]]|\\](?!\\]>))*)\\]\\])>");

        Matcher matcher = htmlPattern.matcher(string);
        return matcher.find();
    }

    /**
     * A null input gives the empty string. Each newline character becomes <br/>, and carriage
     * returns are kept.
     */
    public String newlinesToBr(String txt) {
        if (txt != null) {
            return txt.replace("\n", "<br/>");
        }
        return "";
    }

    public String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    public String[] extractImageUrls(String html) {
        List<String> imageList = new ArrayList<String>();
        String[] imageArray = new String[0];
        Document doc = Jsoup.parse(html);
        // Only img elements carrying a src attribute are taken, in document order, and each value
        // is returned as written. With no matches, the empty array is returned.
        Elements images = doc.select("img[src]");
        for (Element image : images) {
            imageList.add(image.attr("src"));
        }
        if (!imageList.isEmpty()) {
            imageArray = imageList.toArray(new String[imageList.size()]);
        }
        return imageArray;
    }
}
