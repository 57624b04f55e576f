/*
 * Routes a selected search result. Web-only results open a fixed URL, drafts open the editor, and
 * all other letters open the details screen, with the draft check made through letterStorage.
 */
package de.welsarex.epostapp.mailbox.views.foldercontentsearch;

import de.welsarex.epostapp.mailbox.views.LetterNavigator;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

import de.welsarex.util.base.Validators;

public class SearchController {

    LetterStore letterStorage;
    LetterNavigator mailboxNavigator;

	Navigator browserNavigator; 

	public void onSearchResultSelected(String folderUid, long letterId, Boolean isWebReceiptOnly) {
		// The Boolean is unboxed here, so a null value throws NullPointerException. The web-only
		// case never looks up the letter's state.
		if (isWebReceiptOnly) {
			browserNavigator.openUrl("http://www.mailservice.example");
		} else {
			boolean isLetterEditable = letterStorage.getLetterState(letterId).isDraft();
			if (isLetterEditable) {
				mailboxNavigator.openLetterEdit(folderUid, letterId);
			} else {
				mailboxNavigator.openLetterDetails(letterId);
			}
		}
	}

	public void onLetterAction(LetterTypeCacheProvider.SenderType documentTypes) {
		mailboxNavigator.openNewLetter(documentTypes);
	}

	/**
	 * A letter counts as cached when Validators.allNotEmpty accepts the uid that letterStorage
	 * returns for its id.
	 */
	public boolean isLetterCached(long letterId) {
        return Validators.allNotEmpty(letterStorage.getLetterUid(letterId));
	}
}
