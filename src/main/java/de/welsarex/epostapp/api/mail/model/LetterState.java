package de.welsarex.epostapp.api.mail.model;

/**
 * Represents the states of a letter.
 *
 */
public enum LetterState {

  /*** code value for a letter that was sent */
  SENT(0),

  /*** code value for a letter that was received */
  RECEIVED(1),

  /*** code value for a draft letter */
  DRAFT(2);

  /**
   * Fixed per constant, so reordering the constants leaves each code unchanged.
   */
  private final int code;

  LetterState(int code) {
    this.code = code;
  }

  /**
   * Returns the code for a given state.
   */
  public int getCode() {
    return this.code;
  }
}
