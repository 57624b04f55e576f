/*
 * Renders one PDF page to a JPEG file, stores it in the page cache and reports the outcome through
 * a ResultDispatcher. run opens the shared PdfCache instance for the document and posts a canceled
 * result if the thread is already interrupted. Otherwise it renders the page, releases PdfCache,
 * writes the bitmap to a temporary file and hands that file to CacheProvider.storeBitmap. Each
 * normal return sets the dispatcher's result and then posts the dispatcher to the
 * PageRenderService handler, so the callback runs there rather than on the rendering thread.
 */
package de.welsarex.epostapp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import de.welsarex.epostapp.pdf.PdfCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class PageRenderTask implements Runnable {
    private final Context context;
    private final CacheProvider cacheProvider;

    private final Uri originalUri;
    private final int page;

    private final ResultDispatcher resultTask;
    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale, fixed at 80 by the constructor.
     */
    private final int jpegQuality;

    public final Uri getOriginalUri() {
        return this.originalUri;
    }

    public final int getPage() {
        return this.page;
    }

    public final ResultDispatcher getResultTask() {
        return this.resultTask;
    }

    public PageRenderTask(Context context, CacheProvider cacheProvider, Uri originalFileUri, int page, ResultDispatcher pageRenderResultTask) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cacheProvider, "cacheProvider");
        Intrinsics.checkParameterIsNotNull(originalFileUri, "originalFileUri");
        Intrinsics.checkParameterIsNotNull(pageRenderResultTask, "pageRenderResultTask");
        this.context = context;
        this.cacheProvider = cacheProvider;
        this.originalUri = originalFileUri;
        this.page = page;
        this.resultTask = pageRenderResultTask;
        this.jpegQuality = 80;
    }

    @Override
    public void run() {
        PdfCache pdfCache = PdfCache.INSTANCE;
        // PdfCache is a single shared instance, so open and release bracket its use. Every return
        // path below releases it before a result is delivered.
        pdfCache.open(this.originalUri, this.context);
        // Interruption is checked only once, after opening and before rendering. Later
        // interruption during the run is not noticed.
        if (this.isThreadInterrupted()) {
            pdfCache.release();
            this.deliverResult(true);
            return;
        }
        // A document with no pages, or a page that renders to null, falls through to the failure
        // result at the end.
        if (pdfCache.getPageCount() > 0) {
            Bitmap bitmap = pdfCache.renderPage(this.page);
            if (bitmap != null) {
                // Released as soon as the bitmap exists, so PdfCache is not held during
                // compression and file writing.
                pdfCache.release();
                Uri cachedUri = this.cacheBitmap(this.originalUri, this.page, bitmap);
                // storeBitmap signals failure with Uri.EMPTY, which is reported as unsuccessful
                // but not canceled.
                if (!Intrinsics.areEqual(cachedUri, Uri.EMPTY)) {
                    PageRenderResult result = new PageRenderResult(true, false, this.originalUri, this.page, cachedUri);
                    this.resultTask.setResult(result);
                    // This path wraps the dispatcher in a FutureTask before posting, while
                    // deliverResult posts it bare. Either way, the handler ends up calling
                    // ResultDispatcher.run.
                    FutureTask futureTask = new FutureTask<>((Runnable) this.resultTask, null);
                    PageRenderService.Companion.get(this.context).getHandler().execute((Runnable) futureTask);
                } else {
                    this.deliverResult(false);
                }
                return;
            }
        }

        pdfCache.release();
        this.deliverResult(false);
    }

    /**
     * Posts an unsuccessful result with Uri.EMPTY. canceled is true for interruption and false for
     * a render or cache failure.
     */
    private final void deliverResult(boolean canceled) {
        PageRenderResult result = new PageRenderResult(false, canceled, this.originalUri, this.page, Uri.EMPTY);
        this.resultTask.setResult(result);
        PageRenderService.Companion.get(this.context).getHandler().execute((Runnable) this.resultTask);
    }

    private final boolean isThreadInterrupted() {
        Thread thread = Thread.currentThread();
        Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
        return thread.isInterrupted();
    }

    /**
     * Writes the bitmap as JPEG to a file with a random UUID name in the app cache directory,
     * marks that file deleteOnExit, and returns whatever Uri storeBitmap gives. Any exception from
     * creating the file or compressing is rethrown unchanged through sneakyThrow.
     */
    private final Uri cacheBitmap(Uri fileUri, int page, Bitmap bitmap) {
        try {
            File tmpFile = new File(this.context.getCacheDir(), UUID.randomUUID().toString());
            tmpFile.deleteOnExit();
            Closeable closeable = new FileOutputStream(tmpFile);
            Throwable error = null;

            try {
                FileOutputStream out = (FileOutputStream) closeable;
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, (OutputStream) out);
            } catch (Throwable caught) {
                error = caught;
                throw caught;
            } finally {
                // closeFinally closes the stream. If compress threw, a failure during close is
                // attached to the original exception as suppressed instead of replacing it.
                CloseableKt.closeFinally(closeable, error);
            }

            CacheProvider cacheProvider = this.cacheProvider;
            String uriString = fileUri.toString();
            Intrinsics.checkExpressionValueIsNotNull(uriString, "fileUri.toString()");
            return cacheProvider.storeBitmap(uriString, page, tmpFile);
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the throw here only marks the branch as ending and no
            // return value is needed.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
