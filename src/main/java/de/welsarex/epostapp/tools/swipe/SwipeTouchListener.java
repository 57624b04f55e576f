package de.welsarex.epostapp.tools.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Touch listener which handles the swipe-to-dismiss behavior of a list view.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    // Cached ViewConfiguration and system- calculated Parameters and data.
    private final int slop;
    private final int flingThreshold;
    private final int maxFlingVelocity;
    private final long animationDuration;
    /**
     * Starts at 1 so divisions by the width never hit zero before layout. onTouch re-reads it
     * while it is below 2.
     */
    private int viewWidth = 1;

    // Initiated from constructor parameters.
    private final ListView listView;
    private final DismissHandler dismissHandler;

    // Internal temp variables.
    private VelocityTracker velocityTracker;
    private float downX;
    private boolean swiping;
    private View downView;
    private int downPosition;
    /**
     * Views whose collapse has started, gathered until every pending animation has ended.
     */
    private final List<PendingView> pendingViews = new ArrayList<PendingView>();
    /**
     * Counts swipes whose slide-out has begun. The handler fires only when this returns to zero,
     * so quick successive swipes are reported in one call.
     */
    private int pendingAnimations = 0;
    private boolean paused;

    /**
     * Creates a new instance.
     * 
     * @param listView
     *            View to listen on.
     * @param dismissHandler
     *            Handler method for the dismiss callback.
     */
    public SwipeTouchListener(ListView listView, DismissHandler dismissHandler) {

        // Get properties from configuration.
        ViewConfiguration viewConfig = ViewConfiguration.get(listView.getContext());
        // Touch slop plus 40 px, so a horizontal drag must travel further before it counts as a
        // swipe.
        slop = viewConfig.getScaledTouchSlop() + 40;
        // Compared with velocities in pixels per second. For example, a minimum of 50 gives a
        // threshold of 5000.
        flingThreshold = viewConfig.getScaledMinimumFlingVelocity() * 100;
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        animationDuration =
                listView.getContext().getResources().getInteger(
                        android.R.integer.config_shortAnimTime);

        this.listView = listView;
        this.dismissHandler = dismissHandler;
    }

    // Enables or pauses swiping.
    public void setEnabled(boolean enabled) {

        // Only gates onTouch; animations already running still complete and still report.
        paused = !enabled;
    }

    // Handles touch events of the list view.
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Do nothing, just exit if swiping is not currently active.
        if (paused) {
            // Returning false leaves the touch entirely to the list.
            return false;
        }

        // Just to be sure - calculate Width again if needed.
        if (viewWidth < 2) {
            // The width is 0 before layout, so it is read again until it is real.
            viewWidth = listView.getWidth();
        }

        // Handle current action.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // Find the child view under the touch point.
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates minus the list's screen position give list-local
                // coordinates, matching the children's hit rects.
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }

                // Set some properties of element.
                if (downView != null && downView.getParent() != null) {
                    downX = event.getRawX();
                    int headerCount = listView.getHeaderViewsCount();
                    // Positions exclude headers, so a negative value means a header was touched.
                    downPosition = listView.getPositionForView(downView) - headerCount;

                    // Headers cannot be dragged.
                    if (downPosition < 0) {
                        downPosition = ListView.INVALID_POSITION;
                        // Header touches still reach the list for normal handling. A null tracker
                        // makes MOVE and UP ignore the rest of the gesture.
                        view.onTouchEvent(event);
                        velocityTracker = null;
                        return true;
                    }

                    // Set default velocity tracker.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Forwarded so the list still starts its own scrolling and clicks. Returning true
                // keeps the rest of the gesture coming here.
                view.onTouchEvent(event);

                return true;
            }

            case MotionEvent.ACTION_UP: {

                // Ignore if we do not have a tracker. This happens if no item
                // or a header was touched.
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downX;

                velocityTracker.addMovement(event);
                // Units of 1000 give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float fromVelocityX = Math.abs(velocityTracker.getXVelocity());
                float fromVelocityY = Math.abs(velocityTracker.getYVelocity());

                // Just some simple calculations for the swipe animation.
                boolean swipe = false;
                boolean swipeRight = false;
                // Dragging beyond half the width dismisses regardless of speed. With a width of
                // 1080, any drag over 540 px does.
                if (Math.abs(deltaX) > viewWidth / 2) {
                    swipe = true;
                    swipeRight = deltaX > 0;
                } else if ((flingThreshold <= fromVelocityX && fromVelocityX <= maxFlingVelocity)
                        && fromVelocityY < fromVelocityX) {
                    swipe = true;
                    // Direction comes from the signed velocity, since a fling may cover little
                    // distance.
                    swipeRight = velocityTracker.getXVelocity() > 0;
                }

                if (swipe) {
                    // Slide the view out.
                    final View downView = this.downView; // local copy
                    // Make local copy, so if swiping is quickly next time - the
                    // position will be synced with the right element.
                    final int downPosition = this.downPosition;
                    // Matched by the decrement when the collapse animation ends.
                    pendingAnimations++;

                    ViewCompat.animate(this.downView)
                            .translationX((float) (swipeRight ? viewWidth : -viewWidth))
                            .alpha(0.0f)
                            .setDuration(animationDuration)
                            .setListener(new ViewPropertyAnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(View view) {

                                    // The collapse starts only after the slide-out has finished.
                                    animateDismiss(downView, downPosition);
                                }
                            });
                } else {
                    // Animate back.
                    ViewCompat.animate(this.downView)
                            .translationX(0.0f)
                            .alpha(1.0f)
                            .setDuration(animationDuration)
                            .setListener((ViewPropertyAnimatorListener) null);
                }

                endGesture();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                // Once past the slop, swiping stays true until UP, even if the finger moves back.
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Stops the parent from intercepting. The cancel event then makes the list
                    // drop its own press and scroll handling for this gesture.
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    ViewCompat.setTranslationX(this.downView, deltaX);
                    ViewCompat.setAlpha(
                            this.downView,
                            Math.max(0, Math.min(1, 1 - 2 * Math.abs(deltaX) / viewWidth)));

                    // Consuming the move keeps the list from scrolling during a swipe.
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                // Revert back.
                if (downView != null) {
                    // Same reset as the no-swipe branch on ACTION_UP.
                    ViewCompat.animate(downView)
                            .translationX(0.0f)
                            .alpha(1.0f)
                            .setDuration(animationDuration)
                            .setListener((ViewPropertyAnimatorListener) null);
                }

                endGesture();

                break;
            }
        }

        return false;
    }

    /**
     * Recycles the tracker and clears the gesture's state, so MOVE and UP are ignored until the
     * next ACTION_DOWN sets up a new tracker.
     */
    private void endGesture() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downX = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    private void animateDismiss(View dismissView, int dismissPosition) {

        final View dismissedView = dismissView;
        // Captured before the collapse so the height can be restored after the handler has run.
        final int originalHeight = dismissView.getHeight();
        final ViewGroup.LayoutParams layoutParams = dismissView.getLayoutParams();
        // Shrinks the height from its original value down to 1 px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(originalHeight, 1).setDuration(
                animationDuration);

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                --pendingAnimations;
                // Only the last animation to end reports, passing every pending position at once.
                if (pendingAnimations == 0) {

                    // Descending order lets the handler remove items from the highest position
                    // first without shifting the lower ones.
                    Collections.sort(pendingViews);

                    // Collect the positions, already sorted descending.
                    int[] dismissPositions = new int[pendingViews.size()];
                    for (int i = pendingViews.size() - 1; i >= 0; i--) {
                        dismissPositions[i] = pendingViews.get(i).position;
                    }

                    // The handler runs before the views are reset. The list reuses these views for
                    // other rows, so they must get their size and opacity back afterwards.
                    dismissHandler.onDismiss(listView, dismissPositions);

                    // Reset positions and alpha levels.
                    for (PendingView pendingView : pendingViews) {

                        ViewCompat.setAlpha(pendingView.view, 1.0f);
                        ViewCompat
                                .setTranslationX(pendingView.view, 0.0f);
                        ViewGroup.LayoutParams lp = pendingView.view.getLayoutParams();
                        lp.height = originalHeight;
                        pendingView.view.setLayoutParams(lp);
                    }

                    // Emptied so the next batch of swipes starts fresh.
                    pendingViews.clear();
                }
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                dismissedView.setLayoutParams(layoutParams);
            }
        });

        // Added before start so it is present when the end callback fires.
        pendingViews.add(new PendingView(dismissPosition, dismissedView));
        valueAnimator.start();
    }

    /** Handler method for the dismiss callback. */
    public static interface DismissHandler {

        /**
         * Gets called everytime an item should be dismissed.
         * 
         * @param listView
         *            List view the items belong to.
         * @param reverseSortedPositions
         *            Dismissed positions, sorted descending.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    /** A dismissed view waiting for removal, ordered by descending position. */
    static class PendingView implements Comparable {

        public int position;
        public View view;

        @Override
        public int compareTo(Object object) {
            return compareByPosition((PendingView) object);
        }

        public PendingView(int position, View dismissView) {
            this.position = position;
            this.view = dismissView;
        }

        public int compareByPosition(PendingView other) {
            // The reversed subtraction sorts descending, so positions 3 and 7 order as 7, 3.
            // Positions are never negative, so the subtraction cannot overflow.
            return other.position - this.position;
        }
    }
}
