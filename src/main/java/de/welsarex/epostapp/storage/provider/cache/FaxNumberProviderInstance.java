package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

/**
 * Process-wide instance of FaxNumberProvider.
 */
public final class FaxNumberProviderInstance
    extends FaxNumberProvider
  {
  private Context context;

  private static FaxNumberProviderInstance instance;

  private FaxNumberProviderInstance(Context context)
    {
    super();
    this.context = context;
    }

  /**
   * Instance accessor.
   * 
   * @param context
   *          Context whose application context is used, not null
   * @return Created or existing component, not null.
   */
  
  public static FaxNumberProviderInstance getInstance_(Context context)
    {
    // Built once and then reused. Only the application context is kept, so no Activity is held by
    // it.
    if (instance == null)
      {
      org.androidannotations.api.view.OnViewChangedNotifier oldInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier( (org.androidannotations.api.view.OnViewChangedNotifier) null);
      instance = new FaxNumberProviderInstance(context.getApplicationContext());
      instance.initialize();
      org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldInjector);
      }

    return instance;
    }

  private void initialize()
    {
    // NOTE: No injectable fields
    }

  }
