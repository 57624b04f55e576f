/*
 * Builds the attachment strip for a letter's details screen: a `LetterAttachmentListView` whose
 * inner `RecyclerView` is laid out horizontally or vertically, with dividers between items. For
 * horizontal lists, a scroll listener reports the first visible position and its left edge
 * whenever scrolling settles, and a snap helper aligns items. `updateView` installs the adapter
 * once, then pushes each new attachment list into it. It also restores a saved scroll position
 * when the list has not moved yet. On a click, the handler first scrolls the tapped item into its
 * snapped place, using the most recently bound state, and then forwards the click to the holder's
 * listener.
 */
package de.welsarex.epostapp.features.letterdetails.view

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import de.welsarex.epostapp.R
import de.welsarex.epostapp.features.base.BaseViewHolder
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewState
import de.welsarex.epostapp.features.letterdetails.metadataview.AttachmentListAdapter as AttachmentsListAdapter
import de.welsarex.epostapp.features.letterdetails.metadataview.AttachmentListAdapter.Orientation
import de.welsarex.epostapp.features.letterdetails.metadataview.LetterAttachmentListView

/**
 * `spanCount` is only handed to the adapter when it is created. `onItemClickListener` is called by
 * the click handler after any snap scroll has been done.
 */
class AttachmentListViewHolder(itemView: LetterAttachmentListView,
                               private val spanCount: Int,
                               val onItemClickListener: (LetterAttachmentListViewItemState) -> Unit) :
        BaseViewHolder(itemView) {

    companion object {

        /**
         * Configures the list once, at view creation. Settings that depend on orientation
         * (dividers, scroll reporting, snapping) cannot change later for this view.
         */
        fun create(context: Context,
                   direction: Orientation,
                   isSingleAttachment: Boolean,
                   recyclerViewScrollOffsetListener: (position: Int, offset: Int) -> Unit): LetterAttachmentListView =
                LetterAttachmentListView(context, direction = direction, isSingleAttachment = isSingleAttachment).apply {
                    // `direction` is the adapter's own enum, so it is mapped here to the
                    // `RecyclerView` constant that `LinearLayoutManager` expects.
                    val orientation = if (direction == Orientation.HORIZONTAL) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
                    getListView().apply {
                        setHasFixedSize(true)
                        val itemLayoutManager = LinearLayoutManager(context, orientation, false)
                        itemLayoutManager.isItemPrefetchEnabled = false
                        layoutManager = itemLayoutManager
                        // The divider runs across the scroll direction. A vertical list gets
                        // horizontal lines between rows, and a horizontal list gets vertical lines
                        // between columns.
                        addItemDecoration(if (direction == Orientation.VERTICAL) createHorizontalDivider(context) else createVerticalDivider(context))
                        // Only horizontal lists report scroll offsets and snap. Vertical lists
                        // scroll freely and never call `recyclerViewScrollOffsetListener`.
                        if (orientation == RecyclerView.HORIZONTAL) {
                            addOnScrollListener(AttachmentListScrollListener(itemLayoutManager, recyclerViewScrollOffsetListener))
                            getSnapHelper().attachToRecyclerView(this)
                        }
                    }
                }

        private fun createHorizontalDivider(context: Context): RecyclerView.ItemDecoration =
                HorizontalDividerItemDecoration.Builder(context)
                        .drawable(ContextCompat.getDrawable(context, R.drawable.seperator_attachment_vertical_list))
                        .sizeResId(R.dimen.divider_attachment_list)
                        .build()


        private fun createVerticalDivider(context: Context): RecyclerView.ItemDecoration =
                VerticalDividerItemDecoration.Builder(context)
                        .drawable(ContextCompat.getDrawable(context, R.drawable.seperator_attachment_horizontal_list))
                        .sizeResId(R.dimen.divider_attachment_list)
                        .build()


        /**
         * Reports only when the scroll state becomes idle, so a fling produces one callback with
         * the settled position rather than one per frame.
         */
        private class AttachmentListScrollListener(
                private val manager: LinearLayoutManager,
                private val recyclerViewScrollOffsetListener: (position: Int, offset: Int) -> Unit
        ) : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // `left` is the first visible item's left edge relative to the list, which is
                    // negative when the item is partly scrolled off. For example, item 2, 200px
                    // wide and half hidden, gives (2, -100). `updateView` feeds the same pair back
                    // into `scrollToPositionWithOffset`.
                    val p = manager.findFirstVisibleItemPosition()
                    val view = manager.findViewByPosition(p)
                    val left = view!!.left

                    recyclerViewScrollOffsetListener(p, left)
                }

            }
        }
    }

    /**
     * Used from an adapter's create path: it builds the view from the parent's context and then
     * delegates to the primary constructor.
     */
    constructor(parent: ViewGroup,
                spanCount: Int,
                direction: Orientation,
                isSingleAttachment: Boolean,
                onItemClickListener: (LetterAttachmentListViewItemState) -> Unit,
                recyclerViewScrollOffsetListener: (position: Int, offset: Int) -> Unit) :
            this(
                    create(parent.context, direction, isSingleAttachment, recyclerViewScrollOffsetListener),
                    spanCount, onItemClickListener)


    /**
     * Holds the latest state accepted by `updateView`. Clicks resolve positions against this, not
     * against the state captured when the adapter was first made.
     */
    private var boundState: UiModel? = null

    override fun updateView(newState: UiModel, position: Int) {
        if (newState !is LetterAttachmentListViewState) return
        boundState = newState

        val attachmentListView = itemView as LetterAttachmentListView
        val recyclerView = attachmentListView.getListView()
        val itemLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        // The adapter is created only on the first bind of this view. Later binds reuse it and
        // just replace its items, so the handler's captured `newState` serves only as a fallback.
        if (!attachmentListView.hasAdapter()) {
            val onItemClickHandler = AttachmentItemClickHandler(itemLayoutManager, recyclerView, this, newState)
            attachmentListView.getList()
                    .setAdapter(
                            AttachmentsListAdapter(
                                    emptyList(),
                                    attachmentListView.direction,
                                    spanCount,
                                    onItemClickHandler
                            )
                    )
        }

        // Assumes any adapter already on the list is an `AttachmentsListAdapter`, as set up just
        // above.
        val adapter = attachmentListView.getList().getAdapter() as AttachmentsListAdapter
        adapter.updateItems(newState.attachments)

        // Restore the saved scroll position only while the list is still at its start
        val scrollPosition = newState.position
        // The restore also requires a saved place other than the very start. For example, position
        // 0 with offset 0 is skipped, while position 3 with offset -40 scrolls item 3 so that it
        // starts 40px left of the edge.
        scrollPosition?.let {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (recyclerView.computeHorizontalScrollOffset() == 0 && (it > 0 || newState.offset != 0)) {
                layoutManager.scrollToPositionWithOffset(it, newState.offset)
            }
        }
    }

    /**
     * Implements the function type so it can be passed to the adapter as an ordinary click lambda.
     */
    private class AttachmentItemClickHandler(private val manager: LinearLayoutManager,
                                             private val recyclerView: RecyclerView,
                                             private val holder: AttachmentListViewHolder,
                                             private val newState: UiModel) :
            Function1<LetterAttachmentListViewItemState, Unit> {

        override fun invoke(letterAttachmentListViewItemState: LetterAttachmentListViewItemState) {
            onItemClick(letterAttachmentListViewItemState)
        }

        fun onItemClick(letterAttachmentListViewItemState: LetterAttachmentListViewItemState) {
            // Falls back to the state captured at adapter creation if nothing has been bound yet.
            val state = (holder.boundState ?: newState) as LetterAttachmentListViewState
            // The item is matched by `uuId`, so duplicate ids resolve to the first match. The
            // click is forwarded only when a laid-out view exists at that position.
            val selectedPosition = state.attachments.indexOfFirst { it.uuId == letterAttachmentListViewItemState.uuId }
            var view = manager.findViewByPosition(selectedPosition)
            view?.let {
                // The snap helper returns the [dx, dy] needed to bring this view to its snapped
                // place. The list is scrolled only when either distance is non-zero.
                val distances = (holder.itemView as LetterAttachmentListView).getSnapHelper().calculateDistanceToFinalSnap(
                        manager, it
                )!!
                if (!(distances[0] == 0 && distances[1] == 0)) {
                    recyclerView.scrollBy(distances[0], distances[1])
                }
                // Runs after the snap scroll is started, and only inside the found-view branch.
                holder.onItemClickListener.invoke(letterAttachmentListViewItemState)
            }
        }

    }
}
