package de.welsarex.epostapp.common.ui.scroll;

import android.content.Context;

/**
 * Erzeugt einen {@link ScrollPositionStore}, dessen Context gesetzt und dessen
 * {@link ScrollPositionStore#init() init()} bereits aufgerufen ist.
 */
public final class ContextScrollPositionStore extends ScrollPositionStore
{

    private Context      storeContext;

    /**
     * context is assigned before init() because init reads it to open the preferences.
     */
    private ContextScrollPositionStore(Context context)
    {
        this.storeContext = context;

        bindContext();
    }

    /**
     * The private constructor makes this the only way to get an instance.
     */
    public static ContextScrollPositionStore create(Context context)
    {
        return new ContextScrollPositionStore(context);
    }

    private void bindContext()
    {
        this.context = this.storeContext;

        init();
    }
}
