/*
 * Supplies the localized resource-not-found dialog text as an ErrorMessage: getMessage reads a
 * kotlin Lazy whose ResourceMessageProvider loads the string resource from the stored Context on
 * first use and caches it for later calls.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.content.Context;

import de.welsarex.epostapp.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResourceNotFoundError extends ErrorMessage {

  private final Context context;
  /**
   * Initialized before context is assigned, which works because the provider touches context only
   * when the value is first requested.
   */
  private final Lazy<String> errorMessageLazy = LazyKt.lazy(new ResourceMessageProvider());

  public ResourceNotFoundError(final Context context) {
    super(null);
    this.context = context;
  }

  public final Context getContext() {
    return context;
  }

  @Override
  public String getMessage() {
    return getError2();
  }

  public final String getError2() {
    return errorMessageLazy.getValue();
  }

  // Loads the "resource not found" text on first access.
  final class ResourceMessageProvider extends Lambda implements Function0 {

    @Override
    public Object invoke() {
      return getMessage();
    }

    public final String getMessage() {
      return getContext().getString(R.string.dialog_mailboxservice_letterfragment_resource_not_found_text);
    }

    ResourceMessageProvider() {
      super(0);
    }
  }
}
