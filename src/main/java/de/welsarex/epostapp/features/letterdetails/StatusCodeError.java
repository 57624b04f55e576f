/*
 * Builds a connection-error message that includes a status code: the constructor wraps the code in
 * a StatusMessageProvider held by a kotlin Lazy, and the first getMessage call loads the format
 * string from the Context, fills in the code and caches the result.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.content.Context;

import de.welsarex.epostapp.R;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StatusCodeError extends ErrorMessage {

  private final Context context;
  private final Lazy<String> errorMessageLazy;

  public StatusCodeError(final Context context, final String statusCode) {
    super(null);
    this.context = context;
    this.errorMessageLazy = LazyKt.lazy(new StatusMessageProvider(statusCode));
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

  // Builds the connection error text with the status code filled in.
  final class StatusMessageProvider extends Lambda implements Function0 {

    private final String statusCode;

    @Override
    public Object invoke() {
      // Resolves to the inner getMessage; the outer one reads errorMessageLazy and would re-enter
      // it.
      return getMessage();
    }

    public final String getMessage() {
      String errorFormat = getContext().getString(R.string.string_fragment_letter_errormessage_connection_error);
      Object[] formatArgs = new Object[]{statusCode};
      // Uses the default locale; a null statusCode fills a %s placeholder as the text null.
      String format = String.format(errorFormat, Arrays.copyOf(formatArgs, formatArgs.length));
      return format;
    }

    StatusMessageProvider(final String statusCode) {
      super(0);
      this.statusCode = statusCode;
    }
  }
}
