/*
 * Each create call builds a new HtmlUtils that holds the given context. init does nothing, so the
 * result behaves exactly like HtmlUtils.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

public final class HtmlUtilsWithContext
        extends HtmlUtils {

    private Context context;

    private HtmlUtilsWithContext(Context context) {
        super();
        this.context = context;
        this.init();
    }

    public static HtmlUtilsWithContext create(Context context) {
        return new HtmlUtilsWithContext(context);
    }

    private void init() {

    }

}
