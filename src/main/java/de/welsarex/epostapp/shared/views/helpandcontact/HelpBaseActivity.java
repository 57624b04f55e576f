/*
 * Base of the help screen. dispatchPendingResult puts a new help fragment into content_frame and
 * titles the toolbar. The generated subclass sets factory and toolbarHelper and calls it on each
 * layout change. The toolbar's home button leads into the same back handling as the system back
 * key.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.res.Configuration;
import android.view.MenuItem;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

public class HelpBaseActivity
        extends BaseActivity {

    /**
     * Puts a new help fragment in content_frame, in place of a restored one, on each call.
     * factory and toolbarHelper must already be set.
     */
    public void dispatchPendingResult() {
        helpFragment = factory.createFragment();
        helpFragment.setHasOptionsMenu(true);

        // commitAllowingStateLoss lets the replace go through even after the activity's state is
        // saved, instead of throwing IllegalStateException; such a commit can be lost when the
        // activity is restored.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.content_frame, helpFragment).
                commitAllowingStateLoss();

        // set up toolbar
        toolbarHelper.setupToolbar();
        toolbarHelper.setTitleResource(R.string.fragment_item_help__name);
    }

    HelpFragmentFactory factory;

    ToolbarHandler toolbarHelper;

    HelpBaseFragment helpFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolbarHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true marks the home press as handled, so it is not passed on to super.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This call must follow super.onBackPressed so that the animations apply to the transition
        // closing this screen.
        overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
    }
}
