/*
 * Lazily creates a single AttachmentFileProvider backed by the application context, and injects
 * its pathResolver from AttachmentPathsSingleton before the first use.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.Context;

import de.welsarex.epostapp.tools.AttachmentPathsSingleton;

public final class AttachmentFileProviderInstance
    extends AttachmentFileProvider
  {
  private Context context;

  private static AttachmentFileProviderInstance instance;

  private AttachmentFileProviderInstance(Context context)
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
  
  public static AttachmentFileProviderInstance getInstance_(Context context)
    {
    // Only the first call constructs and initializes the instance; later calls return it
    // regardless of the context passed.
    if (instance == null)
      {
      // The current OnViewChangedNotifier is replaced with null during construction and restored
      // afterwards.
      org.androidannotations.api.view.OnViewChangedNotifier oldInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier( (org.androidannotations.api.view.OnViewChangedNotifier) null);
      instance = new AttachmentFileProviderInstance(context.getApplicationContext());
      instance.initialize();
      org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldInjector);
      }

    return instance;
    }

  private void initialize()
    {
    // Must run before any decryption, since decryptToTempFile dereferences pathResolver.
    this.pathResolver = AttachmentPathsSingleton.getInstance(context);
    }

  }
