/*
 * Immutable pair of flags: one asks for the attachment content to take focus, and the other marks
 * the next such request as one to skip. Equality and hashing cover both flags, so two instances
 * with the same flags compare equal.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import de.welsarex.epostapp.features.base.mvp.UiModel;

public final class ForceFocusState implements UiModel {
  private final boolean forceAttachmentContentFocus;
  private final boolean ignoreNextForceAttachmentContentFocus;

  public ForceFocusState(boolean forceAttachmentContentFocus,
      boolean ignoreNextForceAttachmentContentFocus) {
    this.forceAttachmentContentFocus = forceAttachmentContentFocus;
    this.ignoreNextForceAttachmentContentFocus = ignoreNextForceAttachmentContentFocus;
  }

  public final boolean getForceAttachmentContentFocus() {
    return this.forceAttachmentContentFocus;
  }

  public final boolean getIgnoreNextForceAttachmentContentFocus() {
    return this.ignoreNextForceAttachmentContentFocus;
  }

  @Override
  public boolean equals(Object otherObj) {
    // An object compared with itself is equal at once; any other type, including null, gives
    // false.
    if (this != otherObj) {
      if (otherObj instanceof ForceFocusState) {
        ForceFocusState other = (ForceFocusState) otherObj;
        if (this.forceAttachmentContentFocus == other.forceAttachmentContentFocus
            && this.ignoreNextForceAttachmentContentFocus == other.ignoreNextForceAttachmentContentFocus) {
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
    // Each boolean hashes as 1 or 0 and the two combine as force*31 + ignore. So (true,false)
    // gives 31, (true,true) gives 32, (false,true) gives 1 and (false,false) gives 0, and the four
    // combinations never collide.
    int result = this.forceAttachmentContentFocus ? 1 : 0;
    if (result != 0) {
      result = 1;
    }

    int hash = result * 31;
    int ignoreFlag = this.ignoreNextForceAttachmentContentFocus ? 1 : 0;
    if (ignoreFlag == 0) {
      result = ignoreFlag;
    } else {
      result = 1;
    }

    return hash + result;
  }

  @Override
  public String toString() {
    return "ForceFocusState(forceAttachmentContentFocus=" + this.forceAttachmentContentFocus + ", ignoreNextForceAttachmentContentFocus=" + this.ignoreNextForceAttachmentContentFocus + ")";
  }
}
