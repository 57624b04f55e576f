/*
 * Runnable that passes a stored PageRenderResult to a callback when run. setResult must be called
 * before run, or run throws a NullPointerException. PageRenderTask sets the result and then posts
 * the dispatcher to a handler.
 */
package de.welsarex.epostapp.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResultDispatcher implements Runnable {
    private PageRenderResult result;

    /**
     * PageRenderFuture also calls this directly on cancel, bypassing the stored result.
     */
    private final Function1<PageRenderResult, Unit> callback;

    public final Function1<PageRenderResult, Unit> getCallback() {
        return this.callback;
    }

    public ResultDispatcher(Function1<? super PageRenderResult, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = (Function1<PageRenderResult, Unit>) callback;
    }

    @Override
    public void run() {
        Function1<PageRenderResult, Unit> callback = this.callback;
        PageRenderResult result = this.result;
        if (result == null) {
            Intrinsics.throwNpe();
        }

        callback.invoke(result);
    }

    public final void setResult(PageRenderResult result) {
        this.result = result;
    }
}
