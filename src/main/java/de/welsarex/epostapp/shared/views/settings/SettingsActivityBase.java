/*
 * Hosts the settings fragment in content_frame and keeps the toolbar and back navigation in step
 * with it. fragmentFactory and actionBarHelper must be set before dispatchPendingResult runs.
 * SettingsActivity_ assigns both in onCreate and then triggers it through setContentView.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.res.Configuration;
import android.view.MenuItem;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

public class SettingsActivityBase
        extends BaseActivity
{

    SettingsFragmentFactory fragmentFactory;
    ToolbarHandler actionBarHelper;
    private SettingsFragment settingsFragment;

    public void dispatchPendingResult()
    {
        // Each call creates and adds a new fragment instance in content_frame, except that a
        // fragment restored by the system is reused on the first call.
        if (settingsFragment == null
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment)
        {
            settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            settingsFragment.setHasOptionsMenu(true);
        }
        else
        {
            settingsFragment = fragmentFactory.createFragment();
            // The options menu is enabled so the fragment's onCreateOptionsMenu takes part; commit
            // is asynchronous, so the fragment is not yet attached when this method returns.
            settingsFragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, settingsFragment).commit();
        }
        actionBarHelper.setupToolbar();
        actionBarHelper.setTitleResource(R.string.fragment_item_settings__name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's home button goes through onBackPressed so it gets the same exit
            // animation as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super.onBackPressed so this animation pair replaces the default one for
        // that navigation.
        overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        actionBarHelper.onConfigurationChanged(newConfig);
    }
}
