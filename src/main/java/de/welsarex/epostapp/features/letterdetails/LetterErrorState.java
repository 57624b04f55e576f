/*
 * Exposes the ErrorMessage given to the constructor as this ErrorState's message, fetched through
 * a kotlin Lazy on the first getErrorMessage call and cached for later calls.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LetterErrorState extends ErrorState {

  /**
   * Initialized before letterDetailsError is set; safe because ErrorResolver runs only when
   * getValue is first called.
   */
  private final Lazy errorLazy = LazyKt.lazy(new ErrorResolver());
  private final ErrorMessage letterDetailsError;

  public LetterErrorState(final ErrorMessage letterDetailsError) {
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
      // Resolves to the inner resolveError; the outer one reads errorLazy and would re-enter it.
      return resolveError();
    }

    public final ErrorMessage resolveError() {
      return LetterErrorState.this.getLetterDetailsError();
    }

    ErrorResolver() {
      super(0);
    }
  }
}
