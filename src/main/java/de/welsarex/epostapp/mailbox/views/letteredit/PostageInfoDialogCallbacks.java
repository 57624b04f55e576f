/*
 * Maps the postage dialog's three actions onto the presenter: storing creates a new draft, sending
 * sends now, and cancelling cancels the send.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

public class PostageInfoDialogCallbacks implements PostageInfoDialog.PostageInfoDialogListener {

	LetterEditPresenter2 presenter;

	long letterId;

	public PostageInfoDialogCallbacks(LetterEditPresenter2 presenter, long letterId) {
		this.presenter = presenter;
		this.letterId = letterId;
	}

	@Override
	public void onStoreDrafts() {
		presenter.createNewDraft();
	}

	@Override
	public void onSendNow() {
		presenter.sendNow();
	}

	@Override
	public void onCancel() {
		presenter.cancelSend();
	}
}
