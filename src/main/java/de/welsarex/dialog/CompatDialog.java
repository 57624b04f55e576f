/*
 * Wraps the library's MaterialDialog in a subclass with a fluent Builder that collects text, theme
 * colors, list adapters and listeners, and turns them into a dialog. The Builder forwards most
 * settings straight to the library builder but holds listeners, full-width and divider settings in
 * its own fields until build(). build() first registers the stored listeners on the library
 * builder as callbacks, then constructs the CompatDialog from it. Only after that does it attach
 * the adapter click listener, resize the window and add the divider decoration, since these steps
 * need the constructed dialog. Each callback casts the library's dialog back to CompatDialog,
 * which holds because build() constructs the dialog as that class.
 */
package de.welsarex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.util.DialogUtils;

import de.welsarex.epostapp.R;

public class CompatDialog extends MaterialDialog {
    /**
     * -1 means no index has been recorded through setSelectedIndex(int).
     */
    protected int selectedIndex = -1;

    protected CompatDialog(MaterialDialog.Builder builder) {
        super(builder);
    }

    /**
     * Counts selected indices, not list rows. For example, selections {0, 2} give 2, and a null
     * array from the library gives 0.
     */
    public int getItemCount() {
        return null != super.getSelectedIndices() ? super.getSelectedIndices().length : 0;
    }

    @Override
    public Integer[] getSelectedIndices() {
        return super.getSelectedIndices();
    }

    @Override
    public int getSelectedIndex() {
        // The superclass value is used unless it is -1; only then does the index recorded in
        // setSelectedIndex(int) apply.
        return -1 != super.getSelectedIndex() ? super.getSelectedIndex() : selectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Stored before delegating so that getSelectedIndex() can still return it while the
        // superclass reports -1.
        selectedIndex = index;
        super.setSelectedIndex(index);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Translates this package's ButtonType to the library's DialogAction. A null buttonType throws
     * NullPointerException at the switch.
     */
    public TextView getActionButton(ButtonType buttonType) {
        switch (buttonType) {
            case NEUTRAL:
                return super.getActionButton(DialogAction.NEUTRAL);
            case NEGATIVE:
                return super.getActionButton(DialogAction.NEGATIVE);
            case POSITIVE:
            default:
                return super.getActionButton(DialogAction.POSITIVE);
        }
    }

    /** The message text view of the dialog. */
    public TextView getMessageView() {
        return getContentView();
    }

    @Override
    public final RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * Returns null when the dialog has no RecyclerView, for example a dialog that shows only text
     * content.
     */
    public final RecyclerView.Adapter getAdapter2() {
        return null != super.getRecyclerView() ? super.getRecyclerView().getAdapter() : null;
    }

    public static class Builder {
        private Context context;
        private MaterialDialog.Builder builder;
        /**
         * Set only by setAdapter(ListAdapter); setItems(Integer[]) and setIconPadding(int) work on
         * this wrapper.
         */
        private IconListAdapter adapter;
        /**
         * The height of each divider. 0 means build() adds no divider decoration.
         */
        private int dividerHeight = 0;
        private int dividerColor = 0;
        private ItemClickListener itemClickListener;
        private boolean fullWidth;
        private LifecycleCallback callback;
        private DialogInterface.OnCancelListener cancelListener;
        private ButtonClickListener negativeListener;
        private ButtonClickListener positiveListener;
        private ButtonClickListener neutralListener;
        private ButtonClickListener actionListener;
        private ItemLongClickListener longClickListener;
        /**
         * Passed to the library as the initially selected index of the single-choice list.
         */
        private int longClickId;
        private MultiChoiceListener multiChoiceListener;
        /**
         * Passed to the library as the initially checked indices of the multi-choice list.
         */
        private Integer[] items;

        /**
         * The theme is applied here, before any setter runs, so later calls such as
         * setDividerStyle override the themed colors.
         */
        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
            this.context = context;
            applyTheme();
        }

        // Applies every themed color that differs from the default color
        private void applyTheme() {
            // If the attribute is missing, the dark flag defaults to false, which selects the
            // light theme.
            boolean isDark = DialogUtils.resolveBoolean(context, R.attr.compat_dark_theme, false);
            builder.theme(isDark ? Theme.DARK : Theme.LIGHT);

            // Each attribute below is resolved with this color as its fallback. For example, if
            // compat_background_color is undefined, the lookup returns this color, the comparison
            // is equal and the library's own background stays.
            final int color = DialogUtils.resolveColor(context, R.attr.compat_default_color);

            int colorProbe;

            if ((colorProbe = DialogUtils.resolveColor(
                    context,
                    R.attr.compat_background_color,
                    color)) != color) {
                builder.backgroundColor(colorProbe);
            }
            if ((colorProbe = DialogUtils.resolveColor(
                    context,
                    R.attr.compat_positive_color,
                    color)) != color) {
                builder.positiveColor(colorProbe);
            }
            if ((colorProbe = DialogUtils.resolveColor(
                    context,
                    R.attr.compat_negative_color,
                    color)) != color) {
                builder.negativeColor(colorProbe);
            }
            if ((colorProbe = DialogUtils.resolveColor(
                    context,
                    R.attr.compat_neutral_color,
                    color)) != color) {
                builder.neutralColor(colorProbe);
            }
            if ((colorProbe = DialogUtils.resolveColor(
                    context,
                    R.attr.compat_item_color,
                    color)) != color) {
                builder.itemsColor(colorProbe);
            }
            if ((colorProbe = DialogUtils.resolveColor(
                    context,
                    R.attr.compat_divider_color,
                    color)) != color) {
                builder.dividerColor(colorProbe);
            }
        }

        public MaterialDialog.Builder getBuilder() {
            return builder;
        }

        /**
         * The text is resolved through the context, so an unknown resource id fails here, not at
         * show time.
         */
        public Builder setTitle(int titleId) {
            builder.title(context.getText(titleId));
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setContent(CharSequence text) {
            builder.content(text);
            return this;
        }

        public Builder setLineSpacing(float lineSpacing) {
            builder.contentLineSpacing(lineSpacing);
            return this;
        }

        public Builder setNeutralText(CharSequence labelText) {
            builder.positiveText(labelText);
            return this;
        }

        public Builder setContentId(int contentId) {
            builder.content(contentId);
            return this;
        }

        /**
         * An id of 0 is a no-op that leaves the button text as it was. Any other id is resolved
         * and passed to the CharSequence overload.
         */
        public Builder setPositiveText(int contentId) {
            if (0 == contentId) {
                return this;
            }
            return setPositiveText(context.getText(contentId));
        }

        public Builder setPositiveText(CharSequence labelText) {
            builder.negativeText(labelText);
            return this;
        }

        public Builder setNegativeText(CharSequence labelText) {
            builder.neutralText(labelText);
            return this;
        }

        /**
         * Only a flag. The window is resized in build(), after the dialog exists.
         */
        public Builder setFullWidth() {
            fullWidth = true;
            return this;
        }

        public Builder setCancelable(boolean enabled) {
            builder.cancelable(enabled);
            return this;
        }

        @Deprecated
        public Builder setCallback(LifecycleCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The ListAdapter is wrapped so that it can serve as a RecyclerView adapter. This call
         * must come before setItems(Integer[]) and setIconPadding(int), which write to the
         * wrapper.
         */
        @Deprecated
        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = new IconListAdapter(adapter);
            builder.adapter(this.adapter, null);
            return this;
        }

        /**
         * The color goes to the library at once and is also kept in a field, because the divider
         * decoration paints it itself. The height is used in pixels as the gap and the drawable's
         * height.
         */
        public Builder setDividerStyle(int color, int height) {
            builder.dividerColor(color);
            dividerHeight = height;
            dividerColor = color;
            return this;
        }

        /**
         * Throws UnsupportedOperationException unless setAdapter(ListAdapter) ran first. The ids
         * are matched to rows by position.
         */
        public Builder setItems(Integer[] iconIds) {
            if (null != adapter) {
                adapter.setItems(context, iconIds);
            } else {
                throw new UnsupportedOperationException("Missing adapter()!");
            }
            return this;
        }

        /**
         * Requires setAdapter(ListAdapter) first, because it writes to that wrapper adapter.
         */
        public Builder setIconPadding(int padding) {
            adapter.setIconPadding(padding);
            return this;
        }

        /**
         * Does not set the wrapper field, so the icon setters cannot be used with this overload.
         */
        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            builder.adapter(adapter, null);
            return this;
        }

        /**
         * Used in two places: as the library's list callback, and in build() as the click listener
         * of the wrapper adapter when one exists.
         */
        public Builder setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setItems(CharSequence... items) {
            builder.items(items);
            return this;
        }

        /**
         * The id becomes the preselected index of the library's single-choice list, and the
         * listener receives that list's selections.
         */
        public Builder setItemLongClickListener(int id, ItemLongClickListener listener) {
            this.longClickListener = listener;
            this.longClickId = id;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setButtonClickListener(ButtonClickListener listener) {
            this.actionListener = listener;
            return this;
        }

        private void applyFullWidth(CompatDialog dialog) {
            // The current window attributes are copied so that only width and height change. When
            // the dialog has no window, nothing is changed.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (null != dialog.getWindow()) {
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(params);
            }
        }

        private void applyDividers(CompatDialog dialog) {
            if (null != dialog.getRecyclerView()) {
                dialog.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                    // The height is captured when build() runs, but the color is read from the
                    // field at each draw.
                    private final int height = dividerHeight;
                    android.graphics.drawable.ShapeDrawable divider = new android.graphics.drawable.ShapeDrawable();

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Compares the child's adapter position with the number of attached
                        // children. For example, with 5 children, the view at adapter position 4
                        // gets no bottom gap.
                        if (parent.getChildAdapterPosition(view) == parent.getChildCount() - 1) {
                            return;
                        }

                        // Reserves room below the item, which onDraw fills with the divider.
                        outRect.bottom = height;
                    }

                    // Draws a divider below every visible child except the last visible item
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        // The divider spans the width inside the RecyclerView's horizontal
                        // padding.
                        final int left = parent.getPaddingLeft();
                        final int right = parent.getWidth() - parent.getPaddingRight();
                        // Casts to LinearLayoutManager, so a list with another layout manager
                        // throws ClassCastException here.
                        final int lastItem = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
                        final int firstItem = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();

                        divider.getPaint().setColor(dividerColor);

                        final int childCount = parent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            final View child = parent.getChildAt(i);
                            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                            // Child i is taken to be adapter position firstItem + i. For example,
                            // with first 3 and last 7, i = 4 is skipped.
                            if (firstItem + i != lastItem) {
                                // The divider starts below the child's bottom margin and is as
                                // tall as the gap set in getItemOffsets.
                                final int top = child.getBottom() + params.bottomMargin;
                                final int bottom = top + height;
                                divider.setBounds(left, top, right, bottom);
                                divider.draw(c);
                            }
                        }
                    }
                });
            }
        }

        public Builder setCustomView(int layoutResource, boolean withScrollView) {
            // Inflating with a null root means the layout root's own layout parameters are not
            // applied.
            return setCustomView(LayoutInflater.from(context).inflate(layoutResource, null), withScrollView);
        }

        public Builder setCustomView(View view, boolean withScrollView) {
            builder.customView(view, withScrollView);
            return this;
        }

        /**
         * Listener hooks must be registered on the library builder before the constructor below
         * reads it. Window and divider changes must follow, because they need the constructed
         * dialog.
         */
        public CompatDialog build() {
            if (null != cancelListener) {
                builder.cancelListener(cancelListener);
            }
            applyItemLongClick();
            applyMultiChoice();
            applyLifecycleCallback();
            applyButtonListeners();
            applyItemClick();

            CompatDialog compatDialog = new CompatDialog(getBuilder());

            // The listener must reach the wrapper before its view holders are created, because
            // each holder copies the listener at creation.
            if (null != adapter && null != itemClickListener) {
                adapter.setItemClickListener(itemClickListener);
            }

            if (fullWidth) {
                applyFullWidth(compatDialog);
            }

            // The int height is widened to double, so any nonzero height, negative included, adds
            // the decoration.
            if (0 != Double.compare(dividerHeight, 0d)) {
                applyDividers(compatDialog);
            }

            return compatDialog;
        }

        /**
         * Builds and shows in one call, and returns the dialog so the caller can dismiss it later.
         */
        public CompatDialog show() {
            CompatDialog compatDialog = build();
            compatDialog.show();
            return compatDialog;
        }

        private void applyItemLongClick() {
            if (null != longClickListener) {
                builder.itemsCallbackSingleChoice(longClickId, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        // The listener's boolean is returned to the library as its answer to the
                        // selection.
                        return longClickListener.onItemLongClick((CompatDialog) materialDialog, view, i, charSequence);
                    }
                });
            }
        }

        private void applyMultiChoice() {
            if (null != multiChoiceListener) {
                builder.itemsCallbackMultiChoice(items, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
                        // The checked indices and their texts are passed on unchanged, and the
                        // listener's boolean goes back to the library.
                        return multiChoiceListener.onMultiChoice((CompatDialog) materialDialog, integers, charSequences);
                    }
                });
            }
        }

        private void applyItemClick() {
            if (null != itemClickListener) {
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence items) {
                        // Registered last among the list callbacks in build(), after the
                        // single-choice and multi-choice setup.
                        itemClickListener.onItemClick((CompatDialog) materialDialog, view, position, items);
                    }
                });
            }
        }

        /**
         * onShow runs when the dialog appears. Each button hook calls the superclass first and
         * then forwards to the callback.
         */
        private void applyLifecycleCallback() {
            if (null != callback) {
                builder.showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        callback.onShow((CompatDialog) dialog);
                    }
                });
                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    @Deprecated
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        // The positive button maps to onDismiss, the negative button to onCancel
                        // and the neutral button to onPreDismiss.
                        callback.onDismiss((CompatDialog) materialDialog);
                    }

                    @Override
                    @Deprecated
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                        callback.onCancel((CompatDialog) materialDialog);
                    }

                    @Override
                    @Deprecated
                    public void onNeutral(MaterialDialog materialDialog) {
                        super.onNeutral(materialDialog);
                        callback.onPreDismiss((CompatDialog) materialDialog);
                    }
                });
            }
        }

        /**
         * Each button's listener is registered only when that listener is set, and it receives its
         * fixed ButtonType.
         */
        private void applyButtonListeners() {
            if (null != positiveListener) {
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        positiveListener.onClick((CompatDialog) materialDialog, ButtonType.POSITIVE);
                    }
                });
            }
            if (null != negativeListener) {
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        negativeListener.onClick((CompatDialog) materialDialog, ButtonType.NEGATIVE);
                    }
                });
            }
            if (null != neutralListener) {
                builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        neutralListener.onClick((CompatDialog) materialDialog, ButtonType.NEUTRAL);
                    }
                });
            }
            // The action listener is told which button was clicked.
            if (null != actionListener) {
                builder.onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        // Converts by name. For example, DialogAction.NEUTRAL becomes
                        // ButtonType.NEUTRAL; a name with no matching constant would throw
                        // IllegalArgumentException.
                        actionListener.onClick((CompatDialog) materialDialog, ButtonType.valueOf(which.name()));
                    }
                });
            }
        }
    }

    /**
     * Receives the checked indices and their texts. The returned boolean goes back to the library.
     */
    public interface MultiChoiceListener {
        boolean onMultiChoice(CompatDialog dialog, Integer[] position, CharSequence[] text);
    }

    /**
     * Receives the selection from the single-choice list set up by setItemLongClickListener. The
     * returned boolean goes back to the library.
     */
    public interface ItemLongClickListener {
        boolean onItemLongClick(CompatDialog dialog, View itemView, int position, CharSequence text);
    }

    /**
     * Called with a null dialog and null text when the click comes from the wrapper adapter's
     * rows.
     */
    public interface ItemClickListener {
        void onItemClick(CompatDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ButtonClickListener {
        void onClick(CompatDialog dialog, ButtonType buttonType);
    }

    /**
     * Every hook has an empty body, so subclasses override only the hooks they need.
     */
    @Deprecated
    public static abstract class LifecycleCallback {
        public void onShow(CompatDialog dialog) {
        }

        public void onDismiss(CompatDialog dialog) {
        }

        public void onCancel(CompatDialog dialog) {
        }

        public void onPreDismiss(CompatDialog dialog) {
        }
    }
}
