/*
 * Loads the imprint text, runs it through the parser, and tells the attached view to redraw when
 * parsing succeeds.
 */
package de.welsarex.epostapp.shared.views.imprint;

import de.welsarex.epostapp.shared.imprint.ArticleParser;
import de.welsarex.epostapp.shared.imprint.ImprintLoader;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

/**
 * Contains business logic for ImprintView.
 */
public class ImprintPresenter {

    private final LogFactory.TaggedLogger logger = LogFactory.getLogger(getClass());

    ArticleParser validator;
    ImprintLoader textProvider;

    private ImprintView view;

    public void showIfValid() {
        try {
            // The increment here and the decrement in finally keep IdlingTracker balanced even
            // when loading throws.
            IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
            String imprint = textProvider.getImprint();
            // setView must have been called first. The loaded string is not passed on; the view
            // redraws from its own source.
            if (validator.parseArticle(imprint)) {
                view.showText();
            }
        } catch (UnsatisfiedLinkError e) {
            logger.errorWithCause(e.getMessage(), e);
        } finally {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
        }
    }

    public void setView(ImprintView view) {
        this.view = view;
    }

}
