/*
 * Runs a search-results screen with a list pane on the left and, in tablet landscape, a
 * letter-detail pane on the right. Event-bus events from the list select letters: a non-draft
 * letter in tablet landscape is shown inline through showLetter, and anything else goes to
 * SearchController, which opens another screen. letterId and letterDetailsFragment hold the
 * selection, with -1 and null meaning none. onResume and configuration changes re-apply the pane
 * sizes and visibility.
 */
package de.welsarex.epostapp.mailbox.views.foldercontentsearch;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.LetterDeletedEvent;
import de.welsarex.epostapp.common.events.OpenLetterEditEvent;
import de.welsarex.epostapp.common.events.OpenLetterEvent;
import de.welsarex.epostapp.common.ui.DisplayHelper;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsFragment;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentFactory;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentFragment;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

import org.greenrobot.eventbus.Subscribe;

public class FolderContentSearchBaseActivity extends BaseActivity {

	String searchQuery = "";
	/**
	 * -1 means no letter is selected. showLetter treats -1 as a request to clear the detail pane,
	 * and onResumeHook resets the field to it.
	 */
	long letterId = -1;

	private FolderContentFragment contentFragment;
	private LetterDetailsFragment letterDetailsFragment;

    FrameLayout contentFrame;
    FrameLayout contentFrameRight;
    ImageView noMessageImage;

    FolderContentFactory contentFragmentFactory;
    LetterStore letterStorage;
    DisplayHelper layoutHelper;
    SearchController searchController;
    ToolbarHandler uiHelper;

    /**
     * This runs from onViewChanged during onCreate, so contentFragment is set before onResume
     * dereferences it in clearShareIntent.
     */
    public void setupContent() {
		contentFragment = contentFragmentFactory.newFragment(searchQuery);
		contentFragment.setHasOptionsMenu(true);
		this.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, contentFragment).commitNowAllowingStateLoss();
		uiHelper.setupToolbar();
	}


	@Override
	protected void onNewIntent(Intent newIntent) {
        // A repeated query returns early, without calling super or recreating. Example: searching
        // "tax" twice keeps the screen, while a new query "rent" replaces the intent and recreate
        // rebuilds the list with it.
        String newSearchQuery = newIntent.getStringExtra("query");
		if (searchQuery.equals(newSearchQuery))
			return;

		super.onNewIntent(newIntent);
        setIntent(newIntent);
		recreate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A system search intent overrides any query read from the extras.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
		}
	}

	@Override
    public void onResume()
	{
		super.onResume();

		clearShareIntent();

		// The detail pane is restored only in tablet landscape and only for a cached letter; in
		// every other case onResumeHook removes any detail fragment.
		if (registerConnectivity() && searchController.isLetterCached(letterId)) {
			showLetter(letterId);
		} else {
			onResumeHook();
		}

		invalidateOptionsMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		uiHelper.onConfigurationChanged(newConfig);
		clearShareIntent();
		// If a letter is selected and the screen is now tablet portrait, the letter is opened as
		// its own screen through the controller, with the web-only flag false.
		if (onPauseHook()) {
			searchController.onSearchResultSelected(searchQuery, letterId, false);
		}
	}

	boolean onPauseHook(){
		return letterId != -1 && layoutHelper.isTabletPortrait();
	}

	private void clearShareIntent() {
		// One tablet-landscape test drives both setSearchVisible and whether the detail fragment
		// is shown or hidden.
		applyLayoutParams();
		contentFragment.setSearchVisible(registerConnectivity());
		setLetterDetailsVisible(registerConnectivity());
	}

	@Subscribe
	public void onEvent(OpenLetterEvent folderEvent) {
        String folderUid = folderEvent.getFolderUid();
        final long letterId = folderEvent.getLetterId();
        // Drafts are never stored in letterId, so onResume never restores a draft into the detail
        // pane.
        final boolean isEditable = letterStorage.getLetterState(letterId).isDraft();
		if (!isEditable) {
			FolderContentSearchBaseActivity.this.letterId = folderEvent.getLetterId();
		}

        // Non-drafts in tablet landscape open inline. Drafts, and letters in any other layout, go
        // to the controller, which chooses the web page, the editor or a details screen.
        if (registerConnectivity() && !isEditable) {
			showLetter(letterId);
		} else {
			searchController.onSearchResultSelected(folderUid, letterId, folderEvent.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb());
		}
	}

	@Subscribe
	public void onEvent(OpenLetterEditEvent editEvent) {
		searchController.onLetterAction(editEvent.getDocumentTypes());
	}

	@Subscribe
	public void onEvent(LetterDeletedEvent deletedEvent) {
        if (letterId == deletedEvent.getLetterId()) {
            onResumeHook();
		}
	}

    protected void showLetter(long letterId) {
        if (letterId == -1) {
			onResumeHook();
			return;
		}

		letterDetailsFragment = LetterDetailsFragment.newInstance(letterId);
		letterDetailsFragment.setHasOptionsMenu(true);

		replaceFragment (R.id.content_frame_right, letterDetailsFragment);

		noMessageImage.setVisibility(View.INVISIBLE);
    }

    protected void onResumeHook() {
		// With no detail fragment this does nothing, so letterId is not reset to -1 in that case.
		if (letterDetailsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(letterDetailsFragment).commitAllowingStateLoss();
			letterDetailsFragment = null;
			letterId = -1;
			noMessageImage.setVisibility(View.VISIBLE);
		}
	}

    protected void replaceFragment(final int frameId, final Fragment fragment) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(frameId, fragment);

        // commitNow applies the replace before returning, so the fragment is in place when
        // showLetter hides the placeholder.
        ft.commitNowAllowingStateLoss();
    }

    private boolean registerConnectivity () {
		return layoutHelper.isTabletLandscape();
	}

	private void applyLayoutParams() {
		// For any layout other than tablet landscape, the list fills the row and the right frame
		// collapses to 0x0.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, 0);

		if (layoutHelper.isLargeTabletLandscape()) // 3/10 small 7/10 large
        {
			// Zero widths with weights 3 and 7 split the row 30/70; a 1000px row gives 300px and
			// 700px.
			leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3f);
			rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7f);
		} else if (layoutHelper.isSmallTabletLandscape()) // absolute 310dp | resize
        {
			// The left frame is fixed at dpToPx(310), and weight 1 gives the right frame all the
			// remaining width.
			leftParams = new LinearLayout.LayoutParams(layoutHelper.dpToPx(310), ViewGroup.LayoutParams.MATCH_PARENT);
			rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		}

		// These are LinearLayout params, so the frames' parent must be a LinearLayout.
		contentFrame.setLayoutParams(leftParams);
		contentFrameRight.setLayoutParams(rightParams);
    }

    private void setLetterDetailsVisible(boolean isVisible){
        if (letterDetailsFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            try {
                if (isVisible) {
					fragmentManager.beginTransaction().show(letterDetailsFragment).commitAllowingStateLoss();
				} else {
					fragmentManager.beginTransaction().hide(letterDetailsFragment).commitAllowingStateLoss();
				}
            } catch (Exception exception) {
                LogFactory.getLogger(getClass()).errorWithException(exception.getMessage(), exception);
            }
        }
    }

    @Override
    public void onBackPressed() {
		super.onBackPressed();
	}
}
