/*
 * Lazily creates a single instance of this AttachmentTable subclass backed by the application
 * context, and sets its errorReporter from AppCrashReporter.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class DefaultAttachmentFileProviderInstance
    extends AttachmentTable
  {
  private Context context;

  private static DefaultAttachmentFileProviderInstance instance;

  private DefaultAttachmentFileProviderInstance(Context context)
    {
    this.context = context;
    }

  /**
   * Instance accessor.
   * 
   * @param context
   *          Context whose application context is used, not null
   * @return Created or existing component, not null.
   */
  
  public static DefaultAttachmentFileProviderInstance getInstance_(Context context)
    {
    // Only the first call constructs the instance; later calls ignore their context argument.
    if (instance == null)
      {
      // The current OnViewChangedNotifier is held aside while the instance is built and then
      // restored.
      org.androidannotations.api.view.OnViewChangedNotifier oldInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier( (org.androidannotations.api.view.OnViewChangedNotifier) null);
      instance = new DefaultAttachmentFileProviderInstance(context.getApplicationContext());
      instance.initialize();
      org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldInjector);
      }

    return instance;
    }

  private void initialize()
    {
    // errorReporter is inherited from AttachmentTable and is assigned here, after construction.
    this.errorReporter = AppCrashReporter.getInstance(context);
    }

  }
