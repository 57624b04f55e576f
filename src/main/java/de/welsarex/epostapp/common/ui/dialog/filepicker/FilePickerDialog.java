/*
 * Shows a dialog for browsing directories and choosing one file to upload. show() initializes the
 * FileBrowser, fills the adapter from its entries and builds the dialog with the current path as
 * the message. It then styles that message view and binds the back key. Each navigation replaces
 * the adapter items with the browser's new list, so adapter positions and browser indexes stay
 * aligned. Navigating disables the positive button and clears selectedPath; only choosing a file
 * enables the button and sets the path that confirm reports. browser, entryAdapter and the error
 * handler must be set before show() runs.
 */
package de.welsarex.epostapp.common.ui.dialog.filepicker;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import de.welsarex.dialog.ButtonType;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.FileBrowser;
import de.welsarex.epostapp.common.ui.dialog.FileSelectorAdapter;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.DialogBuilder;
import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.graphics.IconUtils;

import java.io.File;
import java.util.List;

public class FilePickerDialog extends AlertDialogs {

	/**
	 * Empty until a file is chosen, and cleared on every navigation.
	 */
	public String selectedPath = "";
	FileSelectorAdapter entryAdapter;
	FileBrowser browser;
	FilePickerListener listener;

	public void show(final FilePickerListener listener) {
		this.listener = listener;
		browser.initialize();
		FilePickerCallbacks clickListener = new FilePickerCallbacks(this);

		entryAdapter.setItems(browser.getEntries());
		entryAdapter.setOnItemClickListener(this);
		new DialogBuilder(this)
				.setTitleAndMessage(getContext().getString(R.string.dialog_filepicker_title_upload), browser.getCurrentPath())
		.setTextsRes(R.string.dialog_filepicker_upload, R.string.dialog_filepicker_cancel)

		.setAdapter2(entryAdapter)
				.applyItemLongClick()
				.setDisablePositive(true)
		.applyMultiChoice()
				.applyItemClick()
				.setButtonListener(clickListener)
		.show()
		;

		// These calls act on views that exist only after the dialog has been shown.
		configureTitle();
		styleUploadIcon();
		bindKeyListener();
	}

	/**
	 * At the root, the back key is passed on so the dialog handles it normally. Elsewhere both
	 * key-down and key-up are consumed, but only key-up moves up, so one press climbs one level.
	 */
	private void bindKeyListener() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (isAtRoot()) {
						return false;
					} else {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							goUp();
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Puts the up-arrow at the start of the path text, scaled to 18dp square with 12dp padding and
	 * converted to pixels for the screen's density.
	 */
	private void styleUploadIcon() {
		TextView ct = this.getContentView();
		Resources r = this.getHost().getActivity().getResources();
		ct.setCompoundDrawables(
				IconUtils.resizeDrawable(r.getDrawable(R.drawable.up_arrow),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, r.getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, r.getDisplayMetrics()))
				, null, null, null);
		ct.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics()));
	}

	/**
	 * The path is kept on one line and scrolls once as a marquee when it is too long.
	 */
	private void configureTitle() {
		getContentView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
		getContentView().setMarqueeRepeatLimit(1);
		getContentView().setSingleLine(true);
	}

	@Override
	public void onItemSelected(int which) {
		if (entryAdapter.isDirectory(which)) {
			openDirectory(which);
		} else {
			selectEntry(which);
		}
	}

	/**
	 * which is an adapter position, and it indexes the browser's entries; this works because the
	 * adapter was filled from that same list.
	 */
	protected void openDirectory(int which) {
		setButtonEnabled(ButtonType.POSITIVE, false);
		List<FileEntry> newitems = browser.openEntry(which);
		if (newitems != null) {
			entryAdapter.setItems(newitems);
		}
		selectedPath = "";
		setText2(browser.getCurrentPath());
	}


	/**
	 * The path joins the current directory with the entry name, as in /storage/emulated/0/Download
	 * + / + a.pdf.
	 */
	protected void selectEntry(int which) {
		setText2(browser.getCurrentPath());
		setButtonEnabled(ButtonType.POSITIVE, true);
		String parent = browser.getCurrentDir().getAbsolutePath();
		String child = entryAdapter.getItem(which).getName();
		selectedPath = parent + File.separator + child;

	}

	/**
	 * Requires show() to have set listener.
	 */
	protected void confirm() {
		listener.onFileSelected(selectedPath);
	}

	/**
	 * Compares the displayed path rather than the browser's state, so it depends on setText2 being
	 * updated after every move.
	 */
	private boolean isAtRoot() {
		return "/".equals(getText2());
	}

	public void goUp() {
		if (isAtRoot()) {
			return;
		}

		setButtonEnabled(ButtonType.POSITIVE, false);
		List<FileEntry> newentries = browser.goUp();
		entryAdapter.setItems(newentries);
		selectedPath = "";
		setText2(browser.getCurrentPath());
	}

}
