/*
 * Fills the fragment's services, arguments and views, and changes which thread some of its work
 * runs on. onCreate injects services from the activity before the base onCreate runs, and
 * onCreateView inflates the folder layout. onViewCreated fires the view-changed notifier, and
 * onViewChanged then binds views, sets click listeners and calls startLoading. loadContent runs on
 * the UI thread after 5000 ms, three other methods are posted to the UI thread, and token
 * resolution goes to a background executor. The nested builder stores the query in the arguments
 * that readArguments reads back.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.dialog.MainThreadDocumentTypeDialog;
import de.welsarex.epostapp.details.Repository;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.business.login.AccessTokenProviderImpl;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Wires dependencies, reads arguments and binds views. Several base methods are rerouted through
 * UiThreadExecutor.runTask or BackgroundExecutor.execute.
 */
public final class FolderContentFragmentInjected extends FolderContentFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  /**
   * Per-instance notifier that collects this fragment as a view-changed listener during onCreate
   * and is fired from onViewCreated.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private View fabView;

  public FolderContentFragmentInjected() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The global notifier is swapped for this instance's one so the registration in initInjections
    // lands on it; the previous notifier is put back afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier backup = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
    // Injection runs before super.onCreate, so the fields and the presenter link are already set
    // when the base class starts.
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(backup);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // fabView is null before onCreateView and after onDestroyView, so lookups in those spans
    // return null.
    return this.fabView == null ? null : (T) this.fabView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class returns null, so the folder layout is inflated here without attaching it to
    // the container.
    fabView = super.onCreateView(inflater, container, savedInstanceState);

    if (fabView == null) {
      fabView = inflater.inflate(R.layout.fragment_folder_content, container, false);
    }

    return fabView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.fabView = null;

    // Bound views are nulled after the base teardown, so the fragment holds none of them until the
    // next onViewChanged.
    this.emptyView = null;
    this.swipeRefreshLayout = null;
    this.createMenu = null;
    this.createEpbButton = null;
  }

  private void initInjections(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);

    // Arguments are read first, so listPosition, listTop and searchQuery are set before any
    // loading starts.
    readArguments();

    // Each service comes from the host activity, and all of them are set before attachPresenter
    // links the loader callbacks to this fragment.
    this.settings = SingletonAppPreferences.getInstance(getActivity());
    this.loaderCallbacks = FolderContentLoaderInjected.create(getActivity());
    this.loginService = AppLoginManager.getInstance(getActivity());
    this.eventBus = EventBusManager.getInstance(getActivity());
    this.loadingDialog = MainThreadDocumentTypeDialog.create(getActivity());
    this.serviceResponse = AccessTokenProviderImpl.create(getActivity());
    this.letterStorage = UserIdentityDaoImpl.getInstance_(getActivity());
    this.loadingIndicator = Repository.getInstance(getActivity());
    this.connectionInfo = NetworkHelperInstance.getInstance(getActivity());

    this.attachPresenter();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged with this fragment as the finder, after the base class has set up the
    // view.
    this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public static FolderContentFragmentBuilder builder() {
    return new FolderContentFragmentBuilder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    // Lookups go through internalFindViewById on the inflated layout; any id missing from it
    // yields null and is skipped below.
    this.emptyView = finder.internalFindViewById(R.id.empty_search_view);
    this.swipeRefreshLayout = (SwipeRefreshLayout)finder.internalFindViewById(R.id.swipeRefreshLayout);
    this.createMenu = (FloatingActionMenu)finder.internalFindViewById(R.id.create_document);
    this.createEpbButton = (com.github.clans.fab.FloatingActionButton)finder.internalFindViewById(R.id.create_epb);

    View button_create_fax = finder.internalFindViewById(R.id.create_fax);
    // The list click hands the adapter item at that position, cast to Cursor, to
    // onCursorItemSelected.
    AdapterView list = (AdapterView)finder.internalFindViewById(android.R.id.list);

    if (button_create_fax!= null) {
      button_create_fax.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FolderContentFragmentInjected.this.createFax();
        }
      });
    }

    if (this.createEpbButton!= null) {
      this.createEpbButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FolderContentFragmentInjected.this.createEpb();
        }
      });
    }

    if (list!= null) {
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          FolderContentFragmentInjected.this.onCursorItemSelected((Cursor) parent.getAdapter().getItem(position));
        }
      });
    }

    // Loading starts only after all views and listeners are bound, because startLoading uses the
    // adapter and swipeRefreshLayout.
    this.startLoading();
  }

  private void readArguments() {
    Bundle args = getArguments();

    if (args != null) {
      // Each key is read only when present, so missing keys keep the field defaults of -1, -1 and
      // an empty query.
      if (args.containsKey("extra_list_last_position")) {
        this.listPosition = args.getInt("extra_list_last_position");
      }

      if (args.containsKey("extra_list_last_top")) {
        this.listTop = args.getInt("extra_list_last_top");
      }

      if (args.containsKey("extra_query")) {
        this.searchQuery = args.getString("extra_query");
      }
    }
  }

  public static class FolderContentFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<FolderContentFragmentBuilder, FolderContentFragment> {

    public FolderContentFragmentBuilder setQuery(String query) {
      // Stored under extra_query, the key that readArguments reads into searchQuery.
      this.args.putString("extra_query", query);
      return this;
    }

    public FolderContentFragment build() {
      // Always builds the injecting subclass, so the returned fragment gets its dependencies in
      // onCreate.
      FolderContentFragmentInjected fragment = new FolderContentFragmentInjected();
      fragment.setArguments(this.args);
      return (FolderContentFragment)fragment;
    }

  }

  @Override
  public void loadContent() {
    // Runs the base loadContent on the UI thread 5000 ms after the call, so a connection regained
    // in onNetworkChanged starts loading only after that delay.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.loadContent();
      }

    }, 5000L);
  }

  @Override
  public void updateEmptyState() {
    // Posted with no delay, so the loader is touched on the UI thread even when the caller is on
    // another thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.updateEmptyState();
      }

    }, 0L);
  }

  @Override
  public void postRefreshEvent() {
    // checkServiceResponse calls this from its background task; posting it here moves the event
    // bus post onto the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.postRefreshEvent();
      }

    }, 0L);
  }

  @Override
  public void onLoadFailed() {
    // Also reached from the background token check; posting it here clears the loading state on
    // the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.onLoadFailed();
      }

    }, 0L);
  }

  @Override
  public void checkServiceResponse() {
    // Token resolution runs off the UI thread, and its outcomes come back through postRefreshEvent
    // and onLoadFailed, which repost to the UI thread.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          FolderContentFragmentInjected.super.checkServiceResponse();
        } catch (Throwable e) {
          // Any Throwable is handed to the default uncaught-exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
