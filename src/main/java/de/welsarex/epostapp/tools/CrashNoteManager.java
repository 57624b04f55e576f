/*
 * Manages a crash note file at a fixed path in the app's data directory. hasCrashNote and
 * deleteCrashNote act only when config reports a test build, while loadCrashNote reads the file in
 * any build. Failures go to reporter. config and reporter must be set before use, as
 * ContextualCrashNoteManager does.
 */
package de.welsarex.epostapp.tools;

import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;

import java.io.File;
import java.io.IOException;

public class CrashNoteManager {

	ConfigReader config;

	CrashReporter reporter;

	synchronized public void deleteCrashNote() {
		if (this.config.isTestBuild()) {
			File f = new File("/data/data/de.welsarex.epostapp/files/log/de.welsarex.epostapp.crashnote");

			if (f.exists()) {
				// A failed delete is reported through trackEvent, not thrown, so the file can
				// still exist after this method returns.
				boolean worked = f.delete();
				if (!worked) {
					reporter.trackEvent(new LogMessage().setMessage("deleteCrashNote: delete failed"));
				}
			}
		}
	}

	public boolean hasCrashNote() {
		if (this.config.isTestBuild()) {
			File f = new File("/data/data/de.welsarex.epostapp/files/log/de.welsarex.epostapp.crashnote");
			return f.exists();
		} else {
			return false;
		}

	}

	synchronized public String loadCrashNote() {
		String note = "";
		try {
			// On IOException the failure is reported with endTracking and the empty string is
			// returned. Callers therefore cannot tell an unreadable file from an empty note.
			note = AssetReader.readFile("/data/data/de.welsarex.epostapp/files/log/de.welsarex.epostapp.crashnote");
		} catch (IOException e) {
			reporter.endTracking(new LogMessage()
											.setMessage("Could not load crash note")
											.setDetails(new ErrorDetail("error", e)));
		}
		return note;
	}

}
