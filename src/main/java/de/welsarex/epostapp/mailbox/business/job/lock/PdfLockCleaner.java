/*
 * Scans the context's cache directory for regular files whose names start with pdflock_. Each one
 * found is reported to the crash reporter and to Crashlytics, then deleted. A failed delete is
 * only written to the Android log, so that file stays for a later run. The context field must be
 * set first, as InjectedPdfLockCleaner does.
 */
package de.welsarex.epostapp.mailbox.business.job.lock;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.logging.LogMessage;

import com.crashlytics.android.Crashlytics;

import java.io.File;

/**
 * service for checking and deleting PDF lock files
 */

public class PdfLockCleaner {

    Context context;

   public void cleanLockFiles() {
       for (String fileName : this.context.getCacheDir().list()) {
           if (fileName.startsWith("pdflock_")) {
               File lockFile = new File(this.context.getCacheDir(), fileName);
               if (lockFile.isFile()) {
                   // perform logging
                   reportLock(lockFile.getAbsolutePath() + File.pathSeparator + fileName);

                   // remove the file
                   if (! lockFile.delete()) {
                       Log.e(getClass().getSimpleName(), "can't delete lock file " + fileName);
                   }
               }
           }
       }
   }



    private void reportLock(String fileName) {
        AppCrashReporter.getInstance(context).endTracking(new LogMessage().append("report pdf lock"));
        Crashlytics.logException(new PdfLockException("pdf lock found"));
    }



    /**
     * Exists only to give Crashlytics a non-fatal entry for a found lock file; the shown code
     * never throws it.
     */
    static class PdfLockException extends RuntimeException {

        public PdfLockException(String msg ) {
            super(msg);
        }
    }


}
