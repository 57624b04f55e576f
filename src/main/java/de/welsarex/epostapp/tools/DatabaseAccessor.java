/*
 * Provides a lazily created, process-wide single instance of the transaction helper, holding the
 * application context rather than the caller's context.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatabaseAccessor extends DatabaseAccessBase {

  private static DatabaseAccessor instance;
  private Context context;


  private DatabaseAccessor(Context context) {
    this.context = context;
  }

  public static DatabaseAccessor getInstance(Context context) {
    if (instance == null) {
      // Construction runs with no view-change notifier in place, and the previously current
      // notifier is restored right afterwards.
      OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
      instance = new DatabaseAccessor(context.getApplicationContext());
      instance.init();
      OnViewChangedNotifier.replaceNotifier(old);
    }
    return instance;
  }

  private void init() {
    // do nothing by now
  }


}
