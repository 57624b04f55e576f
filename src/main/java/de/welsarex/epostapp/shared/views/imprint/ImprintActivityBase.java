/*
 * Hosts the imprint screen. It holds a fragment provider and a toolbar handler that a subclass
 * fills in. When told the view is ready, it puts a fresh imprint fragment into the content frame
 * and sets the toolbar title.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.content.res.Configuration;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

public class ImprintActivityBase
    extends BaseActivity {

    ImprintFragment imprintFragment;
    ImprintFragmentProvider fragmentProvider;
    ToolbarHandler actionBarHelper;

    /**
     * fragmentProvider and actionBarHelper must already be set. Each call builds a new fragment
     * and replaces whatever R.id.content_frame holds.
     */
    public void dispatchPendingResult() {
        imprintFragment = fragmentProvider.createFragment();
        imprintFragment.setHasOptionsMenu(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, imprintFragment).commit();
        actionBarHelper.setupToolbar();
        actionBarHelper.setTitleResource(R.string.fragment_item_imprint__name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        actionBarHelper.onConfigurationChanged(newConfiguration);
    }
}
