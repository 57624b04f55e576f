/*
 * Creates a CrashNoteManager whose config and reporter are filled from the given context. Each
 * create call returns a new instance, and the context is kept as passed, not reduced to the
 * application context.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class ContextualCrashNoteManager
        extends CrashNoteManager {

    private Context context;

    private ContextualCrashNoteManager(Context context) {
        super();
        this.context = context;
        this.init();
    }

    public static ContextualCrashNoteManager create(Context context) {
        return new ContextualCrashNoteManager(context);
    }

    private void init() {
        this.config = ConfigManager.getInstance(this.context);
        this.reporter = AppCrashReporter.getInstance(this.context);
    }

}
