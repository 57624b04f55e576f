/*
 * Runs the upload destination dialog across two threads. Every override that touches views checks
 * whether it is already on the main looper's thread: if so it calls the inherited method directly,
 * and otherwise it posts the call to UiThreadExecutor with an empty id and zero delay.
 * onItemSelected and goUp go the other way and run on BackgroundExecutor, because they reach the
 * repositories and the metadata sync through the model. When the inherited logic then calls the UI
 * overrides, those calls are posted back to the main thread. As a result, view changes can run
 * after the background task has already returned and cleared its busy flag.
 */
package de.welsarex.epostapp.savedialog;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.ContextFileSelectorAdapter;
import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.model.FileInfo;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadUploadDialog extends UploadDestinationDialog {
	private Context context;

	private MainThreadUploadDialog(Context context) {
		this.context = context;
		initFields();
	}

	public static MainThreadUploadDialog create(Context context) {
		return new MainThreadUploadDialog(context);
	}

	/**
	 * Fills the inherited handler, adapter and model fields, and uses LocalCloudDocumentBrowser as
	 * the model.
	 */
	private void initFields() {
		errorHandler = AppCrashReporter.getInstance(context);
		adapter = ContextFileSelectorAdapter.create(context);
		model = LocalCloudDocumentBrowser.create(context);
	}

	@Override
	public void showNoConnectionError() {
		Looper mainThread = Looper.getMainLooper();
		// Comparing against the main looper's thread decides between a direct call and a posted
		// one.
		if (Thread.currentThread() == mainThread.getThread()) {
			super.showNoConnectionError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Inside the anonymous Runnable a plain super would refer to the Runnable's
                    // superclass, so the qualified form is needed to reach the dialog's inherited
                    // method.
                    MainThreadUploadDialog.super.showNoConnectionError();
                }
            }, 0L);
		}
	}

	@Override
	public void showCreateFolderError() {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.showCreateFolderError();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadUploadDialog.super.showCreateFolderError();
                }
            }, 0L);
		}
	}

	@Override
	public void showDocumentPicker(final List<FileInfo> folders, final List<Document> documents, final FolderPickListener callback) {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.showDocumentPicker(folders, documents, callback);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
	            @Override
	            public void run() {
	            	MainThreadUploadDialog.super.showDocumentPicker(folders, documents, callback);
	            }
	        }, 0L);
		}
	}

	@Override
	protected void onFileSelected(final int position) {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.onFileSelected(position);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
	            @Override
	            public void run() {
	            	MainThreadUploadDialog.super.onFileSelected(position);
	            }
	        }, 0L);
		}
	}

	@Override
	protected void enableConfirm() {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.enableConfirm();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
	            @Override
	            public void run() {
	            	MainThreadUploadDialog.super.enableConfirm();
	            }
	        }, 0L);
		}
	}

	@Override
	protected void disableConfirm() {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.disableConfirm();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
	            @Override
	            public void run() {
	            	MainThreadUploadDialog.super.disableConfirm();
	            }
	        }, 0L);
		}
	}

	@Override
	protected void refreshItems(final List<FileEntry> items) {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.refreshItems(items);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
	            @Override
	            public void run() {
	            	MainThreadUploadDialog.super.refreshItems(items);
	            }
	        }, 0L);
		}
	}

	@Override
	protected void showItems(final List<FileEntry> items) {
		Looper mainThread = Looper.getMainLooper();
		if (Thread.currentThread() == mainThread.getThread()) {
			super.showItems(items);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
	            @Override
	            public void run() {
	            	MainThreadUploadDialog.super.showItems(items);
	            }
	        }, 0L);
		}
	}

	@Override
	public void onItemSelected(final int position) {
		// Selection handling runs on a background executor task with an empty id, zero delay and
		// an empty serial.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainThreadUploadDialog.super.onItemSelected(position);
                } catch (Throwable throwable) {
                    // Any Throwable is handed to the default uncaught handler. This call needs
                    // that handler to be set, or it fails with a NullPointerException inside this
                    // task.
                    Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    exceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
	}

	@Override
	protected void goUp() {
		// Navigating up also rebuilds entries from the model, so it runs in the background like
		// selection.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainThreadUploadDialog.super.goUp();
                } catch (Throwable throwable) {
                    Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    exceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
	}

}
