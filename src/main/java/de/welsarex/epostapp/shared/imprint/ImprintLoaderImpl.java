/*
 * Despite its name, getInstance builds a fresh loader on each call. Within the constructor, init
 * fills settings and errorLogger from context-based singletons and then runs inject.
 */
package de.welsarex.epostapp.shared.imprint;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class ImprintLoaderImpl extends ImprintLoader {
    private Context context;

    private ImprintLoaderImpl(Context context) {
        this.context = context;
        init();
    }

    public static ImprintLoaderImpl getInstance(Context context) {
        return new ImprintLoaderImpl(context);
    }

    private void init() {
        this.settings = ConfigManager.getInstance(context);
        this.errorLogger = AppCrashReporter.getInstance(context);
        this.inject();
    }

}
