/*
 * Draws a draggable fast-scroll thumb on the right edge of a vertical RecyclerView. The
 * constructor registers the instance as decoration, touch listener, scroll listener and adapter
 * observer. Scrolling and data changes feed updateThumb, which derives the thumb's size and
 * position, and onDraw paints it with the current fade alpha. Two state fields work together:
 * state (hidden, visible, dragging) changes only through updateState, and animationState follows
 * the single show/hide animator. A posted hideRunnable fades the thumb out after inactivity.
 * Dragging passes from onTouchEvent to scrollByDelta, which turns thumb movement into scroll
 * distance.
 */
package de.welsarex.epostapp.features.letterdetails

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * The RecyclerView must already have a LinearLayoutManager and an adapter at construction, because
 * the init block casts and dereferences both.
 */
class FastScrollItemDecoration(private val rv: RecyclerView,
                               @ColorInt private val normalColor: Int,
                               @ColorInt private val pressedColor: Int)
    : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    private val layoutManager: LinearLayoutManager

    // Dimensions
    private val thumbWidth: Int
    private val touchWidth: Int
    private val minThumbHeight: Int

    // Animation
    private val showHideAnimator: ValueAnimator
    /**
     * A single instance is kept so removeCallbacks can cancel exactly the callback that was
     * posted.
     */
    private val hideRunnable: Runnable

    // Drawing state
    private var thumbTop: Int = 0
    private var thumbHeight: Int = 0
    private var alpha: Float = 0.toFloat()
    /**
     * Pixels the thumb top can travel, viewHeight minus thumbHeight; used to turn drag distance
     * into a scroll fraction.
     */
    private var trackLength: Float = 0.toFloat()
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Scroll range minus visible height, the largest possible vertical scroll offset.
     */
    private var maxScrollOffset: Int = 0

    // Animation state
    private var state: Int = 0
    private var animationState: Int = 0
    /**
     * Y of the previous drag event; each move scrolls by the difference from it.
     */
    private var lastTouchY: Float = 0.toFloat()

    // Set when the thumb has to be recomputed before the next draw
    private var autoHide = true

    /**
     * Called when a drag ends, just before the 3-second hide is scheduled.
     */
    var hideAction: () -> Unit = {}

    init {
        layoutManager = rv.layoutManager as LinearLayoutManager

        this.thumbWidth = dpToPx(THUMB_WIDTH_DP)
        this.touchWidth = dpToPx(TOUCH_WIDTH_DP)
        this.minThumbHeight = dpToPx(MIN_THUMB_HEIGHT_DP)

        this.alpha = 1f

        // One animator serves both fades; show and hide reset its end points from the current
        // alpha each time.
        val showHideAnimator = ValueAnimator.ofFloat(0f, 1f)
        showHideAnimator.addListener(ShowHideListener())
        showHideAnimator.addUpdateListener(ValueUpdateListener())
        this.showHideAnimator = showHideAnimator

        this.hideRunnable = Runnable { hide(500) }

        rv.addItemDecoration(this as RecyclerView.ItemDecoration)
        rv.addOnItemTouchListener(this as RecyclerView.OnItemTouchListener)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateThumb()
            }
        })

        val adapter = rv.adapter

        // Only inserts and removals mark the thumb for recomputation; other adapter notifications
        // do not.
        adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeInserted(i1: Int, i2: Int) {
                requestThumbUpdate()
            }

            override fun onItemRangeRemoved(i1: Int, i2: Int) {
                requestThumbUpdate()
            }

            private fun requestThumbUpdate() {
                autoHide = true
            }
        })
    }

    /**
     * Rounds to the nearest pixel, e.g. 8 dp at density 2.625 is 21 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * rv.resources.displayMetrics.density).roundToInt()

    private fun invalidateRecycler() {
        rv.invalidate()
    }

    /**
     * Order matters here: the hide scheduling compares against the previous state, so state is
     * stored last. Leaving dragging runs hideAction and hides after 3000 ms. Entering visible from
     * hidden or visible restarts a 1500 ms timer, so every scroll keeps the thumb up. Entering
     * hidden only redraws and does not fade.
     */
    private fun updateState(newState: Int) {
        if (newState == STATE_HIDDEN) {
            invalidateRecycler()
        } else {
            show()
        }

        if (state == STATE_DRAGGING && newState != STATE_DRAGGING) {
            hideAction()
            scheduleHide(3000)

        } else if (newState == STATE_VISIBLE) {
            scheduleHide(1500)
        }

        state = newState
    }

    /**
     * Fades the scrollbar in.
     */
    fun show() {
        val showHideAnimator = this.showHideAnimator

        // Cancelling marks the listener so onAnimationEnd ignores this run. The fade-in then
        // starts from the current alpha, with no jump.
        if (animationState == ANIMATION_STATE_OUT) {
            // Currently animating to hide.
            showHideAnimator.cancel()
            animationState = ANIMATION_STATE_HIDDEN
        }

        if (animationState == ANIMATION_STATE_HIDDEN) {
            animationState = ANIMATION_STATE_IN
            showHideAnimator.setFloatValues(alpha, 1f)
            showHideAnimator.setDuration(ANIMATION_TIME_MS.toLong())
            showHideAnimator.setStartDelay(0)
            showHideAnimator.start()
        }
    }

    /**
     * Schedules hiding the scrollbar after the provided delay.
     */
    private fun scheduleHide(delay: Int) {
        // Removing first leaves at most one pending hide.
        cancelHide()
        rv.postDelayed(hideRunnable, delay.toLong())
    }

    /**
     * Cancels any pending hide callbacks.
     */
    private fun cancelHide() {
        rv.removeCallbacks(hideRunnable)
    }

    /**
     * Fades the scrollbar out over the provided duration.
     */
    private fun hide(duration: Int) {
        val showHideAnimator = this.showHideAnimator

        // Mirror of show: interrupts a fade-in and fades out from the current alpha.
        if (animationState == ANIMATION_STATE_IN) {
            // Currently animating to show.
            showHideAnimator.cancel()
            animationState = ANIMATION_STATE_VISIBLE
        }

        if (animationState == ANIMATION_STATE_VISIBLE) {
            animationState = ANIMATION_STATE_OUT
            showHideAnimator.setFloatValues(alpha, 0f)
            showHideAnimator.setDuration(duration.toLong())
            showHideAnimator.start()
        }
    }

    // RecyclerView.ItemDecoration implementation section
    override fun onDraw(canvas: Canvas, parent: RecyclerView, st: RecyclerView.State) {
        // Also true on the first draw of a non-empty view, while both stored sizes are still 0, so
        // that frame only records the size and draws nothing.
        if (viewWidth != rv.width || viewHeight != rv.height) {
            // The size changed: hide the scroller until the scroll position is recomputed.
            this.viewWidth = rv.width
            this.viewHeight = rv.height
            updateState(STATE_HIDDEN)
            return
        }

        if (autoHide) {
            updateThumb()
        }

        if (animationState == ANIMATION_STATE_HIDDEN || state == STATE_HIDDEN) {
            return
        }

        canvas.save()

        val left = viewWidth - thumbWidth
        val top = thumbTop
        val right = left + thumbWidth
        val bottom = top + thumbHeight

        canvas.clipRect(left, top, right, bottom)

        val color = if (state == STATE_DRAGGING) pressedColor else normalColor

        // Scales the color's own alpha by the fade: 0x80112233 at alpha 0.5 gives 0x40112233. ushr
        // keeps the sign bit from spreading into the shifted value.
        val drawColor = if (alpha != 1f) {
            val baseAlpha = color.ushr(24)
            val alpha = (baseAlpha * alpha).toInt() shl 24
            val rgb = 0xffffff and color
            rgb or alpha
        } else {
            color
        }

        canvas.drawColor(drawColor)
        canvas.restore()
    }

    /**
     * Recomputes the thumb size and position from the current scroll offset and range.
     */
    private fun updateThumb() {
        autoHide = false

        val offset = rv.computeVerticalScrollOffset()
        val range = rv.computeVerticalScrollRange()

        // E.g. range 3000 px and height 1000 px leave 2000 px of scroll; offset 500 then gives a
        // proportion of 0.25.
        maxScrollOffset = range - viewHeight

        if (maxScrollOffset <= 0) {
            // Page can't scroll.
            updateState(STATE_HIDDEN)
            return
        }

        val scrollProportion = offset / maxScrollOffset.toFloat()

        // Thumb height is height squared over range, here 333 px, but never below minThumbHeight;
        // with a 667 px track the thumb top lands at 166.
        thumbHeight = Math.max((viewHeight / range.toFloat() * viewHeight).toInt(), minThumbHeight)
        val availableTrack = viewHeight - thumbHeight

        // Reachable when minThumbHeight is at least the view height.
        if (availableTrack <= 0) {
            // Page can't scroll.
            updateState(STATE_HIDDEN)
            return
        }

        trackLength = availableTrack.toFloat()
        thumbTop = (scrollProportion * trackLength).toInt()

        // While dragging, the state is left alone, so scrolling caused by the drag does not end
        // it.
        if (state == STATE_HIDDEN || state == STATE_VISIBLE) {
            updateState(STATE_VISIBLE)
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Not implemented.
    }

    // RecyclerView.OnItemTouchListener implementation section

    override fun onInterceptTouchEvent(rv: RecyclerView, me: MotionEvent): Boolean {
        when (me.action) {
            MotionEvent.ACTION_DOWN -> {
                // The thumb can be grabbed only while visible, inside the touch strip and within
                // the thumb's vertical span.
                if (state == STATE_VISIBLE && isInThumb(me.x, me.y)) {
                    // This event would be the start of dragging the thumb scroller.
                    cancelHide()
                    // Entering dragging shows the thumb without scheduling a hide, and the pending
                    // hide was just cancelled, so no hide is pending during the drag.
                    updateState(STATE_DRAGGING)
                    invalidateRecycler()
                    lastTouchY = me.y
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (state == STATE_DRAGGING) {
                    // Going from dragging to visible takes the drag-end branch: hideAction runs
                    // and the hide is 3000 ms away.
                    updateState(STATE_VISIBLE)
                    invalidateRecycler()
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (state == STATE_DRAGGING) {
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, me: MotionEvent) {
        if (state == STATE_HIDDEN) {
            return
        }

        when (me.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> onInterceptTouchEvent(rv, me)
            MotionEvent.ACTION_MOVE -> if (state == STATE_DRAGGING && trackLength > 0) {
                show()
                val y = me.y
                // Drag as a fraction of the track: 66.7 px on a 667 px track is 0.1.
                val scrollDelta = (y - lastTouchY) / trackLength
                lastTouchY = y
                scrollByDelta(scrollDelta)
            }
        }
    }

    /**
     * Jumps by item index: the fraction times the number of items not on screen is added to the
     * first visible position. E.g. 0.2 with 50 items and 5 visible moves 9 items ahead.
     */
    private fun scrollToFraction(position: Float) {
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1 - firstVisible
        val itemCount = rv.adapter!!.itemCount
        val desiredOffset = (itemCount - visibleItemCount) * position
        layoutManager.scrollToPositionWithOffset(firstVisible + desiredOffset.roundToInt(), 0)
    }

    private fun scrollByDelta(scrollDelta: Float) {
        // E.g. 0.1 of a 2000 px maximum offset is 200 px.
        val offsetDelta = (maxScrollOffset * scrollDelta).toInt()

        // A move worth more than one view height in pixels jumps by items instead of scrolling
        // pixel by pixel.
        if (Math.abs(offsetDelta) > MAX_PIXELS_PER_FRAME * viewHeight) {
            scrollToFraction(scrollDelta)
        } else {
            rv.scrollBy(0, offsetDelta)
        }
    }

    private fun isInThumb(x: Float, y: Float): Boolean {
        return x >= viewWidth - touchWidth
                && y >= thumbTop
                && y < thumbTop + thumbHeight
    }

    private inner class ValueUpdateListener : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Every animation frame stores the new alpha and redraws.
            alpha = animation.animatedValue as Float
            invalidateRecycler()
        }
    }

    private inner class ShowHideListener : AnimatorListenerAdapter() {

        /**
         * Animator.cancel() also ends the animation, so this flag lets onAnimationEnd skip the run
         * that show or hide interrupted.
         */
        private var canceled: Boolean = false

        override fun onAnimationCancel(animation: Animator) {
            canceled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (canceled) {
                canceled = false
                return
            }

            val showHideAnimator = this@FastScrollItemDecoration.showHideAnimator
            val value = showHideAnimator.animatedValue as Float

            // The end value shows which fade finished: 0 means fully hidden, so the visibility
            // state follows it.
            if (value == 0f) {
                animationState = ANIMATION_STATE_HIDDEN
                updateState(STATE_HIDDEN)
            } else {
                animationState = ANIMATION_STATE_VISIBLE
                invalidateRecycler()
            }
        }
    }

    companion object {
        internal val STATE_HIDDEN = 0
        internal val STATE_VISIBLE = 1
        internal val STATE_DRAGGING = 2

        internal val ANIMATION_STATE_HIDDEN = 0
        internal val ANIMATION_STATE_IN = 1
        internal val ANIMATION_STATE_VISIBLE = 2
        internal val ANIMATION_STATE_OUT = 3

        internal val THUMB_WIDTH_DP = 8
        internal val TOUCH_WIDTH_DP = 24
        internal val MIN_THUMB_HEIGHT_DP = 48

        private val ANIMATION_TIME_MS = 200

        private val MAX_PIXELS_PER_FRAME = 1
    }
}
