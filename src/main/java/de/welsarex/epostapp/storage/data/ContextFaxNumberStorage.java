package de.welsarex.epostapp.storage.data;

import android.content.Context;

/**
 * Creates a new {@link FaxNumberStorage} bound to the given context on every call
 * of {@link #getInstance_(Context)}.
 */
final public class ContextFaxNumberStorage extends FaxNumberStorage {

    /**
     * This field hides the superclass field. The constructor copies it to super.context, which is
     * the field FaxNumberStorage actually reads.
     */
    private Context context;
    private ContextFaxNumberStorage(Context ctx) {
        this.context = ctx;
        assignContext();
    }
    
    
    /**
     * Creates a new instance for the given context.
     *
     * @param ctx the context
     * @return a new instance
     */
    public static ContextFaxNumberStorage getInstance_(Context ctx) {
        return new ContextFaxNumberStorage(ctx);
    }
    
    /**
     * Assign context.
     */
    private void assignContext() {
        super.context = this.context;
    }

}
