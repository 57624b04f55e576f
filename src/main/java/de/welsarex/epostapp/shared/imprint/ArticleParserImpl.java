/*
 * Builds a new ArticleParser on every create call and sets store from SingletonAppPreferences
 * inside the constructor. parseArticle can therefore dereference store as soon as create returns.
 */
package de.welsarex.epostapp.shared.imprint;

import android.content.Context;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;

public final class ArticleParserImpl extends ArticleParser {
    private Context context;

    private ArticleParserImpl(Context context) {
        this.context = context;
        init();
    }

    public static ArticleParserImpl create(Context context) {
        return new ArticleParserImpl(context);
    }

    private void init() {
        this.store = SingletonAppPreferences.getInstance(context);
    }
}
