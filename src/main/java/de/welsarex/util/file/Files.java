/*
 * Splits a path's last segment at its final dot; dots in directory names are ignored.
 */
package de.welsarex.util.file;

import de.welsarex.util.base.Preconditions;

import java.io.File;

public final class Files {

	public static String getFileExtension(String filepath) {
		Preconditions.checkNotNull(filepath);
		String filename = new File(filepath).getName();
		int dotPos = filename.lastIndexOf('.');
		// For example, "dir.v2/a.tar.gz" gives "gz". ".bashrc" gives "bashrc", since its only dot
		// is at index 0.
		return dotPos == -1 ? "" : filename.substring(dotPos + 1);
	}
	
	public static String getNameWithoutExtension(String filepath) {
		Preconditions.checkNotNull(filepath);
		String filename = new File(filepath).getName();
		int dotPos = filename.lastIndexOf('.');
		// "a.tar.gz" gives "a.tar", and ".bashrc" gives "".
		return dotPos == -1 ? filename : filename.substring(0, dotPos);
	}
	
}
