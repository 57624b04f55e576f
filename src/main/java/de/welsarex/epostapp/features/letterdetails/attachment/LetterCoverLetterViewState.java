/*
 * Immutable state for the cover letter: its text, a measured height and two flags, loaded and
 * scrollToCoverLetter. The two-argument constructor starts both flags false and copy carries both
 * over unchanged, so within this class only the four-argument constructor can set them to true. A
 * mask constructor substitutes "" for content (bit 1) and 0 for height (bit 2), and the
 * no-argument constructor passes 3 to take both defaults.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import de.welsarex.epostapp.features.base.mvp.UiModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterCoverLetterViewState implements UiModel {

  private final String content;
  private final int measuredHeight;
  // Set by LoadCoverLetter once the attachments are there; the scroll request is cleared by
  // InitialLoad, so the list scrolls to the cover letter once.
  private final boolean loaded;
  private final boolean scrollToCoverLetter;

  public LetterCoverLetterViewState(String content, int measuredHeight) {
    // Both flags start false, so a cover letter built this way is neither loaded nor asking for a
    // scroll.
    this(content, measuredHeight, false, false);
  }

  public LetterCoverLetterViewState(String content, int measuredHeight, boolean loaded, boolean scrollToCoverLetter) {
    Intrinsics.checkParameterIsNotNull(content, "content");

    this.content = content;
    this.measuredHeight = measuredHeight;
    this.loaded = loaded;
    this.scrollToCoverLetter = scrollToCoverLetter;
  }

  public final int getMeasuredHeight() {
    return measuredHeight;
  }

  public final boolean isLoaded() {
    return loaded;
  }

  public final boolean getScrollToCoverLetter() {
    return scrollToCoverLetter;
  }

  public final String getContent() {
    return content;
  }

  public LetterCoverLetterViewState(String content, int measuredHeight, int mask, DefaultConstructorMarker marker) {
    // The marker is ignored. Mask 1 with height 120 yields content "", height 120 and both flags
    // false.
    this((mask & 1) != 0 ? "" : content, (mask & 2) != 0 ? 0 : measuredHeight);
  }

  public LetterCoverLetterViewState() {
    this(null, 0, 3, null);
  }

  public static LetterCoverLetterViewState copy(LetterCoverLetterViewState state, String content, int measuredHeight, int mask, Object marker) {
    // A set bit keeps the state's own content or height and a clear bit takes the argument; either
    // way the flags come from the state through the instance copy.
    return state.copy((mask & 1) != 0 ? state.content : content, (mask & 2) != 0 ? state.measuredHeight : measuredHeight);
  }

  public final LetterCoverLetterViewState copy(String content, int measuredHeight) {
    Intrinsics.checkParameterIsNotNull(content, "content");
    // Passing loaded and scrollToCoverLetter through means a content or height change never resets
    // them.
    return new LetterCoverLetterViewState(content, measuredHeight, loaded, scrollToCoverLetter);
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this != otherObj) {
      if (otherObj instanceof LetterCoverLetterViewState) {
        LetterCoverLetterViewState other = (LetterCoverLetterViewState) otherObj;
        if (Intrinsics.areEqual(this.content, other.content)
            && this.measuredHeight == other.measuredHeight
            && this.loaded == other.loaded
            && this.scrollToCoverLetter == other.scrollToCoverLetter) {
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
    String text = this.content;
    int result;
    if (text != null) {
      result = text.hashCode();
    } else {
      result = 0;
    }

    // Chains the content hash, then the height, then each flag as 1 or 0, multiplying by 31 at
    // each step.
    return ((result * 31 + this.measuredHeight) * 31 + (loaded ? 1 : 0)) * 31 + (scrollToCoverLetter ? 1 : 0);
  }

  @Override
  public String toString() {
    return "LetterCoverLetterViewState(content=" + this.content + ", measuredHeight=" + this.measuredHeight + ", loaded=" + this.loaded + ", scrollToCoverLetter=" + this.scrollToCoverLetter + ")";
  }
}
