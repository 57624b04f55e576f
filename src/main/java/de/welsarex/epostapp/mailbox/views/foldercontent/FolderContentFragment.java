/*
 * Shows one folder's letters in a cursor-backed list and decides when that list is loaded. The
 * injecting subclass fills the fields before onCreate. Once the view exists, startLoading sets up
 * an empty adapter, and onStart asks the loader callbacks for a refresh. loadFolder checks the
 * login token and connectivity, and updateEmptyState creates or restarts the loader with id 4.
 * markLoading and stopLoading keep the loadingInProgress flag, the shared loading indicator and an
 * idling counter in step. Network events flip the online flag and stop or restart loading.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import androidx.loader.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.InternetConnectionChangedEvent;
import de.welsarex.epostapp.common.events.LoginRequiredEvent;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.dialog.DocumentTypeDialog;
import de.welsarex.epostapp.details.Flag;
import de.welsarex.epostapp.features.base.FeatureAccess;
import de.welsarex.epostapp.features.base.letter.FabMenuInflater;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.shared.business.login.TokenResolver;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.ui.BaseSupportFragment;

public class FolderContentFragment extends BaseSupportFragment
{
  /**
   * Loader callbacks that receive this fragment through attachPresenter; they call back into
   * showEmptyView, hideEmptyView, selectItem and the list fields.
   */
  FolderContentLoaderCallbacks loaderCallbacks;

  EventBusHelper eventBus;
  /**
   * Shared loading flag, set true by markLoading and false by stopLoading.
   */
  Flag loadingIndicator;

  DocumentTypeDialog loadingDialog;
  NetworkHelper connectionInfo;

  LoginManager loginService;
  TokenResolver serviceResponse;
  UserIdentityDao letterStorage;

  View emptyView;

  AppPreferences settings;

  protected SwipeRefreshLayout swipeRefreshLayout;
  FloatingActionMenu createMenu;
  com.github.clans.fab.FloatingActionButton createEpbButton;

  // list scroll position restored from the fragment arguments
  int listPosition = -1;
  /**
   * -1 means there is no scroll position to restore; the loader callbacks apply both values once
   * and then set them back to -1.
   */
  int listTop = -1;
  /**
   * Filter text from the extra_query argument; it is shown in the search field and passed to the
   * letter loader when the loader is created.
   */
  String searchQuery = "";

  /**
   * True from markLoading until stopLoading; it blocks a second markLoading and stops loadFolder
   * from asking for a login while a load runs.
   */
  private boolean loadingInProgress = false;
  private final boolean initialized = false;
  /**
   * Last connectivity state seen, first set in startLoading; onNetworkChanged compares each event
   * with it so that only changes are acted on.
   */
  private boolean online = false;

  @Override
  public void onResume()
  {
    super.onResume();
    // An adapter without a cursor means no data has arrived yet, so the loader is created or
    // restarted on each resume in that state.
    if (getListAdapter() != null &&
        ((FolderContentAdapter) getListAdapter()).getCursor() == null)
      updateEmptyState();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Registered in onStart and unregistered in onStop, so network events reach onEvent only while
    // the fragment is started.
    eventBus.registerIfNeeded(this);
    loaderCallbacks.refreshFolder();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_searchtextfield, menu);

    setupSearchView(menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // createMenu is bound only after the view exists, so the floating menu is rebuilt on each menu
    // preparation once the view is bound.
    if (createMenu != null) createFabMenu();
  }

  private void createFabMenu()
  {
    FabMenuInflater menuInflater = new FabMenuInflater(requireContext());
    menuInflater.setThemeResId(R.style.fab_menu_buttons);
    // The filter answers per menu item: the fax item depends on FeatureAccess.canSendFax, and
    // every other item returns true.
    menuInflater.setFilter(this::onFabMenuItemClicked);
    menuInflater.inflateInto(R.menu.fab_new_letter, createMenu);

    View viewEpb;
    // Click listeners are attached only to items that findViewById finds in the inflated menu.
    if ((viewEpb = createMenu.findViewById(R.id.create_epb)) != null)
      viewEpb.setOnClickListener(this::onCreateEpbClick);

    View viewFax;
    if ((viewFax = createMenu.findViewById(R.id.create_fax)) != null)
      viewFax.setOnClickListener(this::onCreateFaxClick);
  }

  private Boolean onFabMenuItemClicked(MenuItem menuItem)
  {
    if (menuItem.getItemId() == R.id.create_fax)
      return FeatureAccess.canSendFax(loginService, letterStorage);
    return true;
  }

  private void onCreateEpbClick(View sender)
  {
    createEpb();
  }

  private void onCreateFaxClick(View sender)
  {
    createFax();
  }

  private void setupSearchView(Menu menu)
  {
    // Without getActivity() there is no system service to query, so the search view is left as inflated.
    if (getActivity() == null) return;
    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

    MenuItem menuItem = menu.findItem(R.id.action_search);

    SearchView v = (SearchView) androidx.core.view.MenuItemCompat.getActionView(menuItem);
    // Binds the searchable info registered for the current activity's component.
    v.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

    // The item is expanded both directly and through MenuItemCompat, and the view's own expand
    // hook is called, so the field opens already holding the stored query.
    menuItem.expandActionView();
    androidx.core.view.MenuItemCompat.expandActionView(menuItem);

    v.onActionViewExpanded();
    // Passing false sets the text without submitting it; clearFocus then leaves the field
    // unfocused.
    v.setQuery(searchQuery, false);
    v.clearFocus();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    eventBus.unregister(this);
  }

  @Override
  public void onDestroyView()
  {
    // Clears the view reference before the base class tears the view down; the subclass nulls the
    // other bound views afterwards.
    emptyView = null;
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    // Uses loader id 4, the same id as initLoader and restartLoader, so the cursor loader is
    // destroyed along with the fragment.
    LoaderManager.getInstance(this).destroyLoader(4);
    super.onDestroy();
  }

  void attachPresenter()
  {
    loaderCallbacks.setFragment(this);
  }

  void startLoading()
  {
    // Records connectivity here so that later network events are compared against the state at the
    // time the view was created.
    online = connectionInfo.isConnected2();
    setupAdapter();
    loadingDialog.setHost(this);
    // Swipe-to-refresh is turned off; loading is driven by lifecycle and network events instead.
    swipeRefreshLayout.setEnabled(false);
  }

  @org.greenrobot.eventbus.Subscribe
  public void onEvent(InternetConnectionChangedEvent event)
  {
    onNetworkChanged(event.getState());
  }

  public void setupAdapter()
  {
    Context context = getContext();
    // The first call creates an adapter with no cursor and flags 0. Later calls only drop the
    // current cursor, which leaves the list empty until the loader delivers.
    if (getListAdapter() == null)
    {
      FolderContentAdapter mAdapter = new FolderContentAdapter(context, null, 0);
      setListAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    } else
      ((FolderContentAdapter) getListAdapter()).swapCursor(null);
  }

  public void loadIfNeeded()
  {
    if (!loadingInProgress)
      loadContent();
  }

  public void onNetworkChanged(Boolean isConnected)
  {
    // Events are ignored while isAdded() is false.
    if (isAdded())
    {
      if (isConnected)
      {
        // Trace: with online false, an event with true sets online, stops any running load and
        // starts a new one. A true event while already online does nothing.
        if (!online)
        {
          online = true;
          if (loadingInProgress)
            stopLoading();
          loadIfNeeded();
        }
      } else if (isConnected != online)
      {
        online = isConnected;
        if (loadingInProgress) stopLoading();
      }
    }
  }

  public void loadContent()
  {
    // The subclass runs this after a delay, so isAdded is checked when it actually runs rather
    // than when it was requested.
    if (isAdded())
      loadFolder();
  }

  public void updateEmptyState()
  {
    if (isAdded())
    {
      androidx.loader.content.Loader loader = (androidx.loader.content.Loader) LoaderManager.getInstance(this).getLoader(4);
      // If no loader exists yet, one is created. A loader that exists but left the list empty or
      // adapterless is restarted, and a loader that produced rows is left alone.
      if (loader == null) loaderCallbacks.initLoader();
      else if (getListAdapter() == null || getListAdapter().getCount() == 0)
        loaderCallbacks.restartLoader();
    }
  }

  public void hideEmptyView()
  {
    // emptyView is bound in onViewChanged and nulled in onDestroyView; these two methods are
    // reached from onLoadFinished while the view exists.
    emptyView.setVisibility(View.GONE);
  }

  public void showEmptyView()
  {
    emptyView.setVisibility(View.VISIBLE);
  }

  /**
   * Valid token: refresh the list state and mark loading. Expired token: also resolve the token.
   * No token: ask for login, unless a load is running.
   */
  public void loadFolder() {

    if (loginService.isTokenValid()) {

      updateEmptyState();
      // Loading is marked only when the device is online and no load is running, so repeated calls
      // do not raise the idling count twice.
      if (!loadingInProgress && connectionInfo.isConnected2()) {
        markLoading();
      }

    } else if (loginService.hasToken()) {
      updateEmptyState();
      if (!loadingInProgress && connectionInfo.isConnected2()) {
        markLoading();
        // Token resolution runs after markLoading; its failure paths end in onLoadFailed, which
        // clears the loading flag again.
        checkServiceResponse();
      }
    } else {
      // no session exists
      if (!loadingInProgress)
        postRefreshEvent();
    }
  }

  public void postRefreshEvent()
  {
    eventBus.post(new LoginRequiredEvent());
  }

  public void checkServiceResponse()
  {
    // Raises the idling counter under the log tag for the span of the token resolution; the
    // decrement at the end of the method undoes it.
    IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

    TokenResolver.TokenResult resolvedToken = serviceResponse.resolveToken();

    // A usable token clears the stored service-error flag.
    if (resolvedToken.enabled)
      settings.serviceError.setValue(false);
    else
    {
      int responseCode = resolvedToken.response.error.code;
      String responseText = resolvedToken.response.error.text;
      // Trace: code 404 or text "404", and code 408 or text "408", fail the load. Code 0 with the
      // text invalid_niveau also fails it. Any other error posts a login request.
      if (!isErrorCode(404, responseCode, responseText)
          && !isErrorCode(408, responseCode, responseText))
      {
        if (responseCode == 0 && responseText.equals("invalid_niveau"))
          onLoadFailed();
        else postRefreshEvent();
      } else
        // not found or request timeout
        onLoadFailed();
    }

    IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
  }

  private boolean isErrorCode(Integer errorCode, int responseCode, String responseText)
  {
    // An error matches on either the numeric code or the same number as text; for example, code 0
    // with text "408" matches 408.
    return responseCode == errorCode || responseText.equals(errorCode.toString());
  }


  private void markLoading()
  {
    // Uses the same tag string that stopLoading decrements.
    IdlingTracker.getInstance().incrementFor("de.welsarex.epostapp.ui.fragments.mailbox.foldercontent-currentlyloading");
    loadingIndicator.setValue(true);
    loadingInProgress = true;
  }

  public void onLoadFailed()
  {
    stopLoading();
  }

  public void stopLoading()
  {
    loadingIndicator.setValue(false);
    loadingInProgress = false;
    IdlingTracker.getInstance().decrementFor("de.welsarex.epostapp.ui.fragments.mailbox.foldercontent-currentlyloading");
  }

  void onCursorItemSelected(Cursor cursor)
  {
    // Clicks that come with a missing or closed cursor are dropped before the presenter reads any
    // columns.
    if (cursor == null || cursor.isClosed()) return;
    loaderCallbacks.openLetter(cursor);
  }

  public void selectItem(int position)
  {
    FolderContentAdapter adapter = (FolderContentAdapter) getListAdapter();
    // Clearing first means only the clicked item's id ends up toggled.
    adapter.clearSelection();
    adapter.toggleSelection(adapter.getItemId(position));
  }

  void createFax()
  {
    // Both creation paths go through the presenter, which logs the action and posts an edit event
    // for the sender type.
    loaderCallbacks.createNewLetter(LetterTypeCacheProvider.SenderType.FAX);
  }

  void createEpb()
  {
    loaderCallbacks.createNewLetter(LetterTypeCacheProvider.SenderType.EPB);
  }

  public void setSearchVisible(boolean visible)
  {
    ((FolderContentAdapter) getListAdapter()).setHighlightSelected(visible);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b)
  {
    // Returns no view; the injecting subclass inflates the layout when it receives null here.
    return null;
  }
}
