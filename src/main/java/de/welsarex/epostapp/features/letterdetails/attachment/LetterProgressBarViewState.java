/*
 * Immutable single-flag state, inProgress, for the letter details progress bar. Both the mask
 * constructor and the no-argument constructor default it to false.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import de.welsarex.epostapp.features.base.mvp.UiModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LetterProgressBarViewState implements UiModel {
  private final boolean inProgress;

  public LetterProgressBarViewState(boolean inProgress) {
    this.inProgress = inProgress;
  }

  public LetterProgressBarViewState(boolean inProgress, int mask, DefaultConstructorMarker marker) {
    // A set bit 1 forces false whatever inProgress is; the no-argument constructor passes 1.
    this((mask & 1) != 0 ? false : inProgress);
  }

  public LetterProgressBarViewState() {
    this(false, 1, null);
  }

  public final boolean isInProgress() {
    return inProgress;
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this != otherObj) {
      if (otherObj instanceof LetterProgressBarViewState) {
        LetterProgressBarViewState other = (LetterProgressBarViewState) otherObj;
        if (this.inProgress == other.inProgress) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Yields 1 when in progress and 0 otherwise, so the hash equals the flag as a number.
    int result = 1;

    int progress = this.inProgress ? 1 : 0;
    if (progress == 0) {
      result = progress;
    }

    return result;
  }

  @Override
  public String toString() {
    return "LetterProgressBarViewState(inProgress=" + this.inProgress + ")";
  }
}
