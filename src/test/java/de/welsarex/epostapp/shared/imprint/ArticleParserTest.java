/*
 * Runs the imprint parser under Robolectric against a sample page. It expects the parser to store
 * only the inner HTML of the article's text block, and to leave the stored imprint unchanged when
 * a page lacks that block or is null.
 */
package de.welsarex.epostapp.shared.imprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleParserTest {

    /** Only the article's text block is stored; a page without it, or none, keeps the stored page. */
    @Test
    public void storesTheArticleBlockAndKeepsTheStoredPageOtherwise() {
        ArticleParser parser = ArticleParserImpl.create(RuntimeEnvironment.getApplication());
        // The textblock sits inside the div whose class list marks an article; neither the nav div
        // before it nor the paragraph after it may reach the store.
        String page = "<html><body><div class=\"nav\">Menü</div>\n<div class=\"dp-table native-swipeable cl section article\">"
                + "<div class=\"textblock\"><h2>Impressum</h2>\n<p>Anschrift</p></div></div><p>Fuß</p></body></html>";

        assertTrue(parser.parseArticle(page));
        assertEquals("<h2>Impressum</h2>\n<p>Anschrift</p>", parser.store.imprintPage.get());

        // A textblock that is not inside that article div does not count, so parsing fails.
        assertFalse(parser.parseArticle("<html><div class=\"textblock\">anders</div></html>"));
        assertFalse(parser.parseArticle(null));
        // The value is read back through the app preferences singleton, which must still hold what
        // the first parse stored.
        assertEquals("<h2>Impressum</h2>\n<p>Anschrift</p>",
                SingletonAppPreferences.getInstance(RuntimeEnvironment.getApplication()).imprintPage.get());
    }
}
