/*
 * Estimates the size of a letter under edit as body bytes plus total attachment size, and counts
 * its attachments. setLetterEditView must be called before getSize.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;

public class LetterSizeCalculator {
	
	private LetterEditPresenter2 letterEditView;

	protected LetterEditState2 letterEdit;
	
	public void setLetterEditView(LetterEditPresenter2 view) {
		
		this.letterEditView = view;
	}
	
	private long bodySize() {
		String body;
		
		// Without a view the body counts as 0, even if the edit state holds text. A ready view
		// supplies the live text; otherwise the stored body is used.
		if (letterEditView.getView() != null) {
			if (letterEditView.getView().isViewReady()) {
				body = letterEditView.getView().getBody();
			} else {
				body = letterEdit.getBody();
			}

			// zwei Byte pro Zeichen
			if (!body.isEmpty()) {
				// Each character counts as two bytes, so a 5-character body gives 10.
				return body.length() * 2L;
			}
		}
		
		return 0;
	}
	
	public long getSize() {
		return bodySize() + letterEdit.getTotalAttachmentSize();
	}
	
	public int countAttachments() {
		int count = 0;
		for(EditAttachment a : letterEdit.getAttachments()) {
			if(a.getIndex() > 0) {
				count += a.getIndex();
			} else {
				// An attachment without a positive index is set to 1 and counted once, so this
				// call changes the edit state. Indices 3, 0 and -1 give 5.
				a.setIndex(1);
				count++;
			}
		}
		return count;
	}
}
