/*
 * Remembers and restores where a list was scrolled, keyed by an identifier in a
 * ScrollPositionStore. Whenever the scroll state turns idle, the first visible position and the
 * pixel top of its row are saved. restoreAt reads that pair back, moves it so an optional selected
 * row is visible, clamps it to the adapter size and posts the positioning to the view. A corrected
 * pair is saved again, and restoring is skipped unless the last reported state is idle.
 */
package de.welsarex.epostapp.common.ui.scroll;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import de.welsarex.util.base.Validators;

public class ScrollPositionListener implements AbsListView.OnScrollListener
{
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so restoring works before the first scroll event.
     */
    private int scrollState;


    private int lastScrollState;

    private final ScrollPositionStore store;

    private final String identifier;

    public ScrollPositionListener(ScrollPositionStore store, String identifier)
    {
        super();

        this.store = store;
        this.identifier = identifier;

        if (!Validators.allNotEmpty(new String[]{identifier}))
        {
            throw new IllegalArgumentException("Null or empty identifier not allowed");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        this.scrollState = scrollState;

        // Saves once per transition, for example FLING to IDLE; a repeated IDLE report does not
        // save again.
        if (hasJustBecomeIdle())
        {
            saveCurrentPosition(view);
        }

        // Must be updated after the check, since hasJustBecomeIdle compares against the previous
        // state.
        lastScrollState = scrollState;
    }

    /**
     * Aktuelle Position speichern wenn die Liste gerade idle geworden ist.
     */
    private void saveCurrentPosition(AbsListView view)
    {
        int firstPosition = view.getFirstVisiblePosition();
        int scrollOffset = getFirstChildTop(view);


        store.saveScrollPosition(identifier, firstPosition, scrollOffset);
    }

    private int getFirstChildTop(AbsListView view)
    {
        View firstChild = view.getChildAt(0);

        // For example -25 when 25 px of the first row are scrolled off; an empty list yields 0.
        return firstChild != null ? firstChild.getTop() : 0;
    }

    /**
     * @return <em>true</em> wenn die Liste gerade in den Zustand <em>idle</em> gewechselt ist
     */
    private boolean hasJustBecomeIdle()
    {
        return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            && scrollState != lastScrollState;
    }

    /**
     * @return <em>true</em> wenn sich die Liste gerade im Zustand <em>idle</em> befindet
     */
    private boolean isIdle()
    {
        return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    public void restore(AbsListView view)
    {
        restoreAt(view, -1);
    }

    public void restoreAt(AbsListView view, int selectedPosition)
    {
        // nur wiederherstellen wenn die Liste idle ist
        if (isIdle())
        {
            ScrollPositionStore.SavedPosition saved = store.loadScrollPosition(identifier);
            int firstPosition = saved.position;
            int scrollOffset = saved.offset;
            int size = view.getAdapter().getCount();
            int rowCount = view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1;
            boolean checkPositionOffset = false;

            if (selectedPosition >= 0)
            {
                if (selectedPosition < firstPosition)
                {
                    // Selected row above the saved window becomes the top row: saved 10 and
                    // selected 5 give first 5 with offset 0.
                    firstPosition = selectedPosition;
                    checkPositionOffset = true;
                    scrollOffset = 0;
                }
                else if (selectedPosition > firstPosition + rowCount - 2)
                {
                    // Selected row at or below the last visible row: with saved 10, 6 rows and
                    // selected 20 the test is 20 > 14, and first becomes 16, putting row 20 second
                    // from the bottom.
                    firstPosition = (selectedPosition - rowCount) + 2;
                    if (firstPosition > size - 1)
                    {
                        firstPosition = size - 1;
                    }
                    checkPositionOffset = true;
                    scrollOffset = 0;
                }
            }

            // Position korrigieren wenn die Anzahl der Items in der Liste
            // nicht mehr zum gespeicherten Wert passt.
            if (firstPosition + rowCount - 1 >= size)
            {
                // Example: size 12, first 10 and 6 rows give 15 >= 12, so first becomes 6 and rows
                // 6 to 11 fill the screen; the offset is kept.
                firstPosition = Math.max(0, size - rowCount);
                checkPositionOffset = true;
            }

            // An empty adapter always ends here with first 0 and size 0, so nothing is posted.
            if (firstPosition < size)
            {
                postRestore(view, size, firstPosition, scrollOffset, checkPositionOffset, selectedPosition);
            }
        }
    }



    private void postRestore(final AbsListView view, final int size, final int firstPosition, final int scrollOffset, final boolean checkPositionOffset, final int selectedPosition)
    {
        // Positioning runs in a later UI-thread message rather than inside restoreAt.
        view.postDelayed(() -> runRestore(view, size, firstPosition, scrollOffset, checkPositionOffset, selectedPosition), 1);
    }

    private void runRestore( AbsListView view, int size, int firstPosition, int scrollOffset, boolean checkPositionOffset, int selectedPosition)
    {
        applyRestore(view, size, firstPosition, scrollOffset, checkPositionOffset, selectedPosition);
    }

    private void applyRestore(AbsListView view, int size, int firstPosition, int scrollOffset, boolean checkPositionOffset, int selectedPosition)
    {
        scrollToOffset(view, firstPosition, scrollOffset);

        // Korrigierte Position speichern.
        if (checkPositionOffset)
        {
            // Stores the adjusted pair so that the next restore starts from it.
            store.saveScrollPosition(identifier, firstPosition, scrollOffset);
        }

        if (selectedPosition >= 0 && selectedPosition < size)
        {
            view.postDelayed(() -> checkItem(view, selectedPosition), 1);
        }
    }

    private static void checkItem(AbsListView view, int selectedPosition)
    {
        view.setItemChecked(selectedPosition, true);
    }

    /**
     * Positioniert die Liste.
     */
    @SuppressLint("NewApi")
    private void scrollToOffset(AbsListView view, int position, int offset)
    {
        // Only ListView offers setSelectionFromTop; other AbsListView types are not moved, though
        // the corrected pair is still saved.
        if (view instanceof ListView)
        {
            ListView listView = (ListView) view;
            listView.setSelectionFromTop(position, offset);
        }
    }
}
