package de.welsarex.epostapp.di2;

import android.content.Context;

import de.welsarex.epostapp.tools.SecurityTools;
import de.welsarex.epostapp.tools.SecurityToolsImpl;

/**
 * This is part of the Dagger Dependency Injection framework.
 *
 * This class provides the SecurityTools
 */
public abstract class SecurityToolsModule {
    static SecurityTools provideSecurityTools(Context context) {
       return SecurityToolsImpl.getInstance(context);
    }
}
