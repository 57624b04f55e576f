/*
 * DrawerHandler built from a Context: the constructor gets every dependency from singletons or
 * factories and uses the context as the activity when it is an AppCompatActivity. The overrides
 * move UI actions onto the UI thread, with closeDrawer delayed by 500 ms, and move the account and
 * header lookups onto a background executor. Because the base methods call each other through
 * these overrides, work moves between threads. For example, updateHeaderInfo runs in the
 * background and posts its header write back to the UI thread.
 */
package de.welsarex.epostapp.tools.ui;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.mailbox.views.folders.CreateFolderFeature;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.storage.StorageManager;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.EventBusManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class RootDrawerHandler extends DrawerHandler
{
    private Context hostContext;

    private RootDrawerHandler(Context context)
    {
        hostContext = context;
        initialize();
    }

    public static RootDrawerHandler create(Context context)
    {
        return new RootDrawerHandler(context);
    }

    private void initialize()
    {
        this.loginSession = AppLoginManager.getInstance(hostContext);
        this.folderView = InjectedLetterNavigator.create(hostContext);
        this.sharedViews = ContextNavigator.create(hostContext);
        this.eventBus = EventBusManager.getInstance(hostContext);
        this.preferences = SingletonAppPreferences.getInstance(hostContext);
        this.accountInfo = UserIdentityDaoImpl.getInstance_(hostContext);
        this.folderStorage = StorageManager.getInstance_(hostContext);
        this.mailboxController = CreateFolderFeature.create(hostContext);
        this.accountRepository = AppFolderDataService.getInstance_(hostContext);
        // Only an AppCompatActivity can host the drawer; with any other context, activity stays
        // null and only a warning is logged, so setupDrawer needs an activity context.
        if (hostContext instanceof AppCompatActivity)
        {
            this.activity = (AppCompatActivity) hostContext;
        }
        else
        {
            Log.w("DrawerHandler_",
                    "Due to Context class " + hostContext.getClass()
                            .getSimpleName() + ", the @RootContext AppCompatActivity won't be populated");
        }
    }

    @Override
    protected void addFolder()
    {
        // Runs the base folder creation on the UI thread; its closeDrawer call goes through the
        // delayed override below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.addFolder();
            }
        }, 0L);
    }

    @Override
    public void updateNavigationHeader(String fullName, String postalAddress, String faxnumber)
    {
        // Reached from the background header task, so the text views are written here on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.updateNavigationHeader(fullName, postalAddress, faxnumber);
            }
        }, 0L);
    }

    @Override
    protected void closeDrawer()
    {
        // The 500 ms delay affects the open methods: in base openHelp, closeDrawer posts this
        // task, then sharedViews.openHelp and the transition run, and the drawer closes about 500
        // ms later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.closeDrawer();
            }
        }, 500L);
    }

    @Override
    protected void openImprint()
    {
        // The navigation and its transition run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.openImprint();
            }
        }, 0L);
    }

    @Override
    protected void openPrivacy()
    {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.openPrivacy();
            }
        }, 0L);
    }

    @Override
    protected void openHelp()
    {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.openHelp();
            }
        }, 0L);
    }

    @Override
    protected void openSettings()
    {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.openSettings();
            }
        }, 0L);
    }

    @Override
    protected void logout()
    {
        // The session refresh and storage clearing run on the UI thread too; the drawer close
        // comes 500 ms after the events are posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run()
            {
                RootDrawerHandler.super.logout();
            }
        }, 0L);
    }

    @Override
    void refreshAccountState()
    {
        // Runs the inbox lookup off the UI thread and returns at once; accountsExist changes when
        // the task finishes, while onDrawerOpened still sets it synchronously.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute()
            {
                try
                {
                    RootDrawerHandler.super.refreshAccountState();
                }
                catch (Throwable e)
                {
                    // A failure goes to the default uncaught exception handler instead of being
                    // dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateHeaderInfo()
    {
        // The preference and account reads happen on the background thread; the header update they
        // produce is posted to the UI thread by the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute()
            {
                try
                {
                    RootDrawerHandler.super.updateHeaderInfo();
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
