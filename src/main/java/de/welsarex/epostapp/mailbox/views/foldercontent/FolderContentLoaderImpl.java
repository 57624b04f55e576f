/*
 * Supplies FolderContentLoader's dependencies from an Android Context and moves its calls onto the
 * right threads. loadIfPresent does the folder lookup on a background executor. When the folder
 * exists, the inherited code calls startLoader, which dispatches to the override here and, because
 * it is on a non-main thread, posts the real start to the UI thread.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Wires the dependencies of {@link FolderContentLoader} and runs its loading on the UI thread or in the background.
 */
public final class FolderContentLoaderImpl extends FolderContentLoader
{
	private Context rootContext;

	/**
	 * Private, so instances come only from create, with every dependency assigned before the
	 * object is returned.
	 */
	private FolderContentLoaderImpl( Context context )
	{
		rootContext = context;
		initDependencies();
	}

	public static FolderContentLoaderImpl create( Context context )
	{
		return new FolderContentLoaderImpl( context );
	}

	private void initDependencies()
	{
		cursorLoader = de.welsarex.epostapp.storage.data.FolderStorage.getInstance_( rootContext );
		countRepository = de.welsarex.epostapp.storage.data.AppFolderDataService.getInstance_( rootContext );
		context = rootContext;
	}

	@Override
	public void startLoader( final String folderUid )
	{
		// LoaderManager has to be driven from the main thread, so a call that is already on it
		// runs at once and any other call is posted with no delay.
		if( Thread.currentThread() == Looper.getMainLooper().getThread() )
		{
			super.startLoader( folderUid );
		}
		else
		{
			UiThreadExecutor.runTask( "", new Runnable()
			{
				@Override
				public void run()
				{
					FolderContentLoaderImpl.super.startLoader( folderUid );
				}
			}, 0 );
		}
	}

	@Override
	public void loadIfPresent( final String folderUid )
	{
		BackgroundExecutor.execute( new BackgroundExecutor.Task( "", 0, "" )
		{
			@Override
			public void execute()
			{
				try
				{
					FolderContentLoaderImpl.super.loadIfPresent( folderUid );
				}
				catch( final Throwable e )
				{
					// Any failure of the lookup or of the start it triggers is handed to the
					// default uncaught exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException( Thread.currentThread(), e );
				}
			}
		} );
	}
}
