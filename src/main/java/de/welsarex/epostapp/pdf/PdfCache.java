/*
 * Keeps one PDF, chosen by content Uri, open in a shared PdfPageRenderer and serves its page
 * count, page sizes and rendered pages. Calls to open and release are counted: opening a new Uri
 * writes a lock file in the cache directory and opens the renderer, and the last release closes it
 * and deletes that file. All methods lock the one INSTANCE, so the static fields change together.
 */
package de.welsarex.epostapp.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import de.welsarex.epostapp.filetypes.DisplayKt;
import de.welsarex.epostapp.pdf.PdfPageRenderer.PageInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Keeps one PDF file open for rendering, shared by a reference count of its users.
 */
public final class PdfCache {
	public static final PdfCache INSTANCE = new PdfCache();

	private static String lockPath;
	private static Uri cachedUri;
	private static PdfPageRenderer renderer;
	/**
	 * Counts open calls not yet matched by release; it can fall below zero when release is called
	 * more often than open.
	 */
	private static final AtomicInteger openCount = new AtomicInteger(0);

	private PdfCache() {} // singleton

	public final synchronized void open(@NotNull Uri fileUri, @NotNull Context context) {
		try {
			synchronized (this) {
				// Opening the same Uri only adds a user. A different Uri removes the old lock
				// file and closes the old renderer; its users stay counted until they release.
				if (!Objects.equals(cachedUri, fileUri)) {
					if (cachedUri != null) {
						PdfCache pdfCache = PdfCache.INSTANCE;
						String path = pdfCache.cachePath(context, cachedUri);
						deleteFile(path);
					}
					cachedUri = null;

					if (renderer != null) {
						if (renderer != null)
							renderer.close();
					}
					// For example, two releases after one open leave -1; the reset makes this open
					// count 1.
					if (openCount.get() < 0)
						openCount.set(0);

					createLockFile(INSTANCE.cachePath(context, fileUri));
					renderer = new PdfPageRenderer(DisplayKt.defaultDisplaySize(context));

					// Opening the descriptor or the header check in PdfPageRenderer.open can throw
					// IOException, which reaches the caller unchecked through sneakyThrow.
					ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(fileUri, "r");
					PdfPageRenderer r = renderer;

					if (r != null) {
						r.open(descriptor);
					}
				}

				cachedUri = fileUri;
				openCount.incrementAndGet();
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@NotNull
	public final String cachePath(@NotNull Context context, @NotNull Uri fileUri) {
		File cacheDir = context.getCacheDir();

		// The name holds the Uri hash in hex, e.g. hash 255 gives pdflock_ff; two Uris with the
		// same hash share one lock file.
		return cacheDir.getAbsolutePath() + "/pdflock_" + Integer.toHexString(fileUri.hashCode());
	}

	private void createLockFile(@NotNull String path) throws IOException {
		FilesKt.writeText(new File(path), path, Charsets.UTF_8);

		lockPath = path;
	}

	private void deleteFile(@NotNull String path) {
		File f = new File(path);
		f.delete();
	}

	/**
	 * Returns the number of pages.
	 */
	public final int getPageCount() {
		synchronized (this) {
			PdfPageRenderer localRenderer = renderer;

			return localRenderer != null ? localRenderer.getPageCount() : 0;
		}
	}

	public final void release() {
		try {
			synchronized (this) {
				// Only the release that brings the count to zero or below closes the renderer and
				// clears the Uri, so the next open builds a new renderer.
				if (openCount.decrementAndGet() <= 0) {
					if (renderer != null)
						renderer.close();

					if (lockPath != null) {
						deleteFile(lockPath);
					}

					renderer = null;
					cachedUri = null;
				}
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Nullable
	public final Bitmap renderPage(int pageIndex) {
		synchronized (this) {
			PdfPageRenderer localRenderer = renderer;

			return localRenderer != null ? localRenderer.renderPage(pageIndex) : null;
		}
	}

	@NotNull
	public final PageInfo getPageInfo(int pageIndex) {
		synchronized (this) {
			PdfPageRenderer localRenderer = renderer;

			PageInfo info = localRenderer != null ? localRenderer.getPageInfo(pageIndex) : null;

			if (info == null) {
				// With no renderer, callers get width 0, height 0 and index -1 instead of null.
				info = new PageInfo(0, 0, -1);
			}

			return info;
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the original exception be thrown as is; the RuntimeException
		// return type only lets callers write throw.
		throw (T) thrown;
	}
}
