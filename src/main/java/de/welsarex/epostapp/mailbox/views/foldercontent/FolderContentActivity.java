/*
 * Hosts one mailbox folder's letter list and, on tablets, a letter detail pane beside it.
 * DisplayHelper decides the layout: a tablet has two panes, and tablet landscape shows both side
 * by side. ItemSelectionStore keeps a selected letter id per folder, and getFolderId turns that
 * selection into a stored letter id or -1. That id decides whether the detail fragment is shown,
 * replaced or removed. EventBus events drive folder and letter changes, while the presenter
 * navigates to other screens and runs startup prompts. pendingReload carries a navigation started
 * here over to the next onStartupFinished.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.Subscribe;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.DeselectLetterEvent;
import de.welsarex.epostapp.common.events.FolderRefreshEvent;
import de.welsarex.epostapp.common.events.LetterDeletedEvent;
import de.welsarex.epostapp.common.events.LetterMovedEvent;
import de.welsarex.epostapp.common.events.OpenFolderEvent;
import de.welsarex.epostapp.common.events.OpenLetterEditEvent;
import de.welsarex.epostapp.common.events.OpenLetterEvent;
import de.welsarex.epostapp.common.events.RefreshMenuEvent;
import de.welsarex.epostapp.common.ui.DisplayHelper;
import de.welsarex.epostapp.common.ui.stack.StackAnimator;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsFragment;
import de.welsarex.epostapp.filetypes.HybridLetterDialog;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;
import de.welsarex.util.base.Validators;

/**
 * Folder content view allowing to open letters and to perform actions on multiple selected letters.
 * <p>
 * The folder content is shown as a single pane master view for portrait mode. On tablets in
 * landscape mode, the fragment moves aside to provide space for the detail view.
 */
public class FolderContentActivity extends BaseActivity {
    /**
     * Uid of the folder on screen; it falls back to "inbox" when an event brings an empty uid or
     * back is pressed in another folder.
     */
    public String currentFolder = "inbox";
    /**
     * Set to null before showFolder so that showFolderFragment builds a fresh fragment even for
     * the same uid.
     */
    public FolderContentFragment2 folderFragment;
    LetterStore letterStorage;
    FolderContentFactory2 folderFragmentFactory;
    StackAnimator actionHelper;
    DisplayHelper layoutMode;
    ToolbarHandler configurationHandler;
    ItemSelectionStore folderManager;
    FolderContentPresenter presenter;
    /**
     * Fragment in the right pane, or null while the empty placeholder shows; its letter id is
     * compared so that the same letter is not rebuilt.
     */
    private LetterDetailsFragment letterDetailsFragment;
    /**
     * Set when a letter was opened through the presenter, so the next onStartupFinished keeps the
     * saved selection on tablet portrait.
     */
    private boolean pendingReload = false;
    FrameLayout listPane;
    FrameLayout detailPane;
    RelativeLayout placeholderLayout;
    ImageView emptyImage;
    TextView selectionText;
    DrawerLayout drawerLayout;

    @Override
    public void onContextMenuClosed(final Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    public void onResume() {
        // The stack animator gets the placeholder views before the base resume runs; phones have
        // no placeholder to animate.
        if (this.isTwoPane()) {
            this.actionHelper.attach(this.placeholderLayout, this.emptyImage, this.selectionText);
        }
        super.onResume();
        // refreshing, if needed
        this.presenter.refreshSync();
        this.invalidateOptionsMenu();
        this.presenter.checkSendHybrid();
        this.presenter.checkLevelPrompt();
    }

    /**
     * Called by the presenter's level prompt check once its conditions hold; the dialog manager
     * needs this activity as host before showing.
     */
    public void dispatchPendingResult() {
        this.dialogManager.setHost(this);
        this.dialogManager.showDeadEndDialog();
    }

    @Override
    public void onStartupFinished() {
        super.onStartupFinished();

        boolean splitScreen = this.isSplitScreen();
        // The second argument is the folder's saved selected letter, or -1, so the detail pane
        // reopens the last letter.
        this.showFolder(this.currentFolder, this.getFolderId(this.currentFolder));

        // set selection mode depending on large or small screen
        this.folderFragment.setSelectionMode(splitScreen);
        this.folderFragment.toggleFaxHeader();

        this.setDetailsVisible(splitScreen);

        // On tablet portrait the saved selection is dropped unless a letter was just opened via
        // the presenter; the flag is consumed either way.
        if (!this.pendingReload && this.layoutMode.isTabletPortrait()) {
            this.folderManager.clearSelection(this.currentFolder);
        }
        this.pendingReload = false;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.configurationHandler.onConfigurationChanged(configuration);

        // Here folderId is the saved selected letter id, or -1 when there is none or it is no
        // longer stored. Landscape, or no selection, rebuilds the panes in place. Tablet portrait
        // with a selection opens that letter as its own screen instead. Example: a tablet rotated
        // to portrait with letter 42 selected gives isSplitScreen false and folderId 42, so the
        // presenter opens 42.
        long folderId = this.getFolderId(this.currentFolder);
        if (this.isSplitScreen() || folderId == -1) {
            // Tablet portrait without a selection: clears any selection left from landscape.
            if (!this.isSplitScreen() && this.isTwoPane()) {
                this.folderManager.clearSelection(this.currentFolder);
            }

            // set selection mode depending on large or small screen
            this.folderFragment.setSelectionMode(this.layoutMode.isTabletLandscape() || this.folderFragment.isActionModeActive());

            // update pane weights
            this.updatePaneLayout();

            // hide/show detail view
            this.setDetailsVisible(this.layoutMode.isTabletLandscape());
        } else if (this.isTwoPane()) {
            this.presenter.showFolderContent(this.currentFolder, folderId, false);
            this.pendingReload = true;
        }

        // While multi-select is active, the placeholder shows the selection count text instead of
        // the empty image.
        if (this.folderFragment.isActionModeActive()) {
            if (this.emptyImage != null) {
                this.emptyImage.setVisibility(View.GONE);
            }
            if (this.selectionText != null) {
                this.selectionText.setVisibility(View.VISIBLE);
            }
        }
        this.folderFragment.onConfigurationChanged(configuration);
    }

    public void onPauseHook() {
        // check if action mode has already been opened
        if (this.folderFragment.getActionMode() != null) {
            if (this.isTwoPane()) {
                this.actionHelper.reset();
            }
            this.folderFragment.getActionMode().finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        // Back pressed down during multi-select resets the selection display to zero items and
        // returns false without the base dispatch.
        if (this.folderFragment.isActionModeActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event
                .getAction() == KeyEvent.ACTION_DOWN) {
            this.updateSelection(0, -1, -1);
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open drawer closes first, then an open search in the list;
        // otherwise, if not paused, onResumeHook runs.
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else if ((this.folderFragment == null || !this.folderFragment.closeSearchIfOpen()) && !this.isPaused()) {
            this.onResumeHook();
        }
    }

    public void onResumeHook() {
        // In inbox, or with an empty uid, back leaves through the base handling; in any other
        // folder it returns to the inbox list.
        boolean defaultFolder = "inbox".equals(this.currentFolder) || "".equals(this.currentFolder);
        if (defaultFolder) {
            this.clearShareIntent();
        } else {
            this.currentFolder = "inbox";
            this.folderFragment = null;
            this.showFolder(this.currentFolder, this.getFolderId(this.currentFolder));
        }
    }

    public void clearShareIntent() {
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(OpenLetterEvent event) {
        // Example: letter 7 is opened while letter 3 is in the detail pane. The pane is emptied, 7
        // is saved as the folder's selection unless it is a draft, and on tablets its details are
        // shown. Outside tablet landscape, or for a draft, the presenter navigates to a separate
        // screen.
        this.currentFolder = event.getFolderUid();
        // open detail view
        long letterId = event.getLetterId();
        if (this.letterDetailsFragment != null && this.letterDetailsFragment.getLetterId() != letterId) {
            this.registerConnectivity();
        }
        boolean draftLetter = this.letterStorage.getLetterState(letterId).isDraft();
        if (!draftLetter) {
            this.folderManager.saveSelection(this.currentFolder, letterId);
        }
        if (this.isTwoPane() && !draftLetter) {
            this.showLetterDetails(letterId);
        }

        if (!this.isSplitScreen() || draftLetter) {
            this.presenter.showFolderContent(this.currentFolder, letterId, event.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb());
            this.pendingReload = true;
        }

        if (this.isTwoPane()) {
            this.actionHelper.clearStack();
        }
    }

    @Subscribe
    public void onEvent(OpenLetterEditEvent event) {
        // Clears the selection, then the presenter opens a new letter screen for the event's
        // document types.
        this.folderManager.clearSelection(this.currentFolder);
        this.presenter.onFolderUpdated(event.getDocumentTypes());

        if (this.isTwoPane()) {
            this.actionHelper.clearStack();
        }
    }

    @Subscribe
    public void onEvent(FolderRefreshEvent event) {
        if (Validators.allNotEmpty(this.currentFolder)) {
            this.folderManager.clearSelection(this.currentFolder);
        }
    }

    @Subscribe
    public void onEvent(OpenFolderEvent event) {
        // showFolder needs a fresh fragment, so the old one is dropped. A uid that Validators
        // rejects falls back to inbox.
        this.currentFolder = event.getFolderUid();
        this.folderFragment = null;
        if (!Validators.allNotEmpty(this.currentFolder)) {
            this.currentFolder = "inbox";
        }
        long folderId = this.getFolderId(this.currentFolder);
        this.showFolder(this.currentFolder, folderId);

        if (this.isTwoPane()) {
            this.actionHelper.clearStack();
        }
    }

    @Subscribe
    public void onEvent(LetterDeletedEvent event) {
        long folderId = this.getFolderId(event.getFolderUid());
        // The details close when the deleted id equals the folder's saved selection or there is no
        // stored selection. The pane is only emptied when the event concerns the folder now shown.
        if (event.getLetterId() == folderId || folderId == -1) {
            // close detail view
            this.folderManager.clearSelection(event.getFolderUid());
            if (event.getFolderUid().equals(this.currentFolder)) {
                this.registerConnectivity();
            }
        }
    }

    @Subscribe
    public void onEvent(LetterMovedEvent event) {
        long folderId = this.getFolderId(this.currentFolder);
        // Only the current folder's saved selection is compared with the moved letter.
        if (event.getLetterId() == folderId) {
            // close detail view
            this.folderManager.clearSelection(this.currentFolder);
            this.registerConnectivity();
        }
    }

    @Subscribe
    public void onEvent(DeselectLetterEvent event) {
        // Acts only when the event's folder still has a stored selection. It clears the adapter
        // highlight, the saved id and the detail pane.
        if (this.getFolderId(event.getFolderUid()) != -1) {
            event.getFolderContentListAdapter().clearSelection();

            // close detail view
            this.folderManager.clearSelection(event.getFolderUid());
            this.registerConnectivity();
        }
    }

    @Subscribe
    public void onEvent(RefreshMenuEvent event) {
        this.presenter.checkSendHybrid();
        this.invalidateOptionsMenu();
    }

    /**
     * letterId is the letter for the detail pane, usually from getFolderId; -1 empties the pane.
     */
    public void showFolder(String folderUid, long letterId) {
        this.showFolderFragment(folderUid);
        this.showLetterDetails(letterId);

        this.updatePaneLayout();
        this.setDetailsVisible(this.layoutMode.isTabletLandscape());
    }

    protected void showFolderFragment(String folderUid) {
        // A fragment for the same uid is reused. A new one replaces content_frame at once, and
        // drafts opens are logged.
        if (this.folderFragment == null || !this.folderFragment.folderId.equals(folderUid)) {
            this.folderFragment = this.folderFragmentFactory.createFragment(folderUid);
            this.folderFragment.setHasOptionsMenu(true);
            this.replaceFragment(R.id.content_frame, this.folderFragment);
            this.trackFolderTab(folderUid);
        }
    }

    private void trackFolderTab(String folderUid) {
        if (folderUid.equalsIgnoreCase("drafts")) {
            this.tracker.logAction(LogEvent.TAB_ACTIONBAR_SPINNER_FOLDER_DRAFTS);
        }
    }

    protected void showLetterDetails(long letterId) {
        // A letter missing from the store is treated as -1. That, or portrait, removes the
        // details; a registered letter is opened externally and its selection cleared.
        if (!this.letterStorage.exists(letterId)) {
            letterId = -1;
        }
        if (letterId == -1 || this.layoutMode.isPortrait()) {
            this.registerConnectivity();
        } else {
            if (this.letterStorage.isRegisteredLetter(letterId)) {
                this.sharedViews.openUrl("http://www.mailservice.example");
                this.folderManager.clearSelection(this.currentFolder);
                this.registerConnectivity();
            } else if (this.isTwoPane() && (this.letterDetailsFragment == null || this.letterDetailsFragment.getLetterId() != letterId)) {
                this.letterDetailsFragment = LetterDetailsFragment.newInstance(letterId);
                this.letterDetailsFragment.setHasOptionsMenu(true);
                this.replaceFragment(R.id.content_frame_right, this.letterDetailsFragment);
                this.emptyImage.setVisibility(View.GONE);
                this.selectionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the detail fragment and shows the empty image again; it does nothing when no detail
     * fragment exists.
     */
    protected void registerConnectivity() {
        // remove the letter details fragment and show the empty placeholder again
        if (this.letterDetailsFragment != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.remove(this.letterDetailsFragment);
            transaction.commitAllowingStateLoss();
            this.letterDetailsFragment = null;
            this.emptyImage.setVisibility(View.VISIBLE);
            this.selectionText.setVisibility(View.GONE);
        }
    }

    protected void replaceFragment(int id, Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        // Commits synchronously, so the fragment is attached before the caller's next steps. A
        // state already saved is tolerated.
        transaction.commitNowAllowingStateLoss();
    }

    private boolean isSplitScreen() {
        return this.layoutMode.isTabletLandscape();
    }

    private boolean isTwoPane() {
        return this.layoutMode.isTablet();
    }

    private void updatePaneLayout() {
        // Phones keep their layout. A tablet starts with the list full size and the detail zero.
        // Large landscape gives weights 3 and 7, so the list takes 30% of the width. Small
        // landscape fixes the list at 310 dp and lets the detail fill the rest.
        if (this.layoutMode.isTablet()) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 0);
            if (this.layoutMode.isLargeTabletLandscape()) {
                params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f);
                params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7f);
            } else if (this.layoutMode.isSmallTabletLandscape()) {
                params1 = new LinearLayout.LayoutParams(this.layoutMode.dpToPx(310), LinearLayout.LayoutParams.MATCH_PARENT);
                params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            }
            this.listPane.setLayoutParams(params1);
            this.detailPane.setLayoutParams(params2);
        }
    }

    private void setDetailsVisible(boolean visible) {
        // Hides the fragment rather than removing it, so it is kept for landscape. Transaction
        // exceptions are logged, not rethrown.
        if (this.letterDetailsFragment != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            try {
                if (visible) {
                    fragmentManager.beginTransaction().show(this.letterDetailsFragment).commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().hide(this.letterDetailsFragment).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                LogFactory.getLogger(this.getClass()).errorWithException(e.getMessage(), e);
            }
        }
    }

    public void updateSelection(int size, long position, int view) {
        // Phones have no selection panel. A negative position, as from back in multi-select,
        // leaves the count text unchanged. Example: size 3 and position 5 formats the text with 3.
        if (!this.isTwoPane()) {
            return;
        }
        if (0 <= position) {
            this.selectionText.setText(String.format(this.getString(
                    R.string.string_fragment_folder_content_selected_messages), size));
        }
        this.actionHelper.showItem(size, position, view);
    }

    private long getFolderId(String folderUid) {
        // The saved selection counts only while the letter store still has that id; otherwise this
        // returns -1.
        long selection = this.folderManager.loadSelection(folderUid);
        return !this.letterStorage.exists(selection) ? -1 : selection;
    }

    public void showSelectionDialog() {
        HybridLetterDialog.createHybridLetterDialog(this, FolderContentActivity::onDialogClick).show();
    }

    /**
     * Dialog clicks need no follow-up here.
     */
    private static void onDialogClick(DialogInterface dialog) {
    }
}
