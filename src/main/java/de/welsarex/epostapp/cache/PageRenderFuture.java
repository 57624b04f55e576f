/*
 * Wraps a PageRenderTask so it can be submitted to an executor and canceled. On cancel, it first
 * hands an unsuccessful, canceled result with Uri.EMPTY straight to the task's callback on the
 * calling thread. It then cancels the underlying FutureTask, whose completed value is always null.
 */
package de.welsarex.epostapp.cache;

import android.net.Uri;

import java.util.concurrent.FutureTask;

import kotlin.jvm.internal.Intrinsics;

public final class PageRenderFuture extends FutureTask<Void> {
    private final PageRenderTask task;

    public PageRenderFuture(PageRenderTask runnable) {
        super((Runnable) requireRunnable(runnable), null);
        this.task = runnable;
    }

    // Checks the argument before it is passed to the super constructor
    private static final PageRenderTask requireRunnable(PageRenderTask runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        return (PageRenderTask) runnable;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        this.task.getResultTask().getCallback().invoke(new PageRenderResult(false, true, this.task.getOriginalUri(), this.task.getPage(), Uri.EMPTY));
        return super.cancel(mayInterruptIfRunning);
    }
}
