/*
 * Builds an AppRestarter whose key manager and crash reporter come from singletons for the given
 * context. The caller still has to call setActivity before checkAndRestart.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.keygeneration.KeyManagerSingleton;

public final class ContextAppRestarter extends AppRestarter
{
    /**
     * Used only during construction to look up the singletons.
     */
    private Context context;

    private ContextAppRestarter(Context context)
    {
        this.context = context;
        injectDependencies();
    }

    public static ContextAppRestarter create(Context context)
    {
        return new ContextAppRestarter(context);
    }

    private void injectDependencies()
    {
        this.securityState = KeyManagerSingleton.getInstance(context);

        this.logger = AppCrashReporter.getInstance(context);
    }
}
