package de.welsarex.epostapp.shared.imprint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.welsarex.epostapp.common.setup.AppPreferences;

public class ArticleParser {


    AppPreferences store;


    /**
     * Extracts the article text block from an HTML page and stores it.
     *
     * @param html The full html page
     * @return true if a text block was found
     */
    public boolean parseArticle(String html) {
        if (html == null) return false;

        String maintext = extractTextBlock(html);

        // When no block is found, the value stored earlier stays in place.
        if (maintext != null)
            this.store.imprintPage.put(maintext);

        // succeeds only if a text block has been extracted
        return maintext != null;
    }


    private String extractTextBlock(String content) {
        // (?s) lets . match line breaks. The lazy group stops at the first </div>, so a nested div
        // cuts the text short. The opening tags must match character for character.
        Pattern pattern = Pattern.compile("(?s)<div class=\"dp-table native-swipeable cl section article\"><div class=\"textblock\">(.*?)</div>");
        Matcher matcher = pattern.matcher(content);
        return (matcher.find()) ? matcher.group(1) : null;
    }


}
