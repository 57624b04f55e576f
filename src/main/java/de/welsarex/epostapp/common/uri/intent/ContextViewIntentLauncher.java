/*
 * Subclass that copies the Context passed to create into the inherited context field on
 * construction, so openWith can query activities and start the chooser.
 */
package de.welsarex.epostapp.common.uri.intent;

import android.content.Context;

public final class ContextViewIntentLauncher extends ViewIntentLauncher {
    private Context context2;

    private ContextViewIntentLauncher(Context context) {
        this.context2 = context;
        initContext();
    }

    public static ContextViewIntentLauncher create(Context context) {
        return new ContextViewIntentLauncher(context);
    }

    private void initContext() {
        this.context = this.context2;
    }
}
