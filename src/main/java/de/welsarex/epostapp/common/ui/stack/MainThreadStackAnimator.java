/*
 * StackAnimator that keeps view work on the main thread while the paced item loop runs elsewhere.
 * showItem and collapse run directly when called on the main thread and are otherwise posted to
 * it. animateItems goes to a background executor, and each slideIn or slideOut that its loop
 * triggers is posted back to the main thread, so only the waiting happens off the UI thread.
 */
package de.welsarex.epostapp.common.ui.stack;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadStackAnimator extends StackAnimator
{
	private Context initialContext;

	private MainThreadStackAnimator(Context context) {
        this.initialContext = context;
		init();
	}

	public static MainThreadStackAnimator create(Context context) {
		return new MainThreadStackAnimator(context);
	}

	private void init() {
	}

	@Override
	public void showItem(final int layer, final long sourceId, final int position)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showItem(layer, sourceId, position);
			return;
		}
		// Off the main thread the call is posted with no delay and returns before the stack has
		// changed.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadStackAnimator.super.showItem(layer, sourceId, position);
			}
		}, 0L);
	}

	@Override
	public void collapse()
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.collapse();
			return;
		}
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadStackAnimator.super.collapse();
			}
		}, 0L);
	}

	// runs in the background because the items are animated one after the other with pauses
	@Override
	protected void animateItems(final boolean reverse)
	{
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "")
        {
			@Override
			public void execute()
			{
				try {
					MainThreadStackAnimator.super.animateItems(reverse);
				}
				catch (Throwable e) {
					// Errors from the background task are handed to the process's default uncaught
					// exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	protected void slideOut(final StackItem item)
	{
		// Posted even when already on the main thread, so the animation starts from a later
		// message.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadStackAnimator.super.slideOut(item);
			}
		}, 0L);

	}

	@Override
	protected void slideIn(final StackItem item)
	{
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadStackAnimator.super.slideIn(item);
			}
		}, 0L);
	}
}
