package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.res.Configuration;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

public class AboutAppBaseActivity
        extends BaseActivity {

    /**
     * Puts a new about fragment in content_frame, in place of a restored one, on each call.
     * fragmentFactory and toolbarHelper must already be set.
     */
    public void dispatchPendingResult() {
        aboutFragment = fragmentFactory.createFragment();
        aboutFragment.setHasOptionsMenu(true);

        getSupportFragmentManager().beginTransaction().
                replace(R.id.content_frame, aboutFragment).
                commit();

        // set up toolbar
        toolbarHelper.setupToolbar();
        toolbarHelper.setTitleResource(R.string.fragment_item_about_app__name);
    }

    AboutAppFragmentFactory fragmentFactory;

    AboutAppBackNavigator backNavigator;

    ToolbarHandler toolbarHelper;

    AboutAppBaseFragment aboutFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, goes on to the help screen.
        backNavigator.openHelp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolbarHelper.onConfigurationChanged(newConfig);
    }
}
