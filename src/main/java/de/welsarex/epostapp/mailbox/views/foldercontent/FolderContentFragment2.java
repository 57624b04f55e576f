/*
 * Shows the letters of one mailbox folder in a list fed by a cursor loader, and handles selection,
 * deletion, moving, search and a dismissible fax hint header. setUp injects every collaborator and
 * wires the presenter, loader, toolbar, drawer and list listeners; the other methods rely on those
 * fields being set. The presenter (folderController) calls back through the FolderContentView
 * methods, while loader results go through onLoadFinished into setCursor on a
 * FolderContentAdapter, which also holds the selection state. Long-press, or a tap while an
 * ActionMode is open, toggles selection and starts or ends that mode, whose menu deletes or moves
 * the selected ids; a swipe-dismiss deletes a single letter. Event-bus subscriptions exist only
 * between onResume and onPause.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.events.DeselectLetterEvent;
import de.welsarex.epostapp.common.events.InternetConnectionChangedEvent;
import de.welsarex.epostapp.common.events.LetterDeletedEvent;
import de.welsarex.epostapp.common.events.LetterMovedEvent;
import de.welsarex.epostapp.common.events.OpenLetterEvent;
import de.welsarex.epostapp.common.events.RefreshRequestedEvent;
import de.welsarex.epostapp.common.events.ShowFolderListEvent;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.common.ui.DisplayHelper;
import de.welsarex.epostapp.common.ui.ForegroundTracker;
import de.welsarex.epostapp.features.base.FeatureAccess;
import de.welsarex.epostapp.features.base.TimedUsageTracker;
import de.welsarex.epostapp.features.base.UsageTracker;
import de.welsarex.epostapp.features.base.dialog.DialogFactory;
import de.welsarex.epostapp.features.base.letter.FabMenuInflater;
import de.welsarex.epostapp.mailbox.views.move.MoveLettersPresenter;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.Toaster;
import de.welsarex.epostapp.tools.swipe.ListSwipeController;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;
import de.welsarex.epostapp.tools.ui.BaseSupportFragment;
import de.welsarex.preferences.store.Preference;
import de.welsarex.util.base.Validators;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FolderContentFragment2
	extends BaseSupportFragment
	implements ActionMode.Callback, LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, FolderContentView
{
	/**
	 * Ids handed to the delete dialog and then to the presenter; it is cleared and refilled by the
	 * swipe, context-menu and action-mode delete paths before each dialog.
	 */
	public final List<Long> selectedIds = new ArrayList<>();
	/**
	 * True while the search view is closed; the search click sets it false, and closing or
	 * clearSearch sets it back; isSearchOpen needs it false.
	 */
	private boolean searchCollapsed = true;
	/**
	 * Starts empty and is replaced by whatever setFolderName returns; restoreScrollPosition does
	 * nothing while it is empty.
	 */
	String folderId = "";
	/**
	 * Holds the folder display name shown as the title, reapplied when the action mode ends.
	 */
	private String searchQuery = "";
	private Logger2 analyticsTracker = Logger2.getInstance();
	DisplayHelper connectionState;
	Toaster toaster;
	CrashReporter crashReporter;
	de.welsarex.epostapp.common.setup.AppPreferences settingsStore;
	CommonErrorView errorView;
	ConstraintLayout contentLayout;
	FloatingActionMenu fabMenu;
	private MenuItem moveItem;
	public FolderDataService folderStore;
	de.welsarex.epostapp.rest.login.LoginManager loginService;
	LetterStore letterStore;
	UserIdentityDao accountStore;
	EventBusHelper eventBus;
	FolderContentPresenter2 folderController;
	de.welsarex.epostapp.common.ui.dialog.DocumentTypeDialog dialogHelper;
	de.welsarex.epostapp.common.ui.scroll.ScrollPositionStore scrollStore;
	/**
	 * Remembers a selected letter id per folder; restoreScrollPosition reopens it, and tablet
	 * portrait clears it.
	 */
	ItemSelectionStore readStateTracker;
	/**
	 * Lazily inflated fax header; null while removed, so the next add inflates a new one.
	 */
	private ViewGroup faxHeader;
	de.welsarex.epostapp.tools.ui.ToolbarHandler titleBar;
	de.welsarex.epostapp.tools.ui.DrawerHandler actionBarHelper;
	FolderContentLoader folderLoader;
	private MenuItem searchItem;
	private SearchView searchView;
	/**
	 * Created once by setupScrollListener with the folder id of that moment; restoreScrollPosition
	 * is skipped until it exists.
	 */
	private de.welsarex.epostapp.common.ui.scroll.ScrollPositionListener listScrollListener;
	de.welsarex.epostapp.common.ui.stack.SwipeRefreshHelper progressIndicator;
	public SwipeRefreshLayout refreshLayout;
	NotDeletableLetterDialog dialogs;
	de.welsarex.epostapp.tools.swipe.ListSwipeController selectionTracker;
	de.welsarex.epostapp.tools.NetworkHelper networkMonitor;
	de.welsarex.epostapp.mailbox.views.move.MoveLettersPresenter moveLettersController;
	public ListView listView;
	/**
	 * Non-null exactly while the selection action mode is shown: set in updateActionMode, reset in
	 * onDestroyActionMode; taps, deletes and pause behave differently depending on it.
	 */
	public ActionMode actionMode;
	
	/**
	 * Runs after a non-empty load: restores the saved scroll offset for this folder, then
	 * reselects the remembered letter; an id of 0 or less means none.
	 */
	protected void restoreScrollPosition()
	{
		if (Validators.allNotEmpty(new String[] {folderId}))
		{
			if (listScrollListener != null)
			{
				listScrollListener.restore(listView);
				
				long selectedLetterId = readStateTracker.loadSelection(folderId);
				if (selectedLetterId > 0L) {
					showLetterDetail(selectedLetterId);
				}
			}
		}
	}
	
	@Override
	public void onStop()
	{
		// The folder loader is restarted before the superclass stops the fragment.
		folderLoader.restartLoader();
		super.onStop();
	}
	
	void setUp()
	{
		// Injection must come first, because every later step uses injected fields.
		EPostApplication.getInstance().getAppComponent().inject(this);
		// View and loader are attached before setFolderName so the presenter can already call back
		// into this fragment.
		folderController.setView(this);
		folderLoader.attach(this);
		
		// The presenter returns the id to use, which replaces the current one; the drawer and the
		// scroll listener below are built with the replaced value.
		folderId = folderController.setFolderName(folderId);
		
		// Here this only hides the error view; the list selection is not touched.
		clearSelection();
		
		folderController.onViewCreated();
		
		folderController.toggleRefresh();
		
		titleBar.setupToolbar();
		actionBarHelper.setupDrawer(folderId);
		
		setupListeners();
		
		dialogs.setHost(this);
		dialogHelper.setHost(this);
		
		// Pull-to-refresh calls onRefresh, which asks the presenter to refresh the content.
		refreshLayout.setOnRefreshListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter is created before the load is started so the first cursor has somewhere to
		// go.
		ensureAdapter();
		showFolderList2();
	}
	
	void setupListeners()
	{
		registerContextMenu();
		setLongClickListener();
		setupScrollListener();
		setItemClickListener();
		// Lets focusable views inside rows take focus instead of the row itself.
		listView.setItemsCanFocus(true);
	}
	
	public void setLongClickListener()
	{
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				getAdapter().setHighlightSelected(true);
				
				// List positions count header views, so the header count is subtracted: with the
				// fax header shown, list position 3 becomes adapter position 2.
				toggleLetterSelection(position - listView.getHeaderViewsCount());
				
				return true;
			}
		});
	}
	
	private void setItemClickListener()
	{
		// Swipe-dismiss on a row deletes that single letter, subject to the presenter's check.
		selectionTracker.attach(listView, new ListSwipeController.DismissCallback()
		{
			@Override
			public void onDismiss(int position)
			{
				// The callback can fire after the fragment was detached, when adapter and dialogs
				// must not be touched.
				if (!isAttached()) {
					return;
				}
				// Earlier picks are dropped so only the swiped letter is affected.
				selectedIds.clear();
				
				FolderContentAdapter adapter = getAdapter();
				adapter.resetSelection();
				
				Cursor cursor = (Cursor)adapter.getItem(position);
				
				// If the cursor lacks the column the check gets an empty string.
				int columnIndex = cursor.getColumnIndex("epost_cache_letter_type_additional_service");
				String additionalServicesValue = "";
				if (columnIndex > -1) {
					additionalServicesValue = cursor.getString(columnIndex);
				}
				// When the presenter check returns false, the swiped letter alone is selected and
				// highlighted and the delete confirmation opens; when it returns true, the
				// not-deletable dialog is shown and nothing is selected.
				boolean deleteAllowed = folderController.isCertifiedLetter(additionalServicesValue);
				if (!deleteAllowed)
				{
					selectedIds.add(Long.valueOf(adapter.getItemId(position)));
					adapter.setItemSelected(adapter.getItemId(position), true);
				}
				else
				{
					deleteAllowed = true;
				}
				if (!deleteAllowed) {
					showDeleteDialog();
				} else {
					showNotDeletableError();
				}
			}
		});
	}
	
	@Override
	public void enableActions()
	{
		// Only pull-to-refresh is switched; the other actions stay as they are.
		refreshLayout.setEnabled(true);
	}
	
	@Override
	public void disableActions()
	{
		refreshLayout.setEnabled(false);
	}
	
	/**
	 * Clears the adapter's highlight and redraws; used when a delete dialog is dismissed and when
	 * the action mode ends.
	 */
	void refreshList()
	{
		FolderContentAdapter adapter = getAdapter();
		adapter.resetSelection();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles a tapped row; a null or closed cursor is ignored.
	 */
	void handleCursorItem(Cursor cursor)
	{
		if ((cursor == null) || (cursor.isClosed())) {
			return;
		}
		long letterId = cursor.getLong(cursor.getColumnIndex("_id"));
		String additionalServicesValue = cursor.getString(cursor.getColumnIndex("epost_cache_letter_type_additional_service"));
		
		boolean deleteAllowed = folderController.isCertifiedLetter(additionalServicesValue);
		// Outside action mode the tap opens the letter through an event and closes the FAB menu;
		// inside it, the tap toggles selection when the presenter check returns false and
		// otherwise shows the not-deletable dialog.
		if (actionMode == null)
		{
			eventBus.post(new OpenLetterEvent(folderId, letterId, deleteAllowed));
			fabMenu.close(true);
			showLetterDetail(letterId);
		}
		else if (!deleteAllowed)
		{
			toggleLetterSelection(cursor.getPosition());
		}
		else
		{
			showNotDeletableError();
		}
	}
	
	/**
	 * Does nothing during action mode, where the highlight belongs to the selection.
	 */
	private void showLetterDetail(long letterId)
	{
		if (actionMode == null)
		{
			FolderContentAdapter adapter = getAdapter();
			adapter.clearSelection();
			
			// Only on a tablet in landscape is the letter re-highlighted after clearing, and only
			// when it is not a draft; a missing store or id of 0 or less leaves nothing
			// highlighted.
			if ((connectionState != null) && (connectionState.isTabletLandscape()) && 
				(letterId > 0L) && (letterStore != null))
			{
				boolean deletable = isDeletable(letterStore.getLetterState(letterId));
				if (!deletable) {
					adapter.toggleSelection(letterId);
				}
			}
		}
	}
	
	/**
	 * True only for a non-null state that is a draft; an unknown letter counts as not a draft.
	 */
	private boolean isDeletable(LetterCacheProvider.LetterState state)
	{
		if (state == null) {
			return false;
		}
		return state.isDraft();
	}
	
	@TargetApi(21)
	private void updateActionMode(long letterId, int position)
	{
		FolderContentAdapter adapter = getAdapter();
		boolean hasSelection = adapter.getSelectionCount() > 0;
		if (hasSelection && (actionMode == null))
		{
			actionMode = ((Toolbar)this.getActivity().findViewById(de.welsarex.epostapp.R.id.toolbar)).startActionMode(this);
			
			View closeButton = baseActivity.findViewById(de.welsarex.epostapp.R.id.action_mode_close_button);
			// setTint exists from API 21; -1 is 0xFFFFFFFF, opaque white.
			if (Build.VERSION.SDK_INT >= 21)
			{
				Drawable drawable = ((ImageView)closeButton).getDrawable();
				drawable.setTint(-1);
			}
			// The close button reports the count with -1 as letter id and position, meaning no
			// particular letter, then finishes the mode.
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					((FolderContentActivity)baseActivity).updateSelection(getAdapter().getSelectionCount(), -1L, -1);
					if (actionMode != null) {
						actionMode.finish();
					}
				}
			});
		}
		else if (!hasSelection)
		{
			// An emptied selection finishes the mode and restores the folder name as title.
			if (actionMode != null)
			{
				actionMode.finish();
				titleBar.setTitle(searchQuery);
				((FolderContentActivity)baseActivity).updateSelection(getAdapter().getSelectionCount(), -1L, -1);
			}
		}
		if (actionMode != null)
		{
			// Normally already set by onCreateActionMode; looked up here only if missing.
			if (moveItem == null) {
				moveItem = actionMode.getMenu().findItem(de.welsarex.epostapp.R.id.menu_mailboxservice_foldercontentfragment_action_move_actionmode);
			}
			// The move entry is visible only when the presenter accepts the current selected ids.
			boolean shouldAddMove = folderController.canDeleteLetters(getAdapter().getSelectedIds());
			moveItem.setVisible(shouldAddMove);
			
			int count = adapter.getSelectionCount();
			// The count fills the format string, e.g. 3 selected letters give the title with 3.
			String title = String.format(
				getContext().getString(de.welsarex.epostapp.R.string.string_fragment_folder_content_actionbar_actionmode_title_selected),
				new Object[] {Integer.valueOf(count) });
			setActionModeTitle(title);
			
			Context context = this.getContext();
			
			// The platform's context bar is found by its id name in the android package and
			// resized only when present.
			int id = getResources().getIdentifier("action_context_bar", "id", "android");
			View actionBarView = getActivity().getWindow().getDecorView().findViewById(id);
			if (actionBarView != null)
			{
				TypedValue tv = new TypedValue();
				
				// The theme's actionBarSize resolves to a dimension resource, so the context bar
				// gets the same pixel height as the normal action bar.
				context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
				
				int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)actionBarView.getLayoutParams();
				params.height = actionBarHeight;
				
				actionBarView.setLayoutParams(params);
			}
			
			((FolderContentActivity)baseActivity).updateSelection(getAdapter().getSelectionCount(), letterId, position);
		}
	}
	
	private void toggleLetterSelection(int position)
	{
		FolderContentAdapter adapter = getAdapter();
		// Posted whenever exactly one letter is selected before the toggle, whether this toggle
		// removes it or adds a second one.
		if (adapter.getSelectionCount() == 1) {
			eventBus.post(new DeselectLetterEvent(getFolderId(), adapter));
		}
		long letterId = adapter.getItemId(position);
		adapter.toggleSelection(letterId);
		
		updateActionMode(letterId, position);
	}
	
	public String getFolderId()
	{
		return folderId;
	}
	
	public void setSelectionMode(boolean canSelect)
	{
		getAdapter().setHighlightSelected(canSelect);
	}
	
	@Override
	public void onViewStateRestored(Bundle restoreState)
	{
		super.onViewStateRestored(restoreState);
		// In tablet portrait the stored selection is dropped, so a later load does not reopen a
		// letter.
		if (connectionState.isTabletPortrait()) {
			readStateTracker.clearSelection(folderId);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Unregistered right after pausing so no bus events reach a paused fragment.
		eventBus.unregister(this);
		
		disableActions();
		
		// Finishing the mode here triggers onDestroyActionMode, which clears the selection.
		if (actionMode != null) {
			actionMode.finish();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		eventBus.registerIfNeeded(this);
		// Pull-to-refresh is available only with a connection.
		if (networkMonitor.isConnected2()) {
			enableActions();
		} else {
			disableActions();
		}
		actionBarHelper.updateHeaderInfo();
		folderController.handleOfflineState();
		// A plain reload; RefreshRequestedEvent uses reload(true) instead.
		folderController.reload(false);
		folderController.setLoading(Boolean.valueOf(networkMonitor.isConnected2()));
		
		boolean isInBackground = ForegroundTracker.isInBackground();
		// An open search is cleared on resume unless the app is reported as in the background; it
		// needs both search widgets, which exist only after the options menu was built.
		if ((!isInBackground) && (searchView != null) && (searchItem != null)) {
			clearSearch();
		}
		// No-op when the scroll listener already exists.
		setupScrollListener();
	}
	
	private void clearSearch()
	{
		// The query is emptied without being submitted, then the view is collapsed.
		searchView.setQuery("", false);
		searchItem.collapseActionView();
		searchView.onActionViewCollapsed();
		searchCollapsed = true;
	}
	
	@Override
	public void showFolderList()
	{
		eventBus.post(new ShowFolderListEvent());
	}
	
	@Override
	public void showError(String message)
	{
		// Ignored when detached, since the error view may not be usable then.
		if (isAttached()) {
			errorView.setErrorMessage(message);
		}
	}
	
	@Override
	public void clearSelection()
	{
		if (isAttached()) {
			errorView.setError(false);
		}
	}
	
	@Override
	public void showErrorDialog()
	{
		clearSelection();
	}
	
	@Override
	public void setMultipleSelection(boolean multiple)
	{
		Context context = getContext();
		if (multiple)
		{
			// Toast text depends on count and folder: one letter deleted from the trash gives the
			// singular permanent message, several from another folder the plural plain one.
			boolean isExpunge = folderStore.getTrashUid().equals(folderId);
			int messageResource = isExpunge ? de.welsarex.epostapp.R.string.string_fragment_folder_content_toast_letters_permanently_deleted : de.welsarex.epostapp.R.string.string_fragment_folder_content_toast_letters_deleted;
			toaster.showResource(context, messageResource);
		}
		else
		{
			boolean isExpunge = folderStore.getTrashUid().equals(folderId);
			int messageResource = isExpunge ? de.welsarex.epostapp.R.string.string_fragment_folder_content_toast_letter_permanently_deleted : de.welsarex.epostapp.R.string.string_fragment_folder_content_toast_letter_deleted;
			toaster.showResource(context, messageResource);
		}
	}
	
	public void showNotDeletableError()
	{
		dialogs.showNotDeletableError();
	}
	
	/**
	 * Wording is permanent when the trash is selected; one id gets the singular message, any other
	 * count the plural.
	 */
	void showDeleteDialog()
	{
		boolean isTrash = folderController.isTrashSelected();
		int titleResource = isTrash ? de.welsarex.epostapp.R.string.string_fragment_folder_content_alertdialog_delete_delete_permanently : de.welsarex.epostapp.R.string.string_fragment_folder_content_alertdialog_delete_delete;
		if (selectedIds.size() == 1)
		{
			int messageResource = isTrash ? de.welsarex.epostapp.R.string.string_fragment_folder_content_alertdialog_delete_server_letter_permanently_text : de.welsarex.epostapp.R.string.string_fragment_folder_content_alertdialog_delete_server_letter_text;
			dialogs.showNotDeletableMessage(messageResource, titleResource, new de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener()
			{
				@Override
				public void onPositive()
				{
					// On tablets with an open action mode the activity's registerConnectivity runs
					// before the delete request.
					if ((connectionState.isTablet()) && (actionMode != null)) {
						((FolderContentActivity)baseActivity).registerConnectivity();
					}
					// The live selectedIds list is passed, not a copy.
					folderController.deleteLetters(selectedIds);
					if (actionMode != null) {
						actionMode.finish();
					}
				}
				
				@Override
				public void onNegative()
				{
					// Dismissing clears the highlight a swipe may have set.
					refreshList();
				}
				
				@Override
				public void onCancel()
				{
					refreshList();
				}
			});
		}
		else
		{
			int messageResource = isTrash ? de.welsarex.epostapp.R.string.string_fragment_folder_content_alertdialog_delete_server_letters_permanently_text : de.welsarex.epostapp.R.string.string_fragment_folder_content_alertdialog_delete_server_letters_text;
			// Same callbacks as the single-letter branch, only with the plural message.
			dialogs.showNotDeletableMessage(messageResource, titleResource, new de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener()
			{
				@Override
				public void onPositive()
				{
					if ((connectionState.isTablet()) && (actionMode != null)) {
						((FolderContentActivity)baseActivity).registerConnectivity();
					}
					folderController.deleteLetters(selectedIds);
					if (actionMode != null) {
						actionMode.finish();
					}
				}
				
				@Override
				public void onNegative()
				{
					refreshList();
				}
				
				@Override
				public void onCancel()
				{
					refreshList();
				}
			});
		}
	}
	
	public void setCursor(Cursor cursor)
	{
		// Null empties the adapter; a closed cursor is skipped so the adapter never receives one.
		if ((cursor == null) || (CursorUtils.isOpen(cursor)))
		{
			getAdapter().swapCursor(cursor);
			getAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return folderLoader.onCreateLoader(id, args);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// Only loader id 1 with an open cursor is handled; anything else is ignored.
		if ((loader.getId() == 1) && (CursorUtils.isOpen(cursor)))
		{
			ensureAdapter();
			setCursor(cursor);
			// No rows shows the empty-state layout; otherwise it is hidden and scroll position and
			// remembered letter are restored.
			if (cursor.getCount() == 0)
			{
				showEmptyState();
			}
			else
			{
				hideEmptyState();
				restoreScrollPosition();
			}
			// The fax header is checked after every load, as its visibility depends on the current
			// time.
			updateFaxHeader();
		}
	}
	
	protected void setupScrollListener()
	{
		// Created at most once per fragment; later folderId changes do not reach an existing
		// listener.
		if (listScrollListener == null)
		{
			listScrollListener = new de.welsarex.epostapp.common.ui.scroll.ScrollPositionListener(scrollStore, folderId);
			listView.setOnScrollListener(listScrollListener);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// The reset cursor is released by swapping in null.
		if (loader.getId() == 1) {
			setCursor(null);
		}
	}
	
	/**
	 * Recomputes the folder id, shows its name as title and asks the loader to load the folder;
	 * runs from onActivityCreated and on ShowFolderListEvent.
	 */
	public void showFolderList2()
	{
		folderId = folderController.setFolderName(folderId);
		
		loadSearchQuery();
		folderLoader.loadIfPresent(folderId);
	}
	
	void loadSearchQuery()
	{
		searchQuery = folderController.getFolderDisplayName();
		setTitle(searchQuery);
	}
	
	void setTitle(String title)
	{
		titleBar.setTitle(title);
	}
	
	@Override
	public void showProgress()
	{
		// The idling counter is raised only for the duration of this call.
		IdlingTracker.getInstance().increment();
		startProgress();
		IdlingTracker.getInstance().decrement();
	}
	
	public void startProgress()
	{
		progressIndicator.showRefreshing();
	}
	
	@Override
	public void hideProgress()
	{
		progressIndicator.hideRefreshing();
	}
	
	public ActionMode getActionMode()
	{
		return actionMode;
	}
	
	public void ensureAdapter()
	{
		if (getListAdapter() == null) {
			// Created once with no cursor and flags 0; loaded cursors are swapped in later.
			setListAdapter(new FolderContentAdapter(getActivity(), null, 0));
		}
	}
	
	private void registerContextMenu()
	{
		registerForContextMenu(listView);
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Menu item id 1 is the delete entry that onContextItemSelected matches.
				if (view.getId() == listView.getId())
				{
					menu.setHeaderTitle(getContext().
						getString(de.welsarex.epostapp.R.string.contextmenuheader_fragment_folder_content_list));
					
					menu.add(0, 1, 0, getContext().
						getString(de.welsarex.epostapp.R.string.contextmenuitem_fragment_folder_content_list_delete_local_draft));
				}
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int menuItemId = item.getItemId();
		if (menuItemId == 1)
		{
			// info.id is the row id of the long-pressed item; one id in selectedIds leads to the
			// singular dialog text.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			long id = info.id;
			selectedIds.clear();
			selectedIds.add(Long.valueOf(id));
			showDeleteDialog();
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	public void setupFabMenu()
	{
		// Runs from onPrepareOptionsMenu, so it is rebuilt each time the options menu is prepared.
		FabMenuInflater inflater = new FabMenuInflater(requireContext());
		inflater.setThemeResId(de.welsarex.epostapp.R.style.fab_menu_buttons);
		// The fax entry is kept only if FeatureAccess allows sending faxes; every other entry is
		// kept.
		inflater.setFilter(item -> {
			if (item.getItemId() == de.welsarex.epostapp.R.id.create_fax) {
				return FeatureAccess.canSendFax(loginService, accountStore);
			}
			return Boolean.valueOf(true);
		});
		inflater.inflateInto(de.welsarex.epostapp.R.menu.fab_new_letter, fabMenu);
		
		View epbButton = fabMenu.findViewById(de.welsarex.epostapp.R.id.create_epb);
		// Buttons removed by the filter are absent, hence the null checks.
		if (epbButton != null) {
			epbButton.setOnClickListener(view -> createEpb());
		}
		View faxButton = fabMenu.findViewById(de.welsarex.epostapp.R.id.create_fax);
		if (faxButton != null) {
			faxButton.setOnClickListener(view -> createFax());
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		setupFabMenu();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(de.welsarex.epostapp.R.menu.menu_searchbutton, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
		
		// searchItem and searchView are null until this runs, which is why clearSearch and
		// isSearchOpen check them.
		searchItem = menu.findItem(de.welsarex.epostapp.R.id.action_search);
		setupSearchView(menu);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
		boolean isInLandscape = newConfig.orientation == 2;
		updateHeaderMargin(isInLandscape);
		
		super.onConfigurationChanged(newConfig);
	}
	
	private void updateHeaderMargin(boolean isInLandscape)
	{
		ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
		
		// Top margin equals the fax header's measured height only on a phone in landscape while
		// the hint is due; otherwise 0. An unmeasured header also yields 0.
		int marginTop = 0;
		if ((isInLandscape) && (connectionState.isPhone()) && (shouldShowFax())) {
			marginTop = getFaxHeader().getMeasuredHeight();
		}
		contentParams.setMargins(contentParams.leftMargin, marginTop, contentParams.rightMargin, contentParams.bottomMargin);
		contentLayout.setLayoutParams(contentParams);
	}
	
	private void setupSearchView(Menu menu)
	{
		SearchView searchViewItem = (SearchView)MenuItemCompat.getActionView(menu.findItem(de.welsarex.epostapp.R.id.action_search));
		searchView = searchViewItem;
		// Binds the view to the activity's searchable configuration from the system search
		// service.
		SearchManager searchManager = (SearchManager)getActivity().getSystemService("search");
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		// IME_FLAG_NO_EXTRACT_UI
		searchView.setImeOptions(268435456);
		searchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				searchCollapsed = true;
				// Returning false lets the SearchView perform its default close.
				return false;
			}
		});
		searchView.setOnSearchClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchCollapsed = false;
			}
		});
	}
	
	@Subscribe
	public void onEvent(LetterDeletedEvent event)
	{
		FolderContentAdapter adapter = (FolderContentAdapter)getListAdapter();
		// A deleted letter that is still selected is toggled out of the selection.
		if (adapter.getSelectedIds().contains(event.getLetterId())) {
			toggleItem(event.getLetterId(), adapter);
		}
	}
	
	@Subscribe
	public void onEvent(LetterMovedEvent event)
	{
		FolderContentAdapter adapter = (FolderContentAdapter)getListAdapter();
		// Same as for deletion: a moved letter is removed from the selection.
		if (adapter.getSelectedIds().contains(event.getLetterId())) {
			toggleItem(event.getLetterId(), adapter);
		}
	}
	
	@Subscribe
	public void onEvent(ShowFolderListEvent event)
	{
		showFolderList2();
	}
	
	@Subscribe
	public void onEvent(RefreshRequestedEvent event)
	{
		folderController.reload(true);
	}
	
	protected void setActionModeTitle(String title)
	{
		if (actionMode != null) {
			actionMode.setTitle(title);
		}
	}
	
	protected void toggleItem(long letterId, FolderContentAdapter adapter)
	{
		adapter.toggleSelection(letterId);
	}
	
	@Subscribe
	public void onEvent(InternetConnectionChangedEvent event)
	{
		// Connection changes affect the loading state only while the fragment is showing.
		if (isShowing()) {
			folderController.setLoading(Boolean.valueOf(event.getState()));
		}
	}
	
	@Deprecated
	void createFax()
	{
		folderController.createLetter(LetterTypeCacheProvider.SenderType.FAX);
		fabMenu.close(true);
	}
	
	void createEpb()
	{
		folderController.createLetter(LetterTypeCacheProvider.SenderType.EPB);
		fabMenu.close(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int menuItemId = item.getItemId();
		if (menuItemId == de.welsarex.epostapp.R.id.action_search)
		{
			// Returns false after logging so the search action view still expands through normal
			// handling.
			analyticsTracker.logAction(LogEvent.TAB_ACTIONBAR_SEARCH);
			return false;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void hideSpinner()
	{
		// Shows the no-connection message in the error view.
		showError(getContext().getString(de.welsarex.epostapp.R.string.string_fragment_folder_content_errormessage_no_connection));
	}
	
	@Override
	public void showSpinner()
	{
		// Hides the error view, then loads content unless a pull-to-refresh is already running.
		clearSelection();
		
		boolean isInBackground = refreshLayout.isRefreshing();
		if (!isInBackground) {
			folderController.loadFolderContent();
		}
	}
	
	public void showEmptyState()
	{
		// 0 is View.VISIBLE; the header margin is recomputed for the current orientation.
		contentLayout.setVisibility(0);
		boolean isInLandscape = connectionState.isLandscape();
		updateHeaderMargin(isInLandscape);
	}
	
	public void hideEmptyState()
	{
		// 8 is View.GONE.
		contentLayout.setVisibility(8);
	}
	
	public boolean isActionModeActive()
	{
		return actionMode != null;
	}
	
	public boolean closeSearchIfOpen()
	{
		// Returns whether a search was open and has now been cleared.
		boolean isSearchOpen = isSearchOpen();
		if (isSearchOpen)
		{
			clearSearch();
			return true;
		}
		return false;
	}
	
	boolean isSearchOpen()
	{
		boolean isSearchViewAvailable = searchView != null;
		boolean isSearchItemAvailable = searchItem != null;
		
		boolean isSearchVisible = false;
		if ((isSearchViewAvailable) && (isSearchItemAvailable)) {
			isSearchVisible = searchView.isShown();
		}
		// Open means both widgets exist, the view is on screen and no close was seen since the
		// last search click.
		return (isSearchVisible) && (!searchCollapsed);
	}
	
	@Override
	public void onRefresh()
	{
		folderController.refreshContent();
	}
	
	private FolderContentAdapter getAdapter()
	{
		return (FolderContentAdapter)getListAdapter();
	}
	
	@TargetApi(21)
	private void setStatusBarColor(int colorResource)
	{
		// Status bar colour can be set only from API 21.
		if (Build.VERSION.SDK_INT >= 21)
		{
			Window window = baseActivity.getWindow();
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, FLAG_TRANSLUCENT_STATUS off
			window.addFlags(-2147483648);
			window.clearFlags(67108864);
			int color = baseActivity.getResources().getColor(colorResource);
			window.setStatusBarColor(color);
		}
	}
	
	private boolean shouldShowFax()
	{
		Date now = new Date();
		// Decides from the stored last-dismissal preference and the current time whether the fax
		// hint is due.
		return new TimedUsageTracker(settingsStore.faxChangedDialogLastDisplay).canShow(now);
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// FAB hidden and fax header taken out while letters are being selected; the header count
		// changes, and long-click offsets follow it because they read it at click time.
		if (fabMenu != null) {
			fabMenu.setVisibility(8);
		}
		boolean shouldShowFax = shouldShowFax();
		if (shouldShowFax) {
			removeFaxHeader();
		}
		MenuInflater actionModeInflater = mode.getMenuInflater();
		actionModeInflater.inflate(de.welsarex.epostapp.R.menu.menu_deletebutton_movebutton_actionmode, menu);
		setStatusBarColor(de.welsarex.epostapp.R.color.color_statusbar_actionmode);
		moveItem = menu.findItem(de.welsarex.epostapp.R.id.menu_mailboxservice_foldercontentfragment_action_move_actionmode);
		
		return true;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Swipe-dismiss and pull-to-refresh stay off for the whole action mode.
		selectionTracker.setEnabled(false);
		disableActions();
		
		return true;
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// FAB and fax header are restored first; the list, swipe, refresh and status-bar reset
		// below runs only while attached.
		if (fabMenu != null) {
			fabMenu.setVisibility(0);
		}
		if (shouldShowFax()) {
			addFaxHeader();
		}
		if (!isAttached()) {
			return;
		}
		refreshList();
		
		getAdapter().clearSelection();
		
		selectionTracker.setEnabled(true);
		
		enableActions();
		setStatusBarColor(de.welsarex.epostapp.R.color.color_statusbar);
		
		actionMode = null;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		MoveLettersPresenter movePresenter;
		int menuItemId = item.getItemId();
		switch (menuItemId)
		{
		case de.welsarex.epostapp.R.id.menu_mailboxservice_foldercontentfragment_action_delete_actionmode: 
			// The adapter's selection is copied into selectedIds so the dialog and presenter get
			// the current set.
			FolderContentAdapter adapter = (FolderContentAdapter)getListAdapter();
			selectedIds.clear();
			selectedIds.addAll(adapter.getSelectedIds());
			showDeleteDialog();
			return true;
		case de.welsarex.epostapp.R.id.menu_mailboxservice_foldercontentfragment_action_move_actionmode: 
			FolderDataService folderService = folderStore;
			// Passes the numeric id looked up for the current folder and a copy of the selected
			// ids to the move presenter.
			long targetUid = folderService.getFolderId(folderId);
			List<Long> ids = getSelectedIds();
			movePresenter = moveLettersController;
			movePresenter.moveLetters(this, targetUid, (Long[])ids.toArray(new Long[ids.size()]));
			return true;
		}
		// Any other item just closes the mode.
		mode.finish();
		
		return true;
	}
	
	private List<Long> getSelectedIds()
	{
		FolderContentAdapter adapter = (FolderContentAdapter)getListAdapter();
		// A copy, so later adapter changes do not alter the returned list.
		return new ArrayList<>(adapter.getSelectedIds());
	}
	
	@Override
	public void clearFolderCache()
	{
		// Ensures an adapter exists, then empties it.
		ensureAdapter();
		setCursor(null);
	}
	
	@Override
	public void onBackPressed() {}
	
	private void updateFaxHeader()
	{
		// Unlike toggleFaxHeader, this only adds; it never removes.
		if (shouldShowFax()) {
			addFaxHeader();
		}
	}
	
	void toggleFaxHeader()
	{
		if (shouldShowFax()) {
			addFaxHeader();
		} else {
			removeFaxHeader();
		}
	}
	
	private View getFaxHeader()
	{
		// Inflated on first use and cached until removeFaxHeader clears it.
		if (faxHeader == null) {
			faxHeader = createFaxHeader();
		}
		return faxHeader;
	}
	
	private ViewGroup createFaxHeader()
	{
		Preference preference = settingsStore.faxChangedDialogLastDisplay;
		return inflateFaxHeader(preference, de.welsarex.epostapp.R.layout.listviewentry_fax, 
			de.welsarex.epostapp.R.layout.content_fax_adaption);
	}
	
	private ViewGroup inflateFaxHeader(Preference preference, int layout, int messageResource)
	{
		// Inflated with the list as parent for layout parameters but not attached to it.
		ViewGroup view = (ViewGroup)getLayoutInflater().inflate(layout, listView, false);
		// Closing removes the header and records the dismissal in the preference that
		// shouldShowFax reads.
		view.findViewById(de.welsarex.epostapp.R.id.button_close).setOnClickListener(v -> {
			removeFaxHeader();
			UsageTracker.recordUsage((de.welsarex.preferences.field.PreferenceField) preference);
		});
		view.findViewById(de.welsarex.epostapp.R.id.button_info).setOnClickListener(v -> {
			// The info button opens a dialog built from messageResource, here the fax content
			// layout, with a close button.
			DialogFactory.createDialogWithView(getContext(), messageResource, de.welsarex.epostapp.R.string.close).show();
		});
		
		return view;
	}
	
	private void addFaxHeader()
	{
		// Added only when the list has no header, so at most one header exists.
		if (listView.getHeaderViewsCount() == 0)
		{
			View header = getFaxHeader();
			if (header != null)
			{
				// Added as not selectable, then the list scrolls to the first row after it.
				listView.addHeaderView(header, null, false);
				listView.setSelectionAfterHeaderView();
			}
		}
	}
	
	private void removeFaxHeader()
	{
		if (faxHeader != null)
		{
			listView.removeHeaderView(faxHeader);
			// Nulled so a later add inflates a fresh header.
			faxHeader = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater2, ViewGroup container, Bundle instate)
	{
		return null;
	}
}
