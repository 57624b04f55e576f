package de.welsarex.epostapp.tools.swipe;

import android.content.Context;

/**
 * Implementation of the {@link ListSwipeController} bound to a {@link Context}.
 */
public final class ContextSwipeController extends ListSwipeController {

    private Context context;

    /**
     * Private; instances come only from create.
     */
    private ContextSwipeController(Context context) {

        super();

        this.context = context;
        init();
    }

    /**
     * Creates an instance of the {@link ContextSwipeController}.
     * 
     * @param context
     *            Context to use.
     * @return Returns the instance.
     */
    public static ContextSwipeController create(Context context) {

        return new ContextSwipeController(context);
    }

    private void init() {

    }
}
