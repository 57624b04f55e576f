package de.welsarex.epostapp.di2;

import android.content.Context;

import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

/**
 * This is part of the Dagger Dependency Injection framework.
 *
 * This class provides the NetworkHelper
 */
public abstract class SecurityToolsModule {
    static NetworkHelper provideSecurityTools(Context context) {
       return NetworkHelperInstance.getInstance(context);
    }
}
