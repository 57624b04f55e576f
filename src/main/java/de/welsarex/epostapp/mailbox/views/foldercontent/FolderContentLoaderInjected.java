/*
 * Builds FolderContentLoaderCallbacks with its storage, suggestion handler, loader factory, event
 * bus and login guard, all taken from the given context. The constructor is private, so create is
 * the entry point, and every dependency is set before create returns. The fragment still has to be
 * attached through setFragment.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;

import de.welsarex.epostapp.details.DefaultLoginGuard;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.storage.data.SearchSuggestHandler;
import de.welsarex.epostapp.tools.EventBusManager;

public final class FolderContentLoaderInjected extends FolderContentLoaderCallbacks {

  private Context context;

  private FolderContentLoaderInjected(Context context) {
    this.context = context;
    injectDependencies();
  }

  public static FolderContentLoaderInjected create(Context context) {
    return new FolderContentLoaderInjected(context);
  }

  private void injectDependencies() {
    storage = FolderStorage.getInstance_(context);
    folderStorage = SearchSuggestHandler.getInstance_(context);
    loaderFactory = FolderContentLoaderProvider.create(context);
    eventBus = EventBusManager.getInstance(context);
    refresher = DefaultLoginGuard.create(context);
  }

}
