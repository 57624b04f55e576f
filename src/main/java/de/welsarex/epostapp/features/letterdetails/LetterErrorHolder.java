/*
 * Presents a stored ErrorMessage as an ErrorState: getErrorMessage reads a kotlin Lazy whose
 * ErrorResolver returns letterDetailsError, so the value is fetched once and then cached.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LetterErrorHolder extends ErrorState {

  /**
   * Built before the constructor assigns letterDetailsError, which works because the resolver
   * reads the field only on the first getValue call.
   */
  private final Lazy errorLazy = LazyKt.lazy(new ErrorResolver());
  private final ErrorMessage letterDetailsError;

  public LetterErrorHolder(final ErrorMessage letterDetailsError) {
    super(null);
    this.letterDetailsError = letterDetailsError;
  }

  public final ErrorMessage getLetterDetailsError() {
    return letterDetailsError;
  }

  @Override
  public ErrorMessage getErrorMessage() {
    return resolveError();
  }

  public final ErrorMessage resolveError() {
    return (ErrorMessage)this.errorLazy.getValue();
  }

  // Supplies the wrapped error on first access.
  class ErrorResolver extends Lambda implements Function0 {

    @Override
    public Object invoke() {
      // Calls the inner resolveError, not the outer one; the outer one reads errorLazy and would
      // re-enter it.
      return resolveError();
    }

    public final ErrorMessage resolveError() {
      return LetterErrorHolder.this.getLetterDetailsError();
    }

    ErrorResolver() {
      super(0);
    }
  }
}
