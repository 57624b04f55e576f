/*
 * Builds the flat row list of the letter details RecyclerView from one LetterDetailsState.
 * updateState turns the state into ListItem rows: one per present section and one per page of the
 * inline attachment. The rows follow a fixed order: error, progress bar, metadata, cover letter,
 * vertical list, horizontal list, then content pages. getItemViewType exposes each row's ViewType
 * value, createItemViewHolder maps it back to a holder, and bindItem feeds the matching part of
 * the stored state to that holder. Callbacks set by the owner are handed to holders when they are
 * created, and getItemId keeps ids stable.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.welsarex.epostapp.features.base.BaseViewHolder;
import de.welsarex.epostapp.features.base.mvp.UiModel;
import de.welsarex.epostapp.features.base.mvp.ViewUpdater;
import de.welsarex.epostapp.features.base.utils.ContextUtils;
import de.welsarex.epostapp.features.letterdetails.attachment.InlineAttachmentViewState;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterCoverLetterViewState;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterProgressBarViewState;
import de.welsarex.epostapp.features.letterdetails.metadataview.AttachmentListAdapter;
import de.welsarex.epostapp.features.letterdetails.view.AttachmentContentViewHolder;
import de.welsarex.epostapp.features.letterdetails.view.AttachmentListViewHolder;
import de.welsarex.epostapp.features.letterdetails.view.CoverLetterViewHolder;
import de.welsarex.epostapp.features.letterdetails.view.ErrorViewHolder;
import de.welsarex.epostapp.features.letterdetails.view.MetadataViewHolder;
import de.welsarex.epostapp.features.letterdetails.view.ProgressViewHolder;
import de.welsarex.epostapp.filetypes.ContextUtilsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterDetailsAdapter extends RecyclerView.Adapter {
    /**
     * The last state passed to updateState; binding reads from it, so rows and bound data come
     * from the same state.
     */
    private LetterDetailsState state;
    /**
     * Rows in display order; each row holds only a ViewType, so rows of one type are
     * interchangeable.
     */
    private ArrayList<LetterDetailsAdapter.ListItem> items = new ArrayList();
    /**
     * Starts as a no-op callback set in the constructor; a new value reaches only holders created
     * after the setter call.
     */
    private Function1<? super LetterAttachmentListViewItemState, Unit> onAttachmentSelected;
    /**
     * Handed only to cover letter holders.
     */
    private Function1<? super Integer, Unit> onPositionClick;
    /**
     * Handed only to the horizontal attachment list holder.
     */
    private Function2<? super Integer, ? super Integer, Unit> onPageChanged;

    public final Function1<LetterAttachmentListViewItemState, Unit> getOnAttachmentSelected() {
        return (Function1<LetterAttachmentListViewItemState, Unit>) this.onAttachmentSelected;
    }

    public final void setOnAttachmentSelected(Function1<? super LetterAttachmentListViewItemState, Unit> onAttachmentSelected) {
        Intrinsics.checkParameterIsNotNull(onAttachmentSelected, "<set-?>");
        this.onAttachmentSelected = onAttachmentSelected;
    }

    public final void setOnPositionClick(Function1<? super Integer, Unit> onPositionClick) {
        Intrinsics.checkParameterIsNotNull(onPositionClick, "<set-?>");
        this.onPositionClick = onPositionClick;
    }

    public final void setOnPageChanged(Function2<? super Integer, ? super Integer, Unit> onPageChanged) {
        Intrinsics.checkParameterIsNotNull(onPageChanged, "<set-?>");
        this.onPageChanged = onPageChanged;
    }

    /**
     * Rebuilds the rows from scratch on each call, dropping all previous rows, and then tells the
     * RecyclerView to redraw everything.
     */
    public final void updateState(LetterDetailsState newState) {
        Intrinsics.checkParameterIsNotNull(newState, "newState");
        this.state = newState;
        this.items.clear();
        LetterDetailsState currentState = this.state;
        if (currentState == null) {
            Intrinsics.throwUninitializedPropertyAccessException( "currentState");
        }
        // Section rows are not exclusive, so an error row can sit above progress, metadata and
        // other rows when the state holds them together.
        if (currentState.getErrorState() != null) {
            this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.ERROR));
        }

        if (currentState.getProgressBarState() != null) {
            this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.PROGRESSBAR));
        }

        if (currentState.getMetadataState() != null) {
            this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.METADATA));
        }

        if (currentState.getCoverLetterState() != null) {
            this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.COVERLETTER));
        }

        // The two attachment lists add a row only when they are non-empty, while the other
        // sections are tested for null.
        if (!((Collection)currentState.getAttachmentListState().getAttachments()).isEmpty()) {
            this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.ATTACHMENT_VERTICAL));
        }

        if (!((Collection)currentState.getHorizontalAttachmentListState().getAttachments()).isEmpty()) {
            this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.ATTACHMENT_HORIZONTAL));
        }

        // One item per page of the inline attachment.
        if (currentState.getInlineAttachmentState() != null) {
            // Adds exactly pageCount content rows. With pageCount 3, the loop adds a row, compares
            // page 1, 2 and 3 against 3, and stops after the third row; a count of 0 or less adds
            // none.
            int page = 1;
            int pageCount = currentState.getInlineAttachmentState().getTotalPageCount();
            if (pageCount >= page) {
                do {
                    this.items.add(new LetterDetailsAdapter.ListItem(LetterDetailsAdapter.ViewType.ATTACHMENT_CONTENT));
                } while(page++ != pageCount);
            }
        }

        // Because the row list is rebuilt wholesale, the whole data set is reported as changed;
        // with stable ids, the RecyclerView can still match existing holders by id.
        this.notifyDataSetChanged();
    }

    /**
     * Turns the row's int type back into a ViewType and binds the part of the current state that
     * the type stands for; content pages also receive their page index.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        LetterDetailsAdapter.ViewType viewType = LetterDetailsAdapter.ViewType.Companion.fromValue(this.getItemViewType(position));
        switch (viewType) {
            case ERROR: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }
                // The error row is bound with the whole LetterDetailsState rather than only its
                // error part.
                ViewUpdater.ItemBinder.updateView$default(holder, (UiModel)currentState, 0, 2, null);
                break;
            }
            case PROGRESSBAR: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }

                LetterProgressBarViewState progressBarState = currentState.getProgressBarState();
                if (progressBarState == null) {
                    // Throws NullPointerException when the progress bar state is null; updateState
                    // adds this row only when that state is present.
                    Intrinsics.throwNpe();
                }

                ViewUpdater.ItemBinder.updateView$default(holder, (UiModel)progressBarState, 0, 2, null);
                break;
            }
            case METADATA: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }
                // Passed without a null check; the row exists only when updateState found a
                // metadata state.
                ViewUpdater.ItemBinder.updateView$default(holder, (UiModel)currentState.getMetadataState(), 0, 2, null);
                break;
            }
            case COVERLETTER: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }
                LetterCoverLetterViewState coverLetterState= currentState.getCoverLetterState();
                if (coverLetterState == null) {
                    Intrinsics.throwNpe();
                }
                ViewUpdater.ItemBinder.updateView$default(holder, (UiModel)coverLetterState, 0, 2, null);
                break;
            }
            case ATTACHMENT_VERTICAL: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }
                ViewUpdater.ItemBinder.updateView$default(holder, (UiModel)currentState.getAttachmentListState(), 0, 2, null);
                break;
            }
            case ATTACHMENT_HORIZONTAL: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }

                ViewUpdater.ItemBinder.updateView$default(holder, (UiModel)currentState.getHorizontalAttachmentListState(), 0, 2, null);
                break;
            }
            case ATTACHMENT_CONTENT: {
                LetterDetailsState currentState = this.state;
                if (currentState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException( "currentState");
                }
                // Example: with rows METADATA, COVERLETTER and three content rows, the first
                // content row is at 2, so position 4 binds page index 2, the third page.
                InlineAttachmentViewState inlineAttachmentState = currentState.getInlineAttachmentState();
                if (inlineAttachmentState == null) {
                    Intrinsics.throwNpe();
                }

                // Page index within the inline attachment.
                holder.updateView((UiModel)inlineAttachmentState, position - this.firstAttachmentContentIndex());
            }
        }
    }

    /**
     * Creates a holder for a view-type int from getItemViewType; any int that fromValue does not
     * know maps to UNKNOWN and gets a metadata holder.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        ViewType type = ViewType.Companion.fromValue(viewType);
        LetterDetailsState currentState = this.state;
        if (currentState == null) {
            Intrinsics.throwUninitializedPropertyAccessException( "currentState");
        }

        // True for zero or one horizontal attachments; both list holders receive this flag,
        // including the vertical one.
        boolean hasSingleAttachment = currentState.getHorizontalAttachmentListState().getAttachments().size() <= 1;
        BaseViewHolder holder;
        switch(type) {
            case UNKNOWN: {
                holder =(BaseViewHolder) (new MetadataViewHolder(parent));
                break;
            }
            case ERROR:{
                holder =(BaseViewHolder)(new ErrorViewHolder(parent));
                break;
            }
            case PROGRESSBAR: {
                holder =(BaseViewHolder)(new ProgressViewHolder(parent));
                break;
            }
            case METADATA: {
                holder =(BaseViewHolder)(new MetadataViewHolder(parent));
                break;
            }
            case COVERLETTER: {
                // The callback is captured now, so a later setOnPositionClick does not reach this
                // holder.
                holder =(BaseViewHolder)(new CoverLetterViewHolder(parent, this.onPositionClick));
                break;
            }
            case ATTACHMENT_VERTICAL: {
                // The vertical list gets NoOpIntPairCallback instead of onPageChanged, so its page
                // changes are not forwarded to the owner.
                holder =(BaseViewHolder)(new AttachmentListViewHolder(parent, this.computeWidth((View)parent), AttachmentListAdapter.Orientation.VERTICAL, hasSingleAttachment, onAttachmentSelected, (Function2)NoOpIntPairCallback.INSTANCE));
                break;
            }
            case ATTACHMENT_HORIZONTAL: {
                holder = (BaseViewHolder)(new AttachmentListViewHolder(parent, this.computeWidth((View)parent), AttachmentListAdapter.Orientation.HORIZONTAL, hasSingleAttachment, this.onAttachmentSelected, this.onPageChanged));
                break;
            }
            case ATTACHMENT_CONTENT: {
                holder =(BaseViewHolder)(new AttachmentContentViewHolder(parent));
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return holder;
    }

    /**
     * Uses the parent's width once it has been laid out; before layout the width is 0, so the
     * method estimates the width from the display instead.
     */
    private final int computeWidth(View view) {
        int width = view.getWidth();
        if (width > 0) {
            int currentWidth = view.getWidth();
            return currentWidth;
        } else {
            Context ctx = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(ctx, "ctx");
            float minExtraWidth = ContextUtilsKt.isLandscape(ctx) ? 310.0F : 0.0F;
            Resources resources = ctx.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "ctx.resources");
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 310 dp is converted to pixels; at density
            // 2.0, a landscape display 2000 px wide gives 2000 - 620 = 1380, while portrait keeps
            // the full width.
            float extraWidth = TypedValue.applyDimension(1, minExtraWidth, resources.getDisplayMetrics());
            int defaultWidth = (int)(ContextUtils.getDefaultDisplaySize(ctx).x - extraWidth);
            return defaultWidth;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the position of the first row of the given type, or null when no row has that type.
     */
    public final Integer indexOfViewType(LetterDetailsAdapter.ViewType viewType) {
        Intrinsics.checkParameterIsNotNull(viewType, "viewType");
        Iterable allItems = (Iterable)this.items;
        Collection matching = (Collection)(new ArrayList());
        Iterator iterator = allItems.iterator();
        while(true) {
            Object element;
            do {
                if (!iterator.hasNext()) {
                    // indexOf finds the first equal row, and ListItem equality compares only the
                    // type, so the result is the first row of that type.
                    LetterDetailsAdapter.ListItem match = (LetterDetailsAdapter.ListItem)kotlin.collections.CollectionsKt.firstOrNull((List)matching);
                    Integer index;
                    if (match != null) {
                        index = this.items.indexOf(match);
                    } else {
                        index = null;
                    }

                    return index;
                }
                element = iterator.next();
            } while(((LetterDetailsAdapter.ListItem)element).getType() != viewType);
            matching.add(element);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's int value serves as the RecyclerView view type, so createItemViewHolder and
        // bindItem can turn it back with fromValue.
        return this.items.get(position).getType().getValue();
    }

    // Stable id: view type in the upper bits, position added below.
    @Override
    public long getItemId(int position) {
        // The shift is done on int before widening to long; for example, the content row at
        // position 5 gets 6 << 16 = 393216 plus 5, which is 393221, while an error row at position
        // 0 gets id 0.
        return (long)(this.items.get(position).getType().getValue() << 16) + (long)position;
    }

    /**
     * Scans from the top for the first content row; when there is none, it returns the row count.
     */
    private final int firstAttachmentContentIndex() {
        int count = this.getItemCount();
        int i = 0;

        int result;
        while(true) {
            if (i >= count) {
                result = count;
                break;
            }

            if (this.getItemViewType(i) == LetterDetailsAdapter.ViewType.ATTACHMENT_CONTENT.getValue()) {
                result = i;
                break;
            }

            ++i;
        }

        return result;
    }

    /**
     * Installs no-op callbacks before building the rows, so the callback fields are never null,
     * even if the owner sets none.
     */
    public LetterDetailsAdapter(LetterDetailsState initialState) {
        super();
        Intrinsics.checkParameterIsNotNull(initialState, "initialState");
        this.onAttachmentSelected = (Function1) NoOpAttachmentCallback.INSTANCE;
        this.onPositionClick = (Function1)NoOpIntCallback.INSTANCE;
        this.onPageChanged = (Function2)NoOpPageChangeCallback.INSTANCE;
        this.updateState(initialState);
        // Works together with getItemId; RecyclerView allows this switch only while no observer is
        // registered, which is the case inside the constructor.
        this.setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder)this.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseViewHolder)holder, position);
    }

    /**
     * Row kinds with their int view-type values; updateState never adds UNKNOWN (-1) to the rows,
     * and it stands for unrecognized ints.
     */
    public static enum ViewType {
        UNKNOWN(-1),
        ERROR(0),
        PROGRESSBAR(1),
        METADATA(2),
        COVERLETTER(3),
        ATTACHMENT_VERTICAL(4),
        ATTACHMENT_HORIZONTAL(5),
        ATTACHMENT_CONTENT(6);

        private final int value;
        public static final ViewType.Companion Companion = new ViewType.Companion((DefaultConstructorMarker)null);

        public final int getValue() {
            return this.value;
        }

        /**
         * Static entry point that delegates to Companion.fromValue.
         */
        public static ViewType fromViewType(int value) {
            return Companion.fromValue(value);
        }

        private ViewType(int value) {
            this.value = value;
        }

        public static final class Companion {
            /**
             * Maps 0 through 6 back to their constants; any other int, including -1, gives
             * UNKNOWN.
             */
            public final LetterDetailsAdapter.ViewType fromValue(int value) {
                Object result;
                switch (value) {
                    case 0: {
                        result = LetterDetailsAdapter.ViewType.ERROR;
                        break;
                    }
                    case 1: {
                        result = LetterDetailsAdapter.ViewType.PROGRESSBAR;
                        break;
                    }
                    case 2: {
                        result = LetterDetailsAdapter.ViewType.METADATA;
                        break;
                    }
                    case 3: {
                        result = LetterDetailsAdapter.ViewType.COVERLETTER;
                        break;
                    }
                    case 4: {
                        result = LetterDetailsAdapter.ViewType.ATTACHMENT_VERTICAL;
                        break;
                    }
                    case 5: {
                        result = LetterDetailsAdapter.ViewType.ATTACHMENT_HORIZONTAL;
                        break;
                    }
                    case 6: {
                        result = LetterDetailsAdapter.ViewType.ATTACHMENT_CONTENT;
                        break;
                    }
                    default:
                        result = LetterDetailsAdapter.ViewType.UNKNOWN;
                }

                return (LetterDetailsAdapter.ViewType)result;
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * One row of the list, identified solely by its ViewType.
     */
    private static final class ListItem {
        private final LetterDetailsAdapter.ViewType type;

        public final LetterDetailsAdapter.ViewType getType() {
            return this.type;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof LetterDetailsAdapter.ListItem) {
                    LetterDetailsAdapter.ListItem otherItem = (LetterDetailsAdapter.ListItem)other;
                    if (Intrinsics.areEqual(this.type, otherItem.type)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            LetterDetailsAdapter.ViewType type = this.type;
            return type != null ? type.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ListItem(type=" + this.type + ')';
        }

        public ListItem(LetterDetailsAdapter.ViewType type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            this.type = type;
        }
    }
}
