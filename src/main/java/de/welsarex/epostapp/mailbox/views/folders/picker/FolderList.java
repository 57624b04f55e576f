/*
 * Holds the folders offered by the picker, the list entries built from them, and the folder the
 * user chose.
 */
package de.welsarex.epostapp.mailbox.views.folders.picker;

import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.epostapp.mailbox.model.MailboxMessage;

import java.util.ArrayList;
import java.util.List;

public class FolderList {
	
	private List<MailboxMessage> folders;
	private MailboxMessage selectedFolder;
	private List<FileEntry> folderItems;

	/**
	 * Entries are rebuilt in the same order as the folders, so a list position is also an index
	 * into folders.
	 */
	public void setFolders(List<MailboxMessage> folders) {
		this.folders = folders;
		buildFolderItems(folders);
	}
	
	public List<FileEntry> getFolderItems() {
		return folderItems;
	}
	
	public MailboxMessage getSelectedFolder() {
		return selectedFolder;
	}
	
	private List<FileEntry> buildFolderItems (List<MailboxMessage> folders) {
		ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
		for(MailboxMessage summary : folders) {
			entries.add(new FileEntry(summary.summary, 1));
        }
		folderItems = entries;
		return entries;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list. The selection stays in
	 * place until another call replaces it.
	 */
	public void selectFolderAt(int position) {
		selectedFolder = folders.get(position);
	}
}
