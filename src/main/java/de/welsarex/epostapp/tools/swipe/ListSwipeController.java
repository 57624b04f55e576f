/*
 * Attaches swipe-to-dismiss to a list view. It installs a SwipeTouchListener whose dismissals
 * reach the caller's DismissCallback one position at a time. It also installs a scroll listener
 * that pauses swiping while the user drags the list. attach must run before setEnabled, because
 * setEnabled uses the touch listener that attach creates.
 */
package de.welsarex.epostapp.tools.swipe;

import android.widget.AbsListView;
import android.widget.ListView;

import de.welsarex.epostapp.tools.ScrollListeners;

/**
 * Controller which attaches swipe-to-dismiss handling to a list view.
 */
public class ListSwipeController {

    /**
     * The position has header rows already subtracted by SwipeTouchListener.
     */
    public static interface DismissCallback {

        /**
         * Raised if an item was dismissed.
         * 
         * @param position
         *            Position of the item.
         */
        void onDismiss(int position);
    }

    private ListView listView;
    private DismissCallback callback;
    private SwipeTouchListener swipeListener;
    /**
     * User-level switch; scroll changes only toggle the touch listener while this is true.
     */
    private boolean enabled = true;

    public void attach(ListView listView, DismissCallback callback) {

        this.listView = listView;
        this.callback = callback;

        listView.setOnTouchListener(getTouchListener());
        listView.setOnScrollListener(ScrollListeners.chain(listView, createScrollListener()));
    }

    public void setEnabled(boolean enabled) {

        // Stores the flag and also passes it on, so that a later scroll-state change does not turn
        // a disabled controller back on.
        swipeListener.setEnabled(this.enabled = enabled);
    }

    public AbsListView.OnScrollListener createScrollListener() {

        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only a finger-driven scroll pauses swiping; a fling or idle state passes false
                // and turns it back on.
                applyScrollState(scrollState == SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    private SwipeTouchListener getTouchListener() {

        // Created once and cached, so a second attach reuses the first listener, which is still
        // bound to the first list view.
        if (swipeListener == null) {
            swipeListener =
                    new SwipeTouchListener(listView, new SwipeTouchListener.DismissHandler() {

                        @Override
                        public void onDismiss(ListView view, int[] reverseSortedDismissPositions) {

                            // only a single dismissed position is handled
                            if (reverseSortedDismissPositions.length != 1) {
                                // A batch of several positions, which occurs when dismiss
                                // animations overlap, is dropped without a callback.
                                return;
                            }

                            callback.onDismiss(reverseSortedDismissPositions[0]);
                        }
                    });
        }

        return swipeListener;
    }

    private void applyScrollState(boolean scrolling) {

        if (enabled) {
            swipeListener.setEnabled(!scrolling);
        }
    }
}
