/*
 * Lets code outside the package set the package-private api field of a DocumentTypeDialog.
 */
package de.welsarex.epostapp.common.ui.dialog;

import de.welsarex.epostapp.api.ApiServiceImpl;

public final class DocumentTypeDialogAccessor {

	public static void setApi(DocumentTypeDialog doctypeDialog, ApiServiceImpl apiServiceImpl) {
		doctypeDialog.api = apiServiceImpl;
	}
}
