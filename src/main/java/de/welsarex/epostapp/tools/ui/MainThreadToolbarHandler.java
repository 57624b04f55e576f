/*
 * Makes the toolbar handler's layout work run on the Android main thread. The factory stores the
 * context, then initialize builds the action bar size helper and the navigation bar calculator. It
 * keeps the context as the activity only if it is an AppCompatActivity. onConfigurationChanged
 * runs the base logic directly on the main thread and queues it there from any other thread.
 * applyPadding is always queued, so during a configuration change it runs after the base method
 * has finished and invalidated the toolbar.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadToolbarHandler extends ToolbarHandler
{
	private MainThreadToolbarHandler(Context context)
	{
		super();
		this.context = context;
		initialize();
	}

	public static MainThreadToolbarHandler create(Context context)
	{
		return new MainThreadToolbarHandler(context);
	}

	private Context context;

	private void initialize()
	{
		actionBarSizeHelper = ActionBarSizeHelper.create(context);
		insetProvider = NavigationBarHeightCalc.create(context);
		// Any other context leaves activity null; setupToolbar checks for that before using it.
		if((context instanceof AppCompatActivity))
		{
			activity = (AppCompatActivity)context;
		} else
		{
			Log.w("ToolbarHandler_", (new StringBuilder()).append("Due to Context class ").append(context.getClass().getSimpleName()).append(", the @RootContext AppCompatActivity won't be populated").toString());
		}
	}

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            super.onConfigurationChanged(newConfig);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable(){
                @Override
                public void run()
                {
                    MainThreadToolbarHandler.super.onConfigurationChanged(newConfig);
                }
            }, 0L);
        }
    }

	@Override
	protected void applyPadding() {
		UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                MainThreadToolbarHandler.super.applyPadding();
            }
        }, 0L);
	}
}
