/*
 * Builds a LetterNavigator for the given context. The constructor fills its letter store from
 * FolderStorage and sets its context field, so the navigation methods can be called as soon as
 * create returns.
 */
package de.welsarex.epostapp.mailbox.views;

import android.content.Context;

import de.welsarex.epostapp.storage.data.FolderStorage;

/**
 * external wiring for LetterNavigator
 */

public final class InjectedLetterNavigator extends LetterNavigator {
    private InjectedLetterNavigator(Context context) {
        this.appContext = context;

        bindStorage();

    }

    public static InjectedLetterNavigator create(Context context) {
        return new InjectedLetterNavigator(context);
    }

    private void bindStorage() {
        this.storage      = FolderStorage.getInstance_(this.appContext);

        this.context      = this.appContext;

    }

    private Context appContext;
}
