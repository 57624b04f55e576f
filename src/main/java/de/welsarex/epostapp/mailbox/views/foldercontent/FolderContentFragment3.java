/*
 * Wires a FolderContentFragment2 to its collaborators and views and moves its work onto the
 * correct threads. During onCreate it installs its own notifier, reads the folder id from the
 * arguments and fetches every service from the activity. onCreateView uses the parent's view, or
 * inflates fragment_folder_content when the parent returns none. onViewCreated fires
 * onViewChanged, which looks up the views, attaches click listeners and then calls setUp. Most UI
 * overrides either run directly on the main thread or post to it through UiThreadExecutor, some
 * with fixed delays, and many do nothing once the viewDestroyed flag is set. Two overrides run on
 * a background thread instead.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.ContextDisplayHelper;
import de.welsarex.epostapp.common.ui.dialog.MainThreadDocumentTypeDialog;
import de.welsarex.epostapp.common.ui.scroll.ContextScrollPositionStore;
import de.welsarex.epostapp.common.ui.stack.SwipeRefreshBinder;
import de.welsarex.epostapp.mailbox.views.move.BackgroundMoveLettersPresenter;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.MainThreadToaster;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.swipe.ContextSwipeController;
import de.welsarex.epostapp.tools.ui.MainThreadToolbarHandler;
import de.welsarex.epostapp.tools.ui.RootDrawerHandler;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderContentFragment3
    extends FolderContentFragment2
    implements OnViewChangedListener, HasViews
{
    /**
     * Collects this fragment's view-changed listeners; while onCreate installs it as the current
     * notifier, registerOnViewChangedListener adds this fragment to it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;
    // Set while no view exists; UI callbacks are skipped in that state.
    private volatile boolean viewDestroyed = true;

    /**
     * Returns a new builder whose build produces a FolderContentFragment3, typed as
     * FolderContentFragment2.
     */
    public static FolderContentFragmentBuilder setItemClickListener() {
        return new FolderContentFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, which is restored after super.onCreate so
        // later registrations elsewhere do not land in this fragment's notifier.
        OnViewChangedNotifier injectorStack = OnViewChangedNotifier.replaceNotifier(injector);
        // Dependencies and folderId are set before super.onCreate so the parent can already use
        // them there.
        initInjectedDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectorStack);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        // Before onCreateView and after onDestroyView the root is null, so every lookup then
        // yields null.
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence, and the layout is inflated only when the parent
        // returns none.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_folder_content, container, false);
        }
        // From here on, the guarded UI callbacks run.
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so the old hierarchy is not kept. The flag is set last, so
        // runnables posted earlier check it when they run and then do nothing.
        rootView = null;
        refreshLayout = null;
        listView = null;
        errorView = null;
        contentLayout = null;
        fabMenu = null;
        viewDestroyed = true;
    }

    private void initInjectedDependencies(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        clearSearch();
        // Each collaborator is obtained from the attached activity, which onCreate always has.
        folderStore = AppFolderDataService.getInstance_(getActivity());
        loginService = AppLoginManager.getInstance(getActivity());
        letterStore = FolderStorage.getInstance_(getActivity());
        folderController = FolderContentPresenterThreaded.create(getActivity());
        accountStore = UserIdentityDaoImpl.getInstance_(getActivity());
        eventBus = EventBusManager.getInstance(getActivity());
        dialogHelper = MainThreadDocumentTypeDialog.create(getActivity());
        scrollStore = ContextScrollPositionStore.create(getActivity());
        readStateTracker = ItemSelectionStoreInjected.create(getActivity());
        titleBar = MainThreadToolbarHandler.create(getActivity());
        actionBarHelper = RootDrawerHandler.create(getActivity());
        folderLoader = FolderContentLoaderImpl.create(getActivity());
        progressIndicator = SwipeRefreshBinder.create(getActivity());
        dialogs = ThreadSafeNotDeletableLetterDialog.create(getActivity());
        selectionTracker = ContextSwipeController.create(getActivity());
        moveLettersController = BackgroundMoveLettersPresenter.create(getActivity());
        connectionState = ContextDisplayHelper.create(getActivity());
        toaster = MainThreadToaster.create(getActivity());
        crashReporter = AppCrashReporter.getInstance(getActivity());
        settingsStore = SingletonAppPreferences.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; onViewChanged assigns the view fields and then calls
        // setUp.
        injector.notifyViewChanged((HasViews)this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        refreshLayout = finder.internalFindViewById(R.id.swipeRefreshLayout);
        // The list uses the framework's standard list id.
        listView = finder.internalFindViewById(android.R.id.list);
        errorView = finder.internalFindViewById(R.id.fragmentErrorMessageLayout);
        contentLayout = finder.internalFindViewById(R.id.empty_folder_view);
        fabMenu = finder.internalFindViewById(R.id.create_document);
        View faxButton = finder.internalFindViewById(R.id.create_fax);
        View epbButton = finder.internalFindViewById(R.id.create_epb);

        // Each button is wired only if the layout contains it.
        if (faxButton != null) {
            faxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFax();
                }
            });
        }
        if (epbButton != null) {
            epbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createEpb();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's getItem returns its cursor moved to the clicked row, so
                    // handleCursorItem reads that row.
                    Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
                    handleCursorItem(cursor);
                }
            });
        }
        // setUp runs only after every view field is assigned and the listeners are attached.
        setUp();
    }

    private void clearSearch() {
        Bundle bundle = getArguments();
        // folderId keeps its previous value when the arguments lack the key that withFolderUid
        // writes.
        if ((bundle != null) && (bundle.containsKey("extra_folder_uid"))) {
            folderId = bundle.getString("extra_folder_uid");
        }
    }

    @Override
    void setupListeners() {
        // The guard keeps listener setup from touching views that onDestroyView has released or
        // onCreateView has not yet created.
        if (!viewDestroyed) {
            super.setupListeners();
        }
    }

    @Override
    public void setLongClickListener() {
        if (!viewDestroyed) {
            super.setLongClickListener();
        }
    }

    @Override
    public void enableActions() {
        // The task is always posted, even from the main thread, so it runs after the current
        // message and checks the flag at that time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    FolderContentFragment3.super.enableActions();
                }
            }
        }, 0L);
    }

    @Override
    public void disableActions() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    FolderContentFragment3.super.disableActions();
                }
            }
        }, 0L);
    }

    @Override
    void refreshList() {
        if (!viewDestroyed) {
            super.refreshList();
        }
    }

    @Override
    protected void setupScrollListener() {
        // Main-thread callers run directly with an immediate flag check; other threads post the
        // work.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed) {
                        FolderContentFragment3.super.setupScrollListener();
                    }
                }
            }, 0L);
        } else if (!viewDestroyed) {
            super.setupScrollListener();
        }
    }

    @Override
    protected void restoreScrollPosition() {
        // The task runs at least 100 ms later on the main thread, and only if the view still
        // exists then.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    FolderContentFragment3.super.restoreScrollPosition();
                }
            }
        }, 100L);
    }

    @Override
    void setTitle(final String title) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed) {
                        FolderContentFragment3.super.setTitle(title);
                    }
                }
            }, 0L);
        } else if (!viewDestroyed) {
            super.setTitle(title);
        }
    }

    @Override
    public void startProgress() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed) {
                        FolderContentFragment3.super.startProgress();
                    }
                }
            }, 0L);
        } else if (!viewDestroyed) {
            super.startProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Hiding runs at least 250 ms later; showProgress also waits 250 ms, but on a background
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed) {
                    FolderContentFragment3.super.hideProgress();
                }
            }
        }, 250L);
    }

    @Override
    public void setupFabMenu() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed) {
                        FolderContentFragment3.super.setupFabMenu();
                    }
                }
            }, 0L);
        } else if (!viewDestroyed) {
            super.setupFabMenu();
        }
    }

    @Override
    public void showError(final String message) {
        // This override and the ones that follow switch threads without checking viewDestroyed.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentFragment3.super.showError(message);
                }
            }, 0L);
        } else {
            super.showError(message);
        }
    }

    @Override
    public void clearSelection() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentFragment3.super.clearSelection();
                }
            }, 0L);
        } else {
            super.clearSelection();
        }
    }

    @Override
    public void showErrorDialog() {
        // The error dialog is posted with a 10000 ms (ten second) delay and is shown whatever the
        // view state is then.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderContentFragment3.super.showErrorDialog();
            }
        }, 10000L);
    }

    @Override
    public void setMultipleSelection(final boolean multiple) {
        // The task is always posted, even when already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderContentFragment3.super.setMultipleSelection(multiple);
            }
        }, 0L);
    }

    @Override
    protected void setActionModeTitle(final String title) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentFragment3.super.setActionModeTitle(title);
                }
            }, 0L);
        } else {
            super.setActionModeTitle(title);
        }
    }

    @Override
    protected void toggleItem(final long id, final FolderContentAdapter item) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FolderContentFragment3.super.toggleItem(id, item);
                }
            }, 0L);
        } else {
            super.toggleItem(id, item);
        }
    }

    @Override
    void loadSearchQuery() {
        // The task runs on BackgroundExecutor; any throwable is passed to the default uncaught
        // exception handler so the executor thread does not swallow it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FolderContentFragment3.super.loadSearchQuery();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showProgress() {
        // The parent's showProgress runs on a background thread after a 250 ms delay, and failures
        // are forwarded like in loadSearchQuery.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 250L, "") {
            @Override
            public void execute() {
                try {
                    FolderContentFragment3.super.showProgress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FolderContentFragmentBuilder
        extends FragmentBuilder<FolderContentFragmentBuilder, FolderContentFragment2>
    {
        public FolderContentFragment2 build() {
            FolderContentFragment3 fragment = new FolderContentFragment3();
            // These arguments are read back by clearSearch during onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public FolderContentFragmentBuilder withFolderUid(String folderId) {
            // This uses the same key that clearSearch looks up.
            args.putString("extra_folder_uid", folderId);
            return (FolderContentFragmentBuilder)this;
        }
    }
}
