package de.welsarex.epostapp.mailbox.views.trash;

import de.welsarex.epostapp.storage.data.LetterStore;

public class LetterTrashCheckBase {

	LetterStore letterStore;

	/**
	 * Check if this letter is in trash
	 *
	 * @param letterId local letter id
	 * @return true if the letter belongs to trash
	 */
	public boolean isInTrash(long letterId) {


		String folderName = letterStore.getFolderName(letterId);

		// Null-safe comparison: a letter without a folder name counts as not in trash.
		return "trash".equals(folderName);
	}
}
