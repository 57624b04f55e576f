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

import org.a.a.b_2;

/**
 * Wires dependencies, reads arguments and binds views. Several base methods are rerouted through
 * b_2.a or org.a.a.a_2.a.
 */
public final class FolderContentFragmentInjected extends FolderContentFragment implements org.a.a.b.a_2, org.a.a.b.b {

  private final org.a.a.b.c injectionHelper = new org.a.a.b.c();

  private View fabView;

  public FolderContentFragmentInjected() {
    super();
  }

  @Override
  public void a(Bundle savedInstanceState) {
    // The current helper is saved, this one is used during injection and super.a, then the saved
    // one is restored.
    org.a.a.b.c backup = org.a.a.b.c.a(injectionHelper);
    // Runs before super.a, so loaderCallbacks, eventBus and the other fields are set before the
    // base class uses them.
    initInjections(savedInstanceState);
    super.a(savedInstanceState);
    org.a.a.b.c.a(backup);
  }

  @Override
  public <T extends View> T d(int id) {
    // Returns null before the view is created and after g(), so lookups then yield null.
    return this.fabView == null ? null : (T) this.fabView.findViewById(id);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    fabView = super.a(inflater, container, savedInstanceState);

    // The base class always returns null, so the layout is always inflated here.
    if (fabView == null) {
      fabView = inflater.inflate(R.layout.fragment_folder_content, container, false);
    }

    return fabView;
  }

  @Override
  public void g() {
    // View fields are cleared after super.g(). A null createMenu also keeps createFabMenu from
    // running.
    super.g();
    this.fabView = null;

    this.emptyView = null;
    this.swipeRefreshLayout = null;
    this.createMenu = null;
    this.createEpbButton = null;
  }

  private void initInjections(Bundle savedInstanceState) {
    org.a.a.b.c.a((org.a.a.b.b) this);

    // Arguments are read first, so searchQuery and the list position are set before
    // attachPresenter.
    readArguments();

    this.settings = SingletonAppPreferences.getInstance(o());
    this.loaderCallbacks = FolderContentLoaderInjected.create(o());
    this.loginService = AppLoginManager.getInstance(o());
    this.eventBus = EventBusManager.getInstance(o());
    this.loadingDialog = MainThreadDocumentTypeDialog.create(o());
    this.serviceResponse = AccessTokenProviderImpl.create(o());
    this.letterStorage = UserIdentityDaoImpl.getInstance_(o());
    this.loadingIndicator = Repository.getInstance(o());
    this.connectionInfo = NetworkHelperInstance.getInstance(o());

    // Comes last because it needs loaderCallbacks to be assigned.
    this.attachPresenter();
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    // Passes this as finder to a(finder), which binds the views and then starts loading.
    this.injectionHelper.a((org.a.a.b.a_2) this);
  }

  public static FolderContentFragmentBuilder builder() {
    return new FolderContentFragmentBuilder();
  }

  @Override
  public void a(org.a.a.b.a_2 finder) {
    this.emptyView = finder.d(R.id.empty_search_view);
    this.swipeRefreshLayout = (SwipeRefreshLayout)finder.d(R.id.swipeRefreshLayout);
    this.createMenu = (FloatingActionMenu)finder.d(R.id.create_document);
    this.createEpbButton = (com.github.clans.fab.a_2)finder.d(R.id.create_epb);

    View button_create_fax = finder.d(R.id.create_fax);
    AdapterView list = (AdapterView)finder.d(android.R.id.list);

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
          // The adapter item is cast to Cursor. onCursorItemSelected drops null or closed ones.
          FolderContentFragmentInjected.this.onCursorItemSelected((Cursor) parent.getAdapter().getItem(position));
        }
      });
    }

    // Must run after binding, because startLoading uses swipeRefreshLayout.
    this.startLoading();
  }

  private void readArguments() {
    Bundle args = k();

    if (args != null) {
      // Each key is applied only if present. Otherwise the defaults stay: -1, -1 and an empty
      // query.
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

  public static class FolderContentFragmentBuilder extends org.a.a.a.c<FolderContentFragmentBuilder, FolderContentFragment> {

    public FolderContentFragmentBuilder setQuery(String query) {
      this.a.putString("extra_query", query);
      return this;
    }

    public FolderContentFragment build() {
      FolderContentFragmentInjected fragment = new FolderContentFragmentInjected();
      // The query bundle becomes the fragment arguments, which readArguments reads back.
      fragment.g(this.a);
      return (FolderContentFragment)fragment;
    }

  }

  @Override
  public void loadContent() {
    // Passes 5000L here, while the other overrides below pass 0L.
    b_2.a("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.loadContent();
      }

    }, 5000L);
  }

  @Override
  public void updateEmptyState() {
    b_2.a("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.updateEmptyState();
      }

    }, 0L);
  }

  @Override
  public void postRefreshEvent() {
    b_2.a("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.postRefreshEvent();
      }

    }, 0L);
  }

  @Override
  public void onLoadFailed() {
    b_2.a("", new Runnable() {

      @Override
      public void run() {
        FolderContentFragmentInjected.super.onLoadFailed();
      }

    }, 0L);
  }

  @Override
  public void checkServiceResponse() {
    org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0L, "") {
      @Override
      public void a() {
        // Any throwable from the token check goes to the thread's default uncaught exception
        // handler.
        try {
          FolderContentFragmentInjected.super.checkServiceResponse();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
