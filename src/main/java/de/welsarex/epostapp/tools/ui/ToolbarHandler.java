/*
 * Installs the activity's toolbar as its support action bar and sets titles. On configuration
 * changes it resizes the toolbar to the current action bar size and re-applies padding. The
 * toolbar view is looked up by id and cached. The activity, size helper and inset provider are
 * package fields that a subclass fills in before use.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import de.welsarex.epostapp.R;

public class ToolbarHandler {
    private boolean paddingEnabled = false;
    private Rect originalPadding = null;

    ActionBarSize actionBarSizeHelper;
    ToolbarInsetProvider insetProvider;

    AppCompatActivity activity;

    public void setupToolbar() {
        // Only acts when no support action bar exists yet, so repeated calls do not replace it.
        if (getActionBar() == null) {
            if (activity != null) {
                activity.setSupportActionBar(getToolbar());
            }

            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void setTitleResource(int titleRes) {
        ActionBar actionBar = getActionBar();

        // A resource id of 0 means no title: the activity title is left unchanged and the action
        // bar hides its title area.
        boolean hasTitle = titleRes != 0;
        if (hasTitle) {
            activity.setTitle(titleRes);
        }

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(hasTitle);
        }
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        Toolbar toolbar = getToolbar();

        if (toolbar != null) {
            final int actionBarSize = actionBarSizeHelper.getActionBarSize();
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            // Both the fixed height and the minimum height are updated, so the toolbar takes the
            // new action bar size whether it grows or shrinks.
            layoutParams.height = actionBarSize;
            toolbar.setMinimumHeight(actionBarSize);
            toolbar.setLayoutParams(layoutParams);

            // Looks for the action menu view; the position found is not used
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof ActionMenuView) {
                    break;
                }
            }

            applyPadding();

            toolbar.invalidate();
        }
    }

    protected void applyPadding() {
        if (!paddingEnabled) {
            return;
        }
        // The padding from the first enabled call is kept as the baseline, so later calls restore
        // it instead of stacking changes.
        if (originalPadding == null) {
            originalPadding = new Rect(getToolbar().getPaddingLeft(), getToolbar().getPaddingTop(), getToolbar().getPaddingRight(), getToolbar().getPaddingBottom());
        }

        if (isLandscape() && insetProvider.hasNavigationBar() && insetProvider.isNavigationBarOnSide()) {
            final int navigationBarWidth = insetProvider.getNavigationBarWidth();

            // The right padding becomes the navigation bar width rather than having it added: an
            // original right of 16 and a width of 48 give 48, and leaving landscape returns it to
            // 16.
            getToolbar().setPadding(originalPadding.left, originalPadding.top, navigationBarWidth, originalPadding.bottom);
        } else {
            getToolbar().setPadding(originalPadding.left, originalPadding.top, originalPadding.right, originalPadding.bottom);
        }

    }

    /**
     * Reads the activity's current configuration, not the one passed to onConfigurationChanged.
     */
    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private Toolbar toolbar;

    private Toolbar getToolbar() {
        // A failed lookup is not cached, so the next call searches again.
        if (toolbar == null) {
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        }

        return toolbar;
    }

    private ActionBar getActionBar() {
        return activity.getSupportActionBar();
    }
}
