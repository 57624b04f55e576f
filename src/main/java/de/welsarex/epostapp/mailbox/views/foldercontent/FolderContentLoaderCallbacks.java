/*
 * Connects the folder fragment to a cursor loader and to the event bus. initLoader and
 * restartLoader use loader id 4, and onCreateLoader builds the loader from the fragment's
 * searchQuery. onLoadFinished toggles the empty view and hands the cursor to the list adapter,
 * restoring a saved scroll position once. openLetter and createNewLetter turn user actions into
 * bus events. setFragment must come first, because the loader methods and openLetter read the
 * fragment.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;

import androidx.loader.app.LoaderManager;

import de.welsarex.epostapp.common.events.OpenLetterEditEvent;
import de.welsarex.epostapp.common.events.OpenLetterEvent;
import de.welsarex.epostapp.details.LoginGuard;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.data.SearchSuggestHandler;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;

public class FolderContentLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>
{
  private Logger2 tracker = Logger2.getInstance();

  LetterStore storage;
  SearchSuggestHandler folderStorage;
  FolderContentLoaderProvider loaderFactory;
  EventBusHelper eventBus;
  LoginGuard refresher;

  FolderContentFragment fragment;

  public FolderContentLoaderCallbacks() {}

  public void setFragment(FolderContentFragment fragment)
  {
    this.fragment = fragment;
  }

  public void openLetter(Cursor cursor)
  {
    // The row id comes from the _ID column, and the folder name is looked up in storage by that
    // id.
    long itemId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    String folder_id = storage.getFolderName(itemId);

    // does letter need return receipt ?
    String additionalService = cursor.getString(
      cursor.getColumnIndex("epost_cache_letter_type_additional_service"));
    // True only when the additional-service column equals this exact text; a null column value
    // gives false.
    boolean registeredMail = "Einschreiben mit Empfangsbest\u00e4tigung".equals(additionalService);

    // Drafts are opened without marking their row as selected.
    if(!storage.getLetterState(itemId).isDraft())
      fragment.selectItem(cursor.getPosition());

    // fire event to open the letter
    eventBus.post(new OpenLetterEvent(folder_id, itemId, registeredMail));
  }

  public androidx.loader.content.Loader<Cursor> createLoader(String searchQuery)
  {
    return loaderFactory.createLetterLoader(fragment.getActivity(), searchQuery);
  }

  public void initLoader()
  {
    // Skipped while fragment.isAdded() is false. The bundle stays empty because the query comes from
    // fragment.searchQuery at creation.
    if (!fragment.isAdded()) return;
    Bundle b = new Bundle();
    // initLoader reuses a loader with id 4 that already exists and creates one only when none
    // exists.
    LoaderManager.getInstance(fragment).initLoader(4, b, this);
  }

  public void restartLoader()
  {
    if (!fragment.isAdded()) return;
    Bundle b = new Bundle();
    // restartLoader discards any existing loader with id 4 and starts a new one, which picks up
    // the current searchQuery.
    LoaderManager.getInstance(fragment).restartLoader(4, b, this);
  }

  @Override
  public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    // Any other id gets no loader.
    if (id == 4)
      return createLoader(fragment.searchQuery);
    return null;
  }

  @Override
  public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data)
  {
    // Results from other ids, and null or closed cursors, are ignored and leave the list as it
    // was.
    if (loader.getId() != 4 || data == null ||
        data.isClosed())
      return;
    int count = data.getCount();

    // The empty view is shown for zero rows and hidden otherwise, before the cursor is swapped in.
    if (isEmpty(count))
      fragment.showEmptyView();
    else fragment.hideEmptyView();

    swapCursor(data);
  }

  @Override
  public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader)
  {
    if (loader.getId() == 4 && fragment.getListAdapter() != null)
      ((FolderContentAdapter) fragment.getListAdapter()).swapCursor(null);
  }

  public void swapCursor(Cursor cursor)
  {
    // A null cursor is never swapped in here; a reset clears the adapter's cursor in onLoaderReset.
    if (!fragment.isAdded() || cursor == null || cursor.isClosed())
      return;
    if (fragment.getListAdapter() != null)
    {
      ((FolderContentAdapter) fragment.getListAdapter()).swapCursor(cursor);
      ((FolderContentAdapter) fragment.getListAdapter()).notifyDataSetChanged();
    }
    // Trace: listPosition 12 with listTop 40 places row 12 at 40 pixels from the top. Both values
    // are then reset to -1, so later loads do not scroll again.
    if (fragment.listPosition != -1)
    {
      fragment.getListView().setSelectionFromTop(fragment.listPosition, fragment.listTop);
      fragment.listPosition = -1;
      fragment.listTop = -1;
    }
  }

  public void createNewLetter(LetterTypeCacheProvider.SenderType senderType)
  {
    // Any sender type other than EPB is logged as the fax action.
    tracker.logAction((senderType == LetterTypeCacheProvider.SenderType.EPB)
                  ? LogEvent.TAB_ACTIONBAR_NEW_EPB
                  : LogEvent.TAB_ACTIONBAR_NEW_FAX);
    eventBus.post(new OpenLetterEditEvent(senderType));
  }

  public void refreshFolder()
  {
    refresher.isLoggedIn();
  }

  public boolean isEmpty(int count)
  {
    return count == 0;
  }

}
