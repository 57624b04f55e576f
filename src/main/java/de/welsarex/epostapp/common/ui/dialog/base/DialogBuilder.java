/*
 * Extends the CompatDialog builder with settings that chained setters collect and that are applied
 * only when show is called. show runs buildAndShow, which first pushes cancelability, the item
 * list or adapter, the custom view and the lifecycle callback into the parent builder. It then
 * builds the dialog, adjusts it (clickable message, disabled positive action, preselected row) and
 * shows it. The shown dialog is stored in the owning EPostDialogBase so it can later be dismissed
 * or read. Lifecycle and cancel events first clear that stored dialog and then call the
 * ButtonListener with the tag and the current selection.
 */
package de.welsarex.epostapp.common.ui.dialog.base;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welsarex.dialog.ButtonType;
import de.welsarex.dialog.CompatDialog;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.CompatListAdapter;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.errors.CrashInfo;

public class DialogBuilder extends CompatDialog.Builder {

    /**
     * Supplies the context, receives the built dialog and creates the item listeners. It must not
     * be null, because the constructor reads its context.
     */
    private final EPostDialogBase dialog;

    private View customView;
    private int customViewRes = 0;
    private boolean scrollable;

    private boolean cancelable;
    private ButtonListener callback2;
    private Object tag;

    private CharSequence[] items2;

    private RecyclerView.Adapter<?> adapter2;
    private Integer[] itemColors;
    /**
     * 0 means no selection mode. setItems and setAdapter2 set it to 1, and only mode 1 gets the
     * long-click listener.
     */
    private int itemMode = 0;
    /**
     * Integer.MIN_VALUE means no preselected row. applyDividers selects a row only when this value
     * is larger.
     */
    private int selectedIndex = Integer.MIN_VALUE;

    private boolean itemListenerDisabled;
    private boolean dismissOnClick;
    private boolean disablePositive;
    private boolean messageClickable;

    public DialogBuilder(EPostDialogBase dialog) {
        super(dialog.getContext());
        this.dialog = dialog;
    }

    /**
     * Resolves strings only when the owner has a host; with no host nothing is set. An id of 0
     * skips that part, so (0, msg) gives a dialog with no title.
     */
    public DialogBuilder setTitleAndMessageRes(int title, int message) {
        if (this.dialog.host != null) {
            if (title != 0) {
                setTitle(dialog.getContext().getString(title));
            }

            if (message != 0) {
                setMessageWithSpacing(dialog.getContext().getString(message));
            }
        }
        return this;
    }

    public DialogBuilder setTitleAndMessage(String title, String message) {
        if (title != null && title.length() > 0) {
            setTitle(title);
        }

        if (message != null && message.length() > 0) {
            setMessageWithSpacing(message);
        }
        return this;
    }

    private void setMessageWithSpacing(String message) {
        setContent(message);
        setLineSpacing(1.15f);
    }

    public DialogBuilder setMessageRes(int message) {
        // An id of 0 gives an empty neutral text instead of looking up resource 0, which
        // Resources.getString would reject with an exception.
        setNeutralText(message != 0 ? dialog.getContext().getString(message) : "");
        return this;
    }

    public DialogBuilder setMessage(String message) {
        setNeutralText(message);
        return this;
    }

    /**
     * The first argument becomes the neutral text and the second the positive text. No negative
     * text is set, and an id of 0 gives an empty string.
     */
    public DialogBuilder setTextsRes(int positiveText, int negativeText) {
        setNeutralText(positiveText != 0 ? dialog.getContext().getString(positiveText) : "");
        setPositiveText(negativeText != 0 ? dialog.getContext().getString(negativeText) : "");
        return this;
    }

    public DialogBuilder setTexts(String positiveText, String negativeText) {
        setNeutralText(positiveText);
        setPositiveText(negativeText);
        return this;
    }

    public DialogBuilder setAllTexts(String neutralText, String positiveText, String negativeText) {
        setNeutralText(neutralText);
        setPositiveText(positiveText);
        setNegativeText(negativeText);
        return this;
    }

    /**
     * Switching to plain items clears the colors, adapter and preselection, so this call overrides
     * an earlier setAdapter2 or setItemsFull.
     */
    public DialogBuilder setItems(CharSequence[] items) {
        this.items2 = items;
        this.itemColors = null;
        this.adapter2 = null;
        this.itemMode = 1;
        this.selectedIndex = Integer.MIN_VALUE;
        return this;
    }

    public DialogBuilder setAdapter2(RecyclerView.Adapter<?> adapter) {
        this.items2 = null;
        this.itemColors = null;
        this.adapter2 = adapter;
        this.itemMode = 1;
        this.selectedIndex = Integer.MIN_VALUE;
        return this;
    }

    /**
     * Sets every list field at once. Colors are used only when their count matches the items.
     * initialIndex is applied after build when it is above Integer.MIN_VALUE and mode is not 0.
     */
    public DialogBuilder setItemsFull(CharSequence[] items, Integer[] colors, RecyclerView.Adapter<?> adapter, int mode, int initialIndex) {
        this.items2 = items;
        this.itemColors = colors;
        this.adapter2 = adapter;
        this.itemMode = mode;
        this.selectedIndex = initialIndex;
        return this;
    }


    /**
     * Turns off the tap listener on items. In mode 1, a long-click listener is installed instead.
     */
    public DialogBuilder applyTheme() {
        this.itemListenerDisabled = true;
        return this;
    }

    /**
     * Only makes the dialog cancelable.
     */
    public DialogBuilder applyItemLongClick() {
        this.cancelable = true;
        return this;
    }

    public DialogBuilder setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public DialogBuilder setDisablePositive(boolean disablePositive) {
        this.disablePositive = disablePositive;
        return this;
    }

    /**
     * Makes a non-empty message text clickable. A click reports onDismiss with the current
     * selection.
     */
    public DialogBuilder applyMultiChoice() {
        this.messageClickable = true;
        return this;
    }

    /**
     * Only switches the dialog to full width.
     */
    public DialogBuilder applyItemClick() {
        setFullWidth();
        return this;
    }

    public DialogBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DialogBuilder setButtonListener(ButtonListener callback) {
        this.callback2 = callback;
        return this;
    }

    /**
     * Chooses the list source in this order: an explicit adapter; then items with one color each,
     * shown through CompatListAdapter with 12 dp icon padding; then plain items. For example, with
     * 3 items and 2 colors the counts differ, so the plain-items branch runs and the colors are
     * ignored.
     */
    private void applyLifecycleCallback() {
        if (this.adapter2 != null) {
            final CompatDialog.ItemClickListener itemClick = this.dialog.createCallbackListener(this.dismissOnClick, this.disablePositive, this.tag, this.callback2);
            setAdapter(adapter2).setItemClickListener(itemClick);
        } else if (this.itemColors != null
            && this.items2 != null
            && this.items2.length > 0
            && this.items2.length == this.itemColors.length) {
            final CompatListAdapter adapter = new CompatListAdapter(this.dialog.getContext(), this.items2, this.itemColors);
            final CompatDialog.ItemClickListener itemClick = this.dialog.createCallbackListener(this.dismissOnClick, this.disablePositive, this.tag, this.callback2);
            setAdapter(adapter).setItemClickListener(itemClick).setItems(this.itemColors).setIconPadding(dpToPx(12));
        } else if (this.items2 != null) {
            super.setItems(this.items2);
        }

        // When the item listener is enabled, a tap listener is set for any list. When it is
        // disabled and the mode is 1, a long-click listener with selectedIndex is set instead.
        if (this.adapter2 != null || this.items2 != null) {
            if (!this.itemListenerDisabled) {
                final CompatDialog.ItemClickListener itemClick = this.dialog.createCallbackListener(this.dismissOnClick, this.disablePositive, this.tag,this.callback2);
                setItemClickListener(itemClick);
            } else if (this.itemMode == 1) {
                final CompatDialog.ItemLongClickListener itemClick = this.dialog.createItemClickListener(this.dismissOnClick, this.disablePositive, this.tag,this.callback2);
                setItemLongClickListener(this.selectedIndex, itemClick);
            }
        }


        // The grey 1 dp divider style is applied to every dialog, whether or not it has a list.
        setDividerStyle(this.dialog.getContext().getResources().getColor(R.color.layout_background_grey), dpToPx(1));
    }

    /**
     * Converts using the display density; for example, 12 dp at a density of 2.0 gives 24 px. The
     * int cast truncates any fraction.
     */
    private int dpToPx(int dp) {
        Resources resources = this.dialog.getContext().getResources();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * A View instance takes precedence over a layout resource id. scrollable is passed to either
     * form.
     */
    private void applyButtonListeners() {
        if (this.customView != null) {
            setCustomView(this.customView, this.scrollable);
        } else if (this.customViewRes != 0) {
            setCustomView(this.customViewRes, this.scrollable);
        }
    }

    /**
     * Cancelable dialogs get a cancel listener that clears the stored dialog and reports onCancel.
     * It is registered even when callback2 is null, so the stored dialog is still cleared.
     */
    private void applyCancelable() {
        if (this.cancelable) {
            registerCancelListener(this.callback2, this.tag);

            setCancelable(true);
        } else {
            setCancelable(false);
        }
    }

    private void applyFullWidth(CompatDialog dialog) {
        // Runs on the built dialog because it needs the message view. At click time the selection
        // is read from the owner's stored dialog, which show assigns after buildAndShow returns.
        if (this.messageClickable && dialog.getMessageView() != null && !AssetReader.isEmpty(dialog.getMessageView().getText())) {
            final TextView message = dialog.getMessageView();
            if (message != null) {
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback2 != null) {
                            callback2.onDismiss(DialogBuilder.this.dialog,
                                tag,
                                DialogBuilder.this.dialog.getSelectedIndex(DialogBuilder.this.dialog.dialog),
                                DialogBuilder.this.dialog.getSelectedId(DialogBuilder.this.dialog.dialog));
                        }
                    }
                });

                message.setBackgroundResource(R.drawable.dialog_list_selector);
            }
        }
    }

    private void applyDividers(CompatDialog dialog) {
        if ((this.adapter2 != null || this.items2 != null)
                && this.itemMode != 0) {
            // Only an explicit initial index from setItemsFull passes this check, because setItems
            // and setAdapter2 reset the index to Integer.MIN_VALUE.
            if (this.selectedIndex > Integer.MIN_VALUE) {
                dialog.setSelectedIndex(this.selectedIndex);
            }
        }
    }

    private void applyDisablePositive(CompatDialog dialog) {
        // The positive action starts disabled. The item listeners created by EPostDialogBase
        // enable it again on the first row tap or long click.
        if (this.disablePositive) {
            dialog.getActionButton(ButtonType.POSITIVE).setEnabled(false);
        }
    }

    /**
     * Order matters. Listeners, items and the custom view must reach the parent builder before
     * build. The steps that touch views or action buttons need the built dialog, so they run after
     * build and before show.
     */
    private CompatDialog buildAndShow() {
        applyCancelable();
        applyLifecycleCallback();
        applyButtonListeners();

        // Without a listener, no lifecycle callback is registered at all.
        if (this.callback2 != null) {
            setCallbackListener(this.callback2, this.tag);
        }

        final CompatDialog dialog = super.build();

        applyFullWidth(dialog);
        applyDisablePositive(dialog);
        applyDividers(dialog);

        dialog.show();
        return dialog;
    }

    @Override
    public CompatDialog show() {
        // A BadTokenException from building or showing is reported through the owner's
        // errorHandler, and null is returned. In that case the owner's stored dialog keeps its
        // previous value.
        try {
            this.dialog.dialog = buildAndShow();
            return this.dialog.dialog;
        } catch (WindowManager.BadTokenException badTokenEx) {
            this.dialog.errorHandler.reportCrash(new EPostDialogBase.CompatDialogException("Looks like we need extended handling for dialog with [Title: 16908299] and [Message: 16908299]"),
                            new CrashInfo("Show dialog failed", //short error message
                                    "Looks like we need extended handling for dialog with [Title: 16908299] and [Message: 16908299]",
                                    badTokenEx)
            );
            return null;
        }
    }

    /**
     * Maps lifecycle events to ButtonListener calls: onDismiss to onPositive, onCancel to
     * onNegative, and onPreDismiss to onNeutral. Each handler first clears the owner's stored
     * dialog, so the selection is read from the dialog argument rather than the cleared field.
     */
    private void setCallbackListener(final ButtonListener callback, final Object tag) {
        setCallback(new CompatDialog.LifecycleCallback() {
            @Override
            public void onDismiss(final CompatDialog dialog) {
                DialogBuilder.this.dialog.dismissDialog();

                if (callback != null) {
                    callback.onPositive(DialogBuilder.this.dialog,
                            tag,
                            DialogBuilder.this.dialog.getSelectedIndex(dialog),
                            DialogBuilder.this.dialog.getSelectedId(dialog));
                }
            }

            @Override
            public void onCancel(final CompatDialog dialog) {
                DialogBuilder.this.dialog.dismissDialog();

                if (callback != null) {
                    callback.onNegative(DialogBuilder.this.dialog,
                            tag,
                            DialogBuilder.this.dialog.getSelectedIndex(dialog),
                            DialogBuilder.this.dialog.getSelectedId(dialog));
                }
            }

            @Override
            public void onPreDismiss(final CompatDialog dialog) {
                DialogBuilder.this.dialog.dismissDialog();

                if (callback != null) {
                    callback.onNeutral(DialogBuilder.this.dialog,
                            tag,
                            DialogBuilder.this.dialog.getSelectedIndex(dialog),
                            DialogBuilder.this.dialog.getSelectedId(dialog));
                }
            }
        });
    }

    /**
     * Separate from the lifecycle callback. It casts the DialogInterface to CompatDialog to read
     * the selection.
     */
    private void registerCancelListener(final ButtonListener callback, final Object tag) {
        this.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogBuilder.this.dialog.dismissDialog();
                if (callback != null) {
                    callback.onCancel(DialogBuilder.this.dialog,
                            tag,
                            DialogBuilder.this.dialog.getSelectedIndex((CompatDialog)dialog),
                            DialogBuilder.this.dialog.getSelectedId((CompatDialog)dialog));
                }
            }
        });
    }
}
