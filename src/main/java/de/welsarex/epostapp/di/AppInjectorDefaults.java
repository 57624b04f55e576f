package de.welsarex.epostapp.di;

import de.welsarex.epostapp.EPostApplication;

/**
 * Static helper with no state.
 */
public final class AppInjectorDefaults {
    // Bridges the generic injector method to the typed one.
    public static void $default$a(EPostAppComponent instance, Object app) {
        // Throws ClassCastException if app is not an EPostApplication.
        instance.inject((EPostApplication) app);
    }
}
