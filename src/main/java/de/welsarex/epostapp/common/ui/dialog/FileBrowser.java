/*
 * Tracks a current directory and lists its subdirectories plus files with accepted extensions.
 * initialize() picks the start directory and fills the entry list. openEntry and goUp change
 * currentDir and currentPath together and then relist. The entries list is replaced on every
 * listing, so callers must index it only with positions taken from the latest result. roots must
 * be assigned before initialize() runs.
 */
package de.welsarex.epostapp.common.ui.dialog;

import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.epostapp.common.ui.dialog.base.files.FileExtensionMatcher;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowser {
	private File currentDir;
	private String currentPath;
	private List<FileEntry> entries;

	/**
	 * Set by a subclass; defaultRootDir reads it.
	 */
	StoragePaths roots;
	String[] extensions;

	public void initialize() {
		extensions = defaultExtensions();
		currentDir = defaultRootDir();
		currentPath = currentDir.getAbsolutePath();
		this.listEntries(currentDir, extensions);
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Index i refers to the latest entries list. A name containing the current path moves to the
	 * parent directory. Any other name descends into a child. For example, leaving
	 * /storage/emulated/0/Download cuts at the last separator and gives /storage/emulated/0.
	 * Leaving /docs cuts to an empty string, which becomes the separator.
	 */
	public List<FileEntry> openEntry(int i) {
		String s = entries.get(i).getName();
		String newpath = "";
		if (s.contains(currentPath)) {
			newpath = currentDir.getAbsolutePath().substring(0, currentDir.getAbsolutePath().lastIndexOf(File.separatorChar));
			if (AssetReader.isEmpty((CharSequence) newpath)) {
				newpath = File.separator;
			}
		} else {
			String addpath = currentDir.getAbsolutePath() + File.separator;
			newpath = addpath + s;
		}
		currentDir = new File(newpath);
		currentPath = newpath;
		return this.listEntries(currentDir, extensions);
	}


	/**
	 * s is currentPath itself, so the first branch runs and the result is the parent of
	 * currentDir, following the same cut as openEntry.
	 */
	public List<FileEntry> goUp() {
		String s = currentPath;
		String newpath = "";

		if (s.contains(currentPath)) {
			newpath = currentDir.getAbsolutePath().substring(0, currentDir.getAbsolutePath().lastIndexOf(File.separator));
			if (AssetReader.isEmpty((CharSequence) newpath)) {
				newpath = File.separator;
			}
		} else {
			String addpath = currentDir.getAbsolutePath() + File.separator;
			newpath = addpath + s;
		}
		currentDir = new File(newpath);
		currentPath = newpath;
		return this.listEntries(currentDir, extensions);
	}


	public List<FileEntry> getEntries() {
		return entries;
	}

	public File getCurrentDir() {
		return currentDir;
	}

	/**
	 * Tries the downloads directory first, then external storage, then the root directory,
	 * skipping any that is null.
	 */
	private File defaultRootDir() {
		File tmp = roots.getDownloadsDir();
		if (tmp != null) {
			return tmp;
		}
		tmp = roots.getExternalStorageDir();
		if (tmp != null) {
			return tmp;
		}
		return roots.getRootDir();
	}

	private static String[] defaultExtensions() {
		return new String[]{".pdf", ".jpg", ".png"};
	}

	/**
	 * dir.list() returns null when dir cannot be listed. In that case the stored entries become an
	 * empty list instead of keeping the old ones. Matching entries are ordered by FileEntry's own
	 * ordering.
	 */
	private List<FileEntry> listEntries(File dir, String[] extensions) {
		List<FileEntry> entries = new ArrayList<FileEntry>();
		String[] filesInDir = dir.list();
		if (filesInDir != null) {
			List<FileEntry> dirFiles = new ArrayList<FileEntry>();
			for (String fileName : filesInDir) {
				File file = new File(dir, fileName);
				boolean isDir = file.isDirectory();
				boolean ok = isDir || matchesAnyExtension(extensions, file);
				if (ok) {
					// 1 = directory, 2 = file
					dirFiles.add(new FileEntry(fileName, isDir ? 1 : 2));
				}
			}
			entries.addAll(dirFiles);
			Collections.sort(entries);
		}
		this.entries = entries;
		return entries;
	}

	/**
	 * Returns at the first extension that FileExtensionMatcher accepts. An empty array matches
	 * nothing, which leaves only directories listed.
	 */
	private boolean matchesAnyExtension(String[] extensions, File file) {
		for (String ext : extensions) {
			if (FileExtensionMatcher.matches(file, ext)) {
				return true;
			}
		}
		return false;
	}

}
