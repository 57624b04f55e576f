/*
 * Receives the picked folder's title, or a cancellation, from the folder picker.
 */
package de.welsarex.epostapp.mailbox.views.folders.picker;

public interface FolderSelectionListener {
	
	public void onSelected(String folder);
	public void onCancel();
}
