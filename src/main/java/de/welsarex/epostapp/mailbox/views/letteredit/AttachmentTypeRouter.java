/*
 * Sends an attachment to the image importer or the PDF importer, chosen by the extension that
 * uriNameResolver resolves from its URI, and reports any other type to the listener as a failed
 * upload. setView hands the presenter to both importers, so both importers must be set before it
 * is called.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.common.uri.UriNameResolver;

import java.util.Arrays;

public class AttachmentTypeRouter {

	protected UriNameResolver uriNameResolver;

	protected String[] imageExtensions = {"jpg", "jpeg", "png", "bmp", "gif"};

	protected ImageAttachmentImporter imageImporter;

	protected PdfAttachmentImporter pdfImporter;

	protected LetterEditState2 editState;

	LetterEditPresenter2 presenter;

	public void setView(LetterEditPresenter2 view) {
		this.presenter = view;
		imageImporter.setLetterListener(view);
		pdfImporter.setLetterListener(view);
	}

	public void route(AttachmentInfo attachment, LetterEditListener listener) {
		// Only a letter with fewer than nine attachments imports anything; at nine or more the
		// attachment goes straight to onUploadFinished.
		if (editState.getAttachments().size() < 9) {
			String resolvedExtension = uriNameResolver.resolveExtension(attachment.getUri());
			if (isImageType(resolvedExtension)) {
				imageImporter.importImage(attachment, listener);
			} else if (isPdfType(resolvedExtension)) {
				pdfImporter.importPdf(attachment, listener);
			} else {
				routeOther(attachment, listener);
			}
		} else if (listener != null) {
			listener.onUploadFinished(attachment);
		}
	}
	
	/**
	 * Resets the attachment to visible, enabled, required and not deleted, then reports the
	 * failure.
	 */
	private void routeOther(AttachmentInfo attachmentInfo, LetterEditListener letterListener) {
		initNon(attachmentInfo);
        if (letterListener != null) {
            letterListener.onUploadFailed(attachmentInfo);
        }
	}
	
	private void initNon(AttachmentInfo attachmentInfo) {
		attachmentInfo.setDeleted(false);
		attachmentInfo.setHidden(Boolean.valueOf(false));
		attachmentInfo.setRequired(true);
		attachmentInfo.setEnabled(Boolean.valueOf(true));
	}
	
	public boolean isImageType(String extension) {
		if (extension != null && !extension.isEmpty()) {
			// The extension is lowercased before the lookup, so "PNG" becomes "png" and matches.
			return Arrays.asList(imageExtensions).contains(extension.toLowerCase());
		}
		return false;
	}

	/**
	 * A null or empty extension gives false; otherwise "PDF", "pdf" and "Pdf" all match.
	 */
	public boolean isPdfType(String extension) {
		if (extension != null && !extension.isEmpty()) {
			return extension.equalsIgnoreCase("pdf");
		}
		return false;
	}
}
