/*
 * Shows a list dialog for choosing a document type and reports the choice to an ItemListener. Both
 * public entry points build an ordered list of string resource ids and pass it to showChoices. The
 * fax entry is added only when FeatureAccess allows it for the current session and user data. A
 * tapped label is mapped back to its resource id by comparing text, so the listener gets both the
 * row position and a stable id. Cancelling the dialog calls the listener's onConfirm. The session
 * and documentSettings fields must be set before a chooser is shown.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.EPostDialogBase;
import de.welsarex.epostapp.common.ui.dialog.base.ItemListener;
import de.welsarex.epostapp.features.base.FeatureAccess;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.storage.data.UserIdentityDao;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypeDialog extends AlertDialogs {

	ApiServiceImpl api;
	UserIdentityDao documentSettings;
	LoginManager session;

	/**
	 * Passes this object to the application component for injection; subclasses call it after
	 * setting their own fields.
	 */
	public void inject() {
		EPostApplication.getInstance().getAppComponent().inject(this);
	}

	public void getSelectedIndex(final ItemListener listener) {
		showShareChooserWithTitle(listener, getContext().getString(R.string.string_select_document_type_for_share));
	}

	/**
	 * With fax enabled the rows are [EPB, fax]; with it disabled there is only [EPB].
	 */
	private void showShareChooserWithTitle(final ItemListener listener, String title) {
		final List<Integer> list = new ArrayList<Integer>();
		list.add(R.string.string_document_type_epb);

		if (isFaxEnabled()) {
			list.add(R.string.string_document_type_fax);
		}

		showChoices(listener, title, list);
	}

	public void getSelectedId(final ItemListener listener) {
		showNewDocumentChooserWithTitle(listener, getContext().getString(R.string.string_select_document_type_for_share));
	}

	/**
	 * Row positions shift with the fax option. With fax disabled, tapping the second row reports
	 * which 1 and the open-document id. With fax enabled, that id is reported as which 2.
	 */
	private void showNewDocumentChooserWithTitle(final ItemListener listener, String title) {
		final List<Integer> list = new ArrayList<Integer>();
		list.add(R.string.string_document_new_epb);
		if (isFaxEnabled()) {
			list.add(R.string.string_document_new_fax);
		}
		list.add(R.string.string_open_document);

		showChoices(listener, title, list);
	}

	private boolean isFaxEnabled() {
		return FeatureAccess.canSendFax(session, documentSettings);
	}

	/**
	 * Labels are resolved in list order, so label position i always matches list.get(i).
	 */
	private static CharSequence[] toLabels(Context context, List<Integer> list) {
		CharSequence[] res = new CharSequence[list.size()];
		for (int i = 0; i < list.size(); i++) {
			res[i] = context.getString(list.get(i));
		}
		return res;
	}

	/**
	 * Matching ignores case and returns the first hit. Integer.MAX_VALUE signals that no label
	 * matched the tapped text.
	 */
	private static int findIdByLabel(Context context, List<Integer> list, CharSequence label) {
		for (int i = 0; i < list.size(); i++) {
			if (context.getString(list.get(i)).equalsIgnoreCase(label.toString())) {
				return list.get(i);
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * The list is captured final so the click callback can turn the tapped text back into an id
	 * from the same list that produced the labels.
	 */
	private void showChoices(final ItemListener listener, String title, final List<Integer> list) {
		showListDialog(title, "", toLabels(getContext(), list), true, true, new ButtonListener() {
			@Override
			public void onItemClick2(EPostDialogBase dialog, Object tag, int which, long id, CharSequence text) {
				if (listener != null) {
					listener.onItemSelected(which, findIdByLabel(getContext(), list, text),text);
				}
			}

			@Override public void onPositive(EPostDialogBase dialog, Object tag, int which, long id) { }
			@Override public void onNegative(EPostDialogBase dialog, Object tag, int which, long id) { }
			@Override public void onNeutral(EPostDialogBase dialog, Object tag, int which, long id) { }
			@Override public void onCancel(EPostDialogBase dialog, Object tag, int which, long id) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
			@Override public void onDismiss(EPostDialogBase dialog, Object tag, int which, long id) { }
		});
	}
}
