/*
 * Builds a LetterEditValidator whose view is the state object LetterEditStateHolder returns for
 * the given context, so validate calls have somewhere to collect errors and warnings.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.validation;

import android.content.Context;

import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditStateHolder;

public final class ContextLetterEditValidator extends LetterEditValidator {

    private Context context = null;

    private ContextLetterEditValidator(Context context) {
        super();
        this.context = context;
        // init must run after context is assigned, because it passes that context to
        // LetterEditStateHolder.
        this.init();
    }

    /**
     * Creates ContextLetterEditValidator and inits it
     *
     * @return the new validator
     */
    public static ContextLetterEditValidator create(Context context) {
        return new ContextLetterEditValidator(context);
    }

    private void init() {
        view = LetterEditStateHolder.getInstance(context);
    }
}
