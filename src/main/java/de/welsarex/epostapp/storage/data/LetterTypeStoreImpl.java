/*
 * Supplies one shared LetterTypeStore bound to the application context: the first getInstance_
 * call builds it, sets its context and creates its resolver, and later calls return that same
 * object.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LetterTypeStoreImpl extends LetterTypeStore
{
    private Context appContext;

    private static LetterTypeStoreImpl instance;

    private LetterTypeStoreImpl(Context context)
    {
        appContext = context;
    }

    public static LetterTypeStoreImpl getInstance_(Context context)
    {
        if (instance == null) {
            // The current notifier is cleared during construction and put back afterwards, so the
            // caller's notifier is unchanged when this returns.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LetterTypeStoreImpl(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies()
    {
        context = appContext;
        initResolver();

    }
}
