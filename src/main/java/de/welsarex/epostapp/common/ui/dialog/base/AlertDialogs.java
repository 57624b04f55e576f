/*
 * Offers ready-made dialogs built through the inherited createBuilder chain. It also adapts the
 * simple ConfirmListener, ValueListener and ThreeButtonListener callbacks to the six-method
 * ButtonListener that the builder expects. Each show method sets the title, message, action texts,
 * cancelability and a listener, then shows the dialog at once. The adapters forward only positive,
 * negative and cancel events and drop the neutral, item-click and dismiss events. The builder's
 * lifecycle callback maps a dismiss to onPositive and a cancel to onNegative, so a ConfirmListener
 * hears onNegative both for the negative action and for a cancel.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

import android.view.View;
import android.widget.AdapterView;

import de.welsarex.epostapp.R;

public class AlertDialogs extends EPostDialogBase implements AdapterView.OnItemClickListener {

	/**
	 * Always null. ConfirmAdapter skips every call when its listener is null, so dialogs using
	 * this field close without notifying anyone.
	 */
	private final static ConfirmListener defaultListener = null;

	/* Specific Dialogs */

	public void showNoConnectionError() {
        // This call resolves to the five-argument int overload, so the third resource is shown
        // through setMessageRes as the neutral text, and the dialog can be cancelled.
        this.showConfirmDialog(
            R.string.string_fragment_folder_content_errormessage_no_connection,
            R.string.string_fragment_folder_content_errormessage_no_connection_message,
            R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok,
        true, defaultListener
        );
	}

	/**
	 * Same shape as showNoConnectionError, but with the folder-creation error texts.
	 */
	public void showCreateFolderError() {
        this.showConfirmDialog(
            R.string.string_fragment_folder_content_errormessage_create_folder,
            R.string.string_fragment_folder_content_errormessage_create_folder_message,
            R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok,
        true, defaultListener
        );
	}

	/* Custom Dialog builders */
    protected void showCallbackDialog(int title,
            int message,
            int textPositive,
            int textNegative,
            boolean cancelable,
            Object value,
            ValueListener callback) {

        // The value is stored as the builder tag, and ValueAdapter hands it back on every
        // ValueListener call, so the caller can tell which item the answer belongs to. setTextsRes
        // puts textPositive into the neutral text and textNegative into the positive text.
        createBuilder()
            .setTitleAndMessageRes(title, message)
            .setTextsRes(textPositive, textNegative)
            .setCancelable2(cancelable)
            .setTag(value)
            .setButtonListener(new ValueAdapter(callback))
            .show();
    }

    protected void showThreeButtonDialog(int title,
            int message,
            int textPositive,
            int textNegative,
            boolean cancelable,
            ThreeButtonListener callback) {

        // Same as showCallbackDialog but without a tag. ThreeButtonAdapter reports a cancel
        // through onCancel rather than onNegative.
        createBuilder()
            .setTitleAndMessageRes(title, message)
            .setTextsRes(textPositive, textNegative)
            .setCancelable2(cancelable)
            .setButtonListener(new ThreeButtonAdapter(callback))
            .show();
    }

    protected void showConfirmDialog(int title,
            int message,
            int text,
            boolean cancelable,
            ConfirmListener callback) {

        // Takes a single action text, which setMessageRes stores as the neutral text. No positive
        // or negative text is set.
        createBuilder()
            .setTitleAndMessageRes(title, message)
            .setMessageRes(text)
            .setCancelable2(cancelable)
            .setButtonListener(new ConfirmAdapter(callback))
            .show();
    }

	protected void showConfirmDialog(int title,
			int message,
			int textPositive,
			int textNegative,
			boolean cancelable,
			ConfirmListener callback) {

		// Two-text form. ConfirmAdapter forwards a cancel as onNegative, so callers only ever see
		// yes or no.
		createBuilder()
            .setTitleAndMessageRes(title, message)
            .setTextsRes(textPositive, textNegative)
            .setCancelable2(cancelable)
            .setButtonListener(new ConfirmAdapter(callback))
            .show();

	}

    public void showMessageDialog(int message) {

        // setTitleAndMessageRes skips a title id of 0. applyItemLongClick makes the dialog
        // cancelable. With no button listener, the cancel listener only clears the stored dialog.
        createBuilder()
            .setTitleAndMessageRes(0, message)
            .setMessageRes(R.string.string_fragment_letter_edit_alertdialog_ok)
            .applyItemLongClick()
            .show();
    }

    public void showMessage(String message) {

        // String variant. A null title is skipped, and a null or empty message leaves the content
        // unset.
        createBuilder()
            .setTitleAndMessage(null, message)
            .setMessageRes(R.string.string_fragment_letter_edit_alertdialog_ok)
            .applyItemLongClick()
            .show();
    }

    protected void showTitledDialogWithButton(int title, int message, int text) {

        // Like showTitledDialog, but the caller picks the single action text.
        createBuilder()
            .setTitleAndMessageRes(title, message)
            .setMessageRes(text)
            .applyItemLongClick()
            .show();
    }

    protected void showTitledDialog(int title, int message) {

        createBuilder()
            .setTitleAndMessageRes(title, message)
            .setMessageRes(R.string.string_fragment_letter_edit_alertdialog_ok)
            .applyItemLongClick()
            .show();
    }

	protected void showOkDialog(int message, ConfirmListener callback) {
		// The builder's cancelable flag keeps its default of false here, so the dialog cannot be
		// cancelled. The listener hears onPositive or onNegative only through the lifecycle
		// callback.
		createBuilder()
            .setTitleAndMessageRes(0, message)
            .setMessageRes(R.string.string_fragment_letter_edit_alertdialog_ok)
            .setButtonListener(new ConfirmAdapter(callback))
            .show();
	}

	protected void showListDialog(String title,
            String message,
            CharSequence[] items,
            boolean cancelable,
            boolean dismissOnClick,
            ButtonListener callback) {

		// The raw ButtonListener is passed through, so the caller also receives onItemClick2 for
		// each tapped row. setItems sets item mode 1 with no preselected row. dismissOnClick
		// decides whether a tap closes the dialog before the callback runs.
		this.createBuilder()
            .setTitleAndMessage(title, message)
			.setItems(items)
			.setCancelable2(cancelable)
			.setDismissOnClick(dismissOnClick)
			.setButtonListener(callback)
			.show();
	}

    protected void showThreeButtonDialog(String title,
            String message,
            String textPositive,
            String textNegative,
            boolean cancelable,
            ThreeButtonListener callback) {

        // String version of the resource-based three-button dialog. Null texts are handed to
        // setTexts unchanged.
        createBuilder()
            .setTitleAndMessage(title, message)
            .setTexts(textPositive, textNegative)
            .setCancelable2(cancelable)
            .setButtonListener(new ThreeButtonAdapter(callback))
            .show();
    }

	protected void showConfirmDialog(String title,
            String message,
            String text,
            boolean cancelable,
            ConfirmListener callback) {

		// setMessage stores the single text as the neutral text, as in the resource overload.
		createBuilder()
            .setTitleAndMessage(title, message)
			.setMessage(text)
			.setCancelable2(cancelable)
			.setButtonListener(new ConfirmAdapter(callback))
			.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Forwards only the row position. onItemSelected is empty in EPostDialogBase, so nothing
        // happens unless a subclass overrides it.
        onItemSelected(i);
	}

	/**
	 * Turns ButtonListener events into ConfirmListener calls. A cancel maps to onNegative, so a
	 * cancelled dialog reads as a refusal. Neutral, item-click and dismiss events are dropped.
	 */
	private static class ConfirmAdapter implements ButtonListener {

		private final ConfirmListener listener;

		ConfirmAdapter(ConfirmListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPositive(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
			if (listener != null) {
				listener.onPositive();
			}
		}

		@Override
		public void onNegative(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
			if (listener != null) {
				listener.onNegative();
			}
		}

		@Override
        public void onNeutral(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            //ignore, not implemented
        }

		@Override
		public void onCancel(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            // Reported as negative because ConfirmListener has no cancel method.
            if (listener != null) {
                listener.onNegative();
            }
        }

		@Override
        public void onItemClick2(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId, CharSequence value) {
            //ignore, not implemented
        }

        @Override
        public void onDismiss(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            //ignore, not implemented
        }
	}

	/**
	 * Like ConfirmAdapter, but passes the builder tag to each call and keeps cancel separate
	 * through onCancel(tag).
	 */
	private static class ValueAdapter implements ButtonListener {

		private final ValueListener listener;

		ValueAdapter(ValueListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPositive(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
			if (listener != null) {
				listener.onPositive(tag);
			}
		}

		@Override
		public void onNegative(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
			if (listener != null) {
				listener.onNegative(tag);
			}
		}

		@Override
        public void onNeutral(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            //ignore, not implemented
        }

		@Override
		public void onCancel(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            if (listener != null) {
                listener.onCancel(tag);
            }
        }

		@Override
        public void onItemClick2(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId, CharSequence value) {
            //ignore, not implemented
        }

        @Override
        public void onDismiss(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            //ignore, not implemented
        }
	}

    /**
     * Same mapping as ValueAdapter but without the tag, so positive, negative and cancel each
     * reach their own method.
     */
    private static class ThreeButtonAdapter implements ButtonListener {

		private final ThreeButtonListener listener;

		ThreeButtonAdapter(ThreeButtonListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPositive(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
			if (listener != null) {
				listener.onPositive();
			}
		}

		@Override
		public void onNegative(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
			if (listener != null) {
				listener.onNegative();
			}
		}

		@Override
        public void onNeutral(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            //ignore, not implemented
        }

		@Override
		public void onCancel(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            if (listener != null) {
                listener.onCancel();
            }
        }

		@Override
        public void onItemClick2(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId, CharSequence value) {
            //ignore, not implemented
        }

        @Override
        public void onDismiss(EPostDialogBase dialog, Object tag, int selectedIndex, long selectedId) {
            //ignore, not implemented
        }
	}
}
