/*
 * Shows a folder's letters by extending FolderContentActivity: it assigns the collaborators, binds
 * the views and routes selected UI calls onto the main thread. In onCreate the collaborators are
 * assigned and the intent extras read before super.onCreate runs, so the parent can already use
 * them there. Views are bound only later, when setContentView notifies viewHelper and
 * onViewChanged looks each one up. The nested IntentBuilder stores the folder uid under the key
 * that isSplitScreen reads back, both on create and on setIntent. Each overridden UI method runs
 * at once on the main thread and is otherwise queued onto it.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.ContextDisplayHelper;
import de.welsarex.epostapp.common.ui.dialog.MainThreadAlertDialogFactory;
import de.welsarex.epostapp.common.ui.stack.MainThreadStackAnimator;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.shared.views.startup.StartPresenterImpl;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.ui.ContextAppRestarter;
import de.welsarex.epostapp.tools.ui.MainThreadToolbarHandler;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderContentActivity_ extends FolderContentActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this activity; it calls onViewChanged every time a content view is set.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes viewHelper the current notifier while components are created, so the listener
    // registration in initComponents attaches to it; the previous notifier is put back right after
    // super.onCreate.
    final OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    initComponents(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    // Setting the layout triggers onViewChanged, so every view field is still null before this
    // line, including during super.onCreate.
    setContentView(R.layout.activity_folder_content);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void initComponents(@SuppressWarnings( {

      "UnusedDeclaration"

  }) Bundle savedInstanceState) {

    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    startupView = StartPresenterImpl.create(this);
    activityLifecycle = EventBusManager.getInstance(this);
    dialogManager = MainThreadAlertDialogFactory.create((Context) this);
    preferences = SingletonAppPreferences.getInstance(this);
    loginSession = AppLoginManager.getInstance(this);
    sharedViews = ContextNavigator.create(this);
    restarter = ContextAppRestarter.create((Context) this);
    permissionHandler = PermissionManager.create(this);
    presenter = FolderContentPresenterImpl.create(this);
    actionHelper = MainThreadStackAnimator.create(this);
    folderFragmentFactory = FolderContentFactory2.create(this);
    letterStorage = FolderStorage.getInstance_(this);
    folderManager = ItemSelectionStoreInjected.create(this);
    layoutMode = ContextDisplayHelper.create(this);
    configurationHandler = MainThreadToolbarHandler.create(this);
    // Reads the launch extras into stateFlag and currentFolder once the collaborators exist and
    // before super.onCreate.
    isSplitScreen();
  }

  /**
   * Each setContentView variant notifies only after the view is in place, so onViewChanged finds
   * the new views; without the notify call the view fields would not be rebound.
   */
  @Override
  public void setContentView(final int layoutResID) {
    super.setContentView(layoutResID);
    viewHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(final View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged((HasViews) this);
  }

  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
		// Each view is looked up by id in the current content; a missing id leaves its field null,
		// and a view of another type makes the cast throw.
		emptyImage = (ImageView) viewFinder.internalFindViewById(R.id.image_no_message_selected);
		selectionText = (TextView) viewFinder.internalFindViewById(R.id.selected_letter_count);
		placeholderLayout = (RelativeLayout) viewFinder.internalFindViewById(R.id.layout_letter_sheet);
		listPane = (FrameLayout) viewFinder.internalFindViewById(R.id.content_frame);
		detailPane = (FrameLayout) viewFinder.internalFindViewById(R.id.content_frame_right);
		drawerLayout = (DrawerLayout) viewFinder.internalFindViewById(R.id.drawerlayout_main);
	}

  public static class IntentBuilder
      extends
        ActivityIntentBuilder<IntentBuilder> {

    private android.app.Fragment appFragment;

    private Fragment supportFragment;

    public IntentBuilder(final Context context) {
      super(context, FolderContentActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(final int requestCode) {
      // Precedence is support fragment, then framework fragment, then an Activity context for a
      // result; a context that is not an Activity can only start the screen, so requestCode brings
      // back no result there.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (appFragment != null) {
          appFragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public IntentBuilder setFolderUid(String folderUid_) {
      // A null uid is still written under the key, so isSplitScreen sees the key and sets
      // currentFolder to null.
      return super.extra("folderUid", folderUid_);
    }

  }

  /**
   * Copies two extras from the current intent into fields; no extras, or a missing key, leaves
   * that field's previous value. Example: extras holding only folderUid "x" set currentFolder to
   * "x" and keep stateFlag as it was.
   */
  private void isSplitScreen() {
		Bundle args = getIntent().getExtras();

		if(args != null) {
			if(args.containsKey("suppressStartDialogsCheck")) {
				stateFlag = args.getBoolean("suppressStartDialogsCheck");
			}
			if (args.containsKey("folderUid")) {
				currentFolder = args.getString("folderUid");
			}
		}
	}

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);

    // Re-reads the extras so a replacement intent updates currentFolder and stateFlag; keys absent
    // from the new intent keep their old values.
    isSplitScreen();
  }

  @Override
  public void dispatchPendingResult() {
    // Same pattern in every method below: on the main thread the parent runs inline and the caller
    // waits; from any other thread the call is queued on the main thread with no delay and returns
    // before the work is done.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.dispatchPendingResult();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FolderContentActivity_.super.dispatchPendingResult();
        }
      }, 0);
    }
  }

  @Override
  protected void showLetterDetails(final long letterId) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showLetterDetails(letterId);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FolderContentActivity_.super.showLetterDetails(letterId);
        }
      }, 0);
    }
  }

  @Override
protected void registerConnectivity() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.registerConnectivity();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FolderContentActivity_.super.registerConnectivity();
        }
      }, 0);
    }
  }

  @Override
protected void replaceFragment(final int containerId, final Fragment fragment) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.replaceFragment(containerId, fragment);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FolderContentActivity_.super.replaceFragment(containerId, fragment);
        }
      }, 0);
    }
  }

  /**
   * The arguments are final so the queued Runnable can capture them; they reach the parent
   * unchanged.
   */
  @Override
public void updateSelection(final int one, final long two, final int three) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateSelection(one, two, three);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FolderContentActivity_.super.updateSelection(one, two, three);
        }
      }, 0);
    }
  }

  @Override
public void showSelectionDialog() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showSelectionDialog();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FolderContentActivity_.super.showSelectionDialog();
        }
      }, 0);
    }
  }

}
