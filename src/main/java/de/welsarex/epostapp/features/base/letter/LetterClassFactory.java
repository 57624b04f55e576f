/*
 * Builds a LetterClass from six flags by handing two of them to the base class rule and four to
 * the subclass rule; fax plus eIDAS throws IllegalArgumentException.
 */
package de.welsarex.epostapp.features.base.letter;

/**
 * Factory for {@link de.welsarex.epostapp.features.base.letter.LetterClass}.
 *
 *
 */
public final class LetterClassFactory {
  public final LetterClass create(boolean isFax, boolean isEidas, boolean isDk, boolean isScan,
      boolean isRegistered, boolean isAcknowledgment) {

    return new LetterClass(LetterClass.BaseClass.Companion.fromFlags(isFax, isEidas),
        LetterClass.SubClass.Companion.fromFlags(isDk, isScan, isRegistered, isAcknowledgment));
  }
  public static final LetterClassFactory INSTANCE = new LetterClassFactory();


  private LetterClassFactory() {
  }
}
