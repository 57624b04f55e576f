/*
 * Deletes the files in the context's cache directory that match a PatternFilenameFilter built from
 * the cached-file or temporary-file prefix of AllowedRootProvider followed by .*; the public
 * context field must be set before clear is called.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import de.welsarex.epostapp.details.AllowedRootProvider;
import de.welsarex.util.file.PatternFilenameFilter;

import java.io.File;

public class CacheCleaner {
	public Context context;

	/**
	 * Removes temporary and cached files.
	 */
	public void clear() {
		File cacheDir = context.getCacheDir();
		// Without a cache directory nothing is deleted.
		if (cacheDir != null) {
			deleteCachedFiles(cacheDir);
			deleteTemporaryFiles(cacheDir);
		}
	}

	private void deleteTemporaryFiles(File cacheDir) {
		deleteFiles(cacheDir.listFiles(
				new PatternFilenameFilter(AllowedRootProvider.INSTANCE.temporaryFilePrefix() + ".*")));
	}

	private void deleteCachedFiles(File cacheDir) {
		deleteFiles(cacheDir.listFiles(
				new PatternFilenameFilter(AllowedRootProvider.INSTANCE.cachedFilePrefix() + ".*")));
	}

	/**
	 * Each delete result is ignored, so a file that cannot be removed is left in place without
	 * notice.
	 */
	private void deleteFiles(File[] filesToDeleteFile) {
		for (File currentFile : filesToDeleteFile) {
			//noinspection ResultOfMethodCallIgnored
			currentFile.delete();
		}
	}

}
