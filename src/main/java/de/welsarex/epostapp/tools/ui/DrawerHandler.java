/*
 * Drives the navigation drawer of an AppCompatActivity. setupDrawer installs an
 * ActionBarDrawerToggle, then fills the menu with system folders, the user's folders and settings
 * entries, and the menu is rebuilt each time the drawer opens or closes. Clicks are routed by menu
 * group to folder navigation, folder creation, info screens or logout. Folder entries are enabled
 * only when an inbox id exists, and the entry matching the current tag is checked. The activity
 * and dependency fields must be assigned before setupDrawer; actions either post events on the bus
 * or go through the navigators.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.LogoutEvent;
import de.welsarex.epostapp.common.events.OpenFolderEvent;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.features.base.UserFolderStore;
import de.welsarex.epostapp.mailbox.views.LetterNavigator;
import de.welsarex.epostapp.mailbox.views.folders.CreateFolderBase;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentActivity;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.storage.AppStorage;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.MainThreadToaster;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;

import java.util.List;

public class DrawerHandler
{
    // event bus
    EventBusHelper eventBus;
    /**
     * The activity's layout must contain drawerlayout_main, toolbar and drawer_navigation for
     * setup to work.
     */
    public AppCompatActivity activity;
    LoginManager loginSession;
    LetterNavigator folderView;
    Navigator sharedViews;
    AppPreferences preferences;
    UserIdentityDao accountInfo;
    AppStorage folderStorage;
    CreateFolderBase mailboxController;
    FolderDataService accountRepository;
    // Logger
    private Logger2 tracker = Logger2.getInstance();
    private UserFolderStore folderProvider = new UserFolderStore();
    private NavigationView navigationView;
    protected ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;
    /**
     * Cached result of hasAccounts, read whenever the menu state is applied.
     */
    private boolean accountsExist = false;

    public void setupDrawer(String tag)
    {
        // initDrawer runs before navigationView is looked up; its callbacks use navigationView
        // only once the drawer opens or closes.
        initDrawer(tag);
        refreshAccountState();

        navigationView = activity.findViewById(R.id.drawer_navigation);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerlayout_main);
        // 255 * 0.26 = 66.3, cast to 66, so the background is about a quarter opaque; the scrim's
        // 0x42 alpha is also 66.
        navigationView.getBackground().setAlpha((int) (255 * 0.26f));
        drawerLayout.setScrimColor(0x42000000);
        navigationView.setItemIconPaddingResource(R.dimen.dimension_16);

        populateDrawer(navigationView, folderProvider.getFolders(activity), tag);

        navigationView.setNavigationItemSelectedListener(this::onNavigationItemClicked);
    }

    private boolean onNavigationItemClicked(MenuItem menuItem)
    {
        // The check is cleared here; the next rebuild checks the entry for the current tag again.
        menuItem.setChecked(false);
        onDrawerItemSelected(menuItem);

        // Returning true marks the selection as handled.
        return true;
    }

    private void populateDrawer(NavigationView navigationView, List<UserFolderStore.UserFolder> folders, String tag)
    {
        // User folders are rebuilt first and the system entries are then enabled and checked, so
        // each rebuild ends with current state.
        rebuildFolderMenu(navigationView, folders, tag);
        refreshMenu(navigationView.getMenu(), tag);
    }

    private void refreshMenu(Menu menu, String tag)
    {
        applyMenuState(menu, tag, accountsExist);
    }

    private void applyMenuState(Menu menu, String tag, boolean enabled)
    {
        // All four system folder entries are enabled or disabled together.
        menu.findItem(R.id.to_inbox_folder).setEnabled(enabled);
        menu.findItem(R.id.to_drafts_folder).setEnabled(enabled);
        menu.findItem(R.id.to_send_folder).setEnabled(enabled);
        menu.findItem(R.id.to_trash_folder).setEnabled(enabled);

        // tag must not be null, since a switch on a null String throws; a user folder uid matches
        // no case, so no system entry is checked here.
        switch (tag)
        {
            case "inbox":
                menu.findItem(R.id.to_inbox_folder).setChecked(true);
                break;
            case "drafts":
                menu.findItem(R.id.to_drafts_folder).setChecked(true);
                break;
            case "sent":
                menu.findItem(R.id.to_send_folder).setChecked(true);
                break;
            case "trash":
                menu.findItem(R.id.to_trash_folder).setChecked(true);
                break;

            default:
                break;

        }
    }

    void refreshAccountState()
    {
        // The increment and decrement count this lookup as busy work for IdlingTracker.
        IdlingTracker.getInstance().increment();
        accountsExist = hasAccounts();
        IdlingTracker.getInstance().decrement();
    }

    private boolean hasAccounts()
    {
        // An inbox id of 0 or below counts as no account, which disables the folder entries.
        return accountRepository.getInboxId() > 0;
    }

    public void onDrawerItemSelected(MenuItem item)
    {
        // Dispatch by group: user folders, the four system folders or the settings block; any
        // other group is reported as a RuntimeException and nothing is opened.
        switch (item.getGroupId())
        {
            case R.id.drawer_user_folders:
                onFolderSelected(item.getItemId(), item.getTitle().toString());
                break;
            case R.id.drawer_system_folders:
                openSystemFolder(item.getItemId(), item.getTitle().toString());
                break;
            case R.id.drawer_settings:
                handleDrawerEntry(item.getTitle().toString());
                break;
            default:
                AppCrashReporter.getInstance(activity)
                        .handleError(
                                new RuntimeException("Group " + item.getGroupId() + " not handled yet"));
        }
    }

    synchronized private void rebuildFolderMenu(NavigationView navigationView,
            List<UserFolderStore.UserFolder> folders, String tag)
    {
        Menu menu = navigationView.getMenu();

        // add_folder must be in the menu; its group id marks the user folder group, and its item
        // id is kept for adding it again.
        MenuItem addFolderItem = menu.findItem(R.id.add_folder);
        int userFoldersId = addFolderItem.getGroupId();
        // Removing the group also removes the add-folder item, which is why it is appended again
        // at the end.
        menu.removeGroup(userFoldersId);

        for (UserFolderStore.UserFolder folder : folders)
        {
            // The folder whose uid equals the tag is added checked under its id, and the others
            // use the uid's hashCode as their id. Ids only matter for spotting add_folder, because
            // onFolderSelected opens folders by title.
            if (folder.getUId().contentEquals(tag))
            {
                menu.add(userFoldersId, folder.getId(), 0, folder.getName()).setIcon(R.drawable.ic_folder)
                        .setCheckable(true).setChecked(true);
            }
            else
            {
                menu.add(userFoldersId, folder.getUId().hashCode(), 0, folder.getName())
                        .setIcon(R.drawable.ic_folder).setCheckable(true);
            }

        }

        // Every entry has order 0, so items keep their insertion order and add-folder stays last.
        menu.add(userFoldersId, addFolderItem.getItemId(), 0, R.string.drawer_entry_add_folder)
                .setIcon(R.drawable.ic_add_folder_drawer).setCheckable(true);
    }

    private void handleDrawerEntry(String entry)
    {
        // The clicked title must exactly equal the resolved string resource; a title that matches
        // none of them shows a toast.
        if (entry.contentEquals(resolveString(R.string.drawer_entry_help)))
        {
            openHelp();
        }
        else if (entry.contentEquals(resolveString(R.string.drawer_entry_settings)))
        {
            openSettings();
        }
        else if (entry.contentEquals(resolveString(R.string.drawer_entry_logout)))
        {
            logout();
        }
        else if (entry.contentEquals(resolveString(R.string.drawer_entry_privacy)))
        {
            openPrivacy();
        }
        else if (entry.contentEquals(resolveString(R.string.drawer_entry_imprint)))
        {
            openImprint();
        }
        else
        {
            Toast.makeText(activity, "Action " + entry + " not implemented", Toast.LENGTH_LONG).show();
        }
    }

    private String resolveString(int resId)
    {
        return activity.getString(resId);
    }

    private void openSystemFolder(int itemId, String name)
    {
        // Maps each system item id to its fixed folder uid; an unknown id shows the not-found
        // toast and opens the inbox instead.
        switch (itemId)
        {
            case R.id.to_inbox_folder:
                // When activity is null, the application instance is used for the lookup.
                showFolder(name, folderProvider.findByUid(activity == null ? EPostApplication.getInstance() : activity, "inbox"));
                break;
            case R.id.to_drafts_folder:
                showFolder(name, folderProvider.findByUid(activity == null ? EPostApplication.getInstance() : activity, "drafts"));
                break;
            case R.id.to_send_folder:
                showFolder(name, folderProvider.findByUid(activity == null ? EPostApplication.getInstance() : activity, "sent"));
                break;
            case R.id.to_trash_folder:
                showFolder(name, folderProvider.findByUid(activity == null ? EPostApplication.getInstance() : activity, "trash"));
                break;
            default:
                MainThreadToaster.create(activity).showResource(R.string.drawer_error_msg_folder_not_found);

                UserFolderStore.UserFolder inDeputyFolder = folderProvider.findByUid(activity == null ? EPostApplication.getInstance() : activity, "inbox");
                showFolder(inDeputyFolder.getName(), inDeputyFolder);
                break;
        }
    }

    private void openFolderByName(String name)
    {
        showFolder(name, folderProvider.findByName(activity == null ? EPostApplication.getInstance() : activity, name));
    }

    private void showFolder(String name, UserFolderStore.UserFolder folder)
    {
        // A folder that can't be found is reported and shown in a toast, with no navigation.
        if (folder == null)
        {
            AppCrashReporter.getInstance(activity).
                    handleError(new IllegalArgumentException("Did not find folder: " + name));

            MainThreadToaster.create(activity).showResource(R.string.drawer_error_msg_folder_not_found);
            return;
        }

        // An open FolderContentActivity switches folder through OpenFolderEvent instead of
        // starting a new screen; otherwise the navigator opens the folder after the drawer closes.
        if (activity instanceof FolderContentActivity)
        {
            eventBus.post(new OpenFolderEvent(folder.getUId()));
            closeDrawer();
        }
        else
        {
            closeDrawer();
            folderView.openFolder(folder.getUId());
        }
    }

    private void onFolderSelected(int id, String name)
    {
        // The add-folder entry keeps the add_folder id through rebuilds, so it is recognised here;
        // every other entry is opened by its title.
        if (id == R.id.add_folder)
        {
            addFolder();
        }
        else
        {
            openFolderByName(name);
        }
    }

    protected void addFolder()
    {
        closeDrawer();
        mailboxController.createFolder();
    }

    public void updateNavigationHeader(String fullName, String postalAddress, String faxnumber)
    {
        // The header view at index 0 must contain the name and address text views.
        View navigationHeader = navigationView.getHeaderView(0);
        TextView headerLabel = navigationHeader.findViewById(R.id.name);
        headerLabel.setText(fullName);

        TextView headerLabel2 = navigationHeader.findViewById(R.id.address);
        headerLabel2.setText(postalAddress);
    }

    private void initDrawer(String tag)
    {
        drawerLayout = activity.findViewById(R.id.drawerlayout_main);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        drawerToggle = new ActionBarDrawerToggle(activity,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close)
        {
            @Override
            public void onDrawerClosed(View drawerView)
            {
                // Both calls go through overridable methods, so a subclass can move them to other
                // threads.
                DrawerHandler.this.refreshAccountState();

                DrawerHandler.this.onDrawerClosed(tag);
            }

            // The folders and the account may have been synced since the last close.
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Set directly here rather than through refreshAccountState, so the rebuilt menu
                // uses the current inbox state.
                accountsExist = hasAccounts();
                updateHeaderInfo();
                populateDrawer(navigationView, folderProvider.getFolders(activity), tag);
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerToggle.setDrawerIndicatorEnabled(true);
        // syncState aligns the indicator with the drawer's current state; setDrawerListener
        // connects the toggle so the callbacks above fire.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void onDrawerClosed(String tag)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when a focused view can supply the window token.
        if (inputMethodManager != null && activity.getCurrentFocus() != null)
        {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

        updateHeaderInfo();
        populateDrawer(navigationView, folderProvider.getFolders(activity), tag);

        tracker.logAction(LogEvent.TAB_ACTIONBAR_DRAWER);
    }

    public void updateHeaderInfo()
    {
        IdlingTracker.getInstance().increment();
        // The username preference becomes the address line; when it is empty, the stored postal
        // address is used instead.
        String address = preferences.username.get();

        if (address.isEmpty())
        {
            address = accountInfo.getPostalAddress();
        }

        updateNavigationHeader(accountInfo.getFullName(), address, accountInfo.getFaxNumber());
        IdlingTracker.getInstance().decrement();
    }

    protected void closeDrawer()
    {
        // closeDrawers closes any drawer open in the layout.
        drawerLayout.closeDrawers();
    }

    protected void openImprint()
    {
        closeDrawer();
        sharedViews.openImprint();
        // overridePendingTransition affects only an activity start or finish that was just
        // requested, so it follows the navigation call.
        playExitTransition();
    }

    protected void openPrivacy()
    {
        closeDrawer();
        sharedViews.openPrivacyInfo();
        playExitTransition();
    }

    protected void openHelp()
    {
        // make entry in log
        tracker.logAction(LogEvent.TAB_ACTIONBAR_DRAWER_HELP_AND_CONTACT);
        closeDrawer();
        sharedViews.openHelp();
        playExitTransition();
    }

    protected void openSettings()
    {
        // make entry in log
        tracker.logAction(LogEvent.TAB_ACTIONBAR_DRAWER_SETTINGS);
        closeDrawer();
        sharedViews.openDefaultSettings();
        playExitTransition();
    }

    private void playExitTransition()
    {
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out_slide_to_bottom_scale_smaller);
    }

    protected void logout()
    {
        // The session is refreshed and stored data cleared before the events are posted;
        // LogoutEvent goes out before the inbox OpenFolderEvent.
        loginSession.refresh();
        folderStorage.clearAllData();

        closeDrawer();
        eventBus.post(new LogoutEvent());
        eventBus.post(new OpenFolderEvent("inbox"));
    }

}
