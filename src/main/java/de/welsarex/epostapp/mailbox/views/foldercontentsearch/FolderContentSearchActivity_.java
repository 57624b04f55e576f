/*
 * Prepares the folder search screen. Before the base onCreate it fills the collaborator fields,
 * registers itself for view-change callbacks on its own notifier, and copies query, letterId and
 * the start-dialog flag from the intent extras. After onCreate it inflates the layout, and each
 * setContentView fires onViewChanged, which binds the placeholder image and both frames and calls
 * setupContent to add the result list. showLetter, onResumeHook and replaceFragment are overridden
 * only to move calls made on other threads onto the main thread.
 */
package de.welsarex.epostapp.mailbox.views.foldercontentsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.ContextDisplayHelper;
import de.welsarex.epostapp.common.ui.dialog.MainThreadAlertDialogFactory;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentFactory;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.shared.views.startup.StartPresenterImpl;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.ui.ContextAppRestarter;
import de.welsarex.epostapp.tools.ui.MainThreadToolbarHandler;

import org.androidannotations.api.UiThreadExecutor;

public final class FolderContentSearchActivity_ extends FolderContentSearchBaseActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * This notifier is current only while super.onCreate runs, so registrations made then attach
     * to it; setContentView fires it later to bind views.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and it is restored right
        // after super.onCreate; injectFields must run inside this window so its registration lands
        // on injector.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.injector);
        // Fields and extras are filled before super.onCreate, so base onCreate already sees the
        // collaborators and the intent's query and letterId.
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Inflating fires onViewChanged and so setupContent. Because this comes after
        // super.onCreate, a query that the base took from an ACTION_SEARCH intent is the one the
        // list fragment receives.
        setContentView (R.layout.activity_folder_content_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectFields (Bundle savedInstanceState) {
        // This static call registers on whichever notifier is current, which during onCreate is
        // injector.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.create(this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create(this);
        permissionHandler = PermissionManager.create(this);
        contentFragmentFactory = FolderContentFactory.create(this);
        letterStorage = FolderStorage.getInstance_(this);
        layoutHelper = ContextDisplayHelper.create(this);
        searchController = SearchControllerImpl.create(this);
        uiHelper = MainThreadToolbarHandler.create(this);
        injectExtras();
    }

    @Override
    public void setContentView(final int id) {
        super.setContentView(id);
        this.injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews viewFinder) {
        // setupContent runs only after these lookups because it adds the list fragment into
        // content_frame, which must already exist.
        noMessageImage = (ImageView) viewFinder.internalFindViewById(R.id.image_no_message_selected);
        contentFrame = (FrameLayout) viewFinder.internalFindViewById(R.id.content_frame);
        contentFrameRight = (FrameLayout) viewFinder.internalFindViewById(R.id.content_frame_right);
        setupContent();
    }

    /**
     * Only keys present in the extras are copied, and a missing key keeps the field's current
     * value. Example: extras {query: "tax"} set searchQuery to "tax" and leave letterId at -1.
     */
    private void injectExtras() {
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("suppressStartDialogsCheck")) {
                this.stateFlag = extras.getBoolean("suppressStartDialogsCheck");
            }
            if (extras.containsKey("query")) {
                this.searchQuery = extras.getString("query");
            }
            if (extras.containsKey("letterId")) {
                this.letterId = extras.getLong("letterId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras here means the setIntent in onNewIntent updates searchQuery and
        // letterId before recreate.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * On the main thread the call runs inline. From any other thread it is wrapped in a Runnable
     * and handed to UiThreadExecutor.runTask. onResumeHook and replaceFragment follow the same rule.
     */
    @Override
    protected void showLetter(final long letterId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showLetter (letterId);
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentSearchActivity_.super.showLetter (letterId);
                }
            }, 0);
        }
    }

    @Override
    protected void onResumeHook() {
        // Off the main thread the removal is posted and runs after this call has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onResumeHook();
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentSearchActivity_.super.onResumeHook();
                }
            }, 0);
        }
    }

    @Override
    protected void replaceFragment(final int frameId, final Fragment fragment) {
        // Off the main thread the fragment is committed only when the posted task runs, so a
        // caller cannot rely on it being in place yet.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.replaceFragment (frameId, fragment);
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentSearchActivity_.super.replaceFragment (frameId, fragment);
                }
            }, 0);
        }
    }
}
