/*
 * Aggregate screen state for letter details, composed of eight parts: metadata, cover letter,
 * vertical and horizontal attachment lists, progress bar, inline attachment, an error string and
 * focus flags. Metadata and both list states are required and checked non-null both on
 * construction and in copy; the other five may be null. A mask constructor fills defaults per bit,
 * the no-argument constructor takes all of them, and the static copy keeps current parts per bit.
 * A new state therefore replaces only the parts that changed and passes the rest along by
 * reference. Equality is compared part by part.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import de.welsarex.epostapp.features.base.mvp.UiModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterDetailsState implements UiModel {
  /**
   * Never null; the main constructor, which every other constructor and copy reach, rejects null
   * before assigning.
   */
  private final LetterMetadataViewState metadataState;
  /**
   * Nullable, and null in the default state.
   */
  private final LetterCoverLetterViewState coverLetterState;
  private final LetterAttachmentListViewState attachmentListState;
  /**
   * Kept as its own instance: the defaults build a separate empty list state for each list, so the
   * two lists hold their own position and offset.
   */
  private final LetterAttachmentListViewState horizontalAttachmentListState;
  private final LetterProgressBarViewState progressBarState;
  private final InlineAttachmentViewState inlineAttachmentState;
  /**
   * Nullable; the defaults leave it null.
   */
  private final String errorState;
  private final ForceFocusState forceFocusState;

  public final LetterMetadataViewState getMetadataState() {
    return this.metadataState;
  }

  public final LetterCoverLetterViewState getCoverLetterState() {
    return this.coverLetterState;
  }

  public final LetterAttachmentListViewState getAttachmentListState() {
    return this.attachmentListState;
  }

  public final LetterAttachmentListViewState getHorizontalAttachmentListState() {
    return this.horizontalAttachmentListState;
  }

  public final LetterProgressBarViewState getProgressBarState() {
    return this.progressBarState;
  }

  public final InlineAttachmentViewState getInlineAttachmentState() {
    return this.inlineAttachmentState;
  }

  public final String getErrorState() {
    return this.errorState;
  }

  public final ForceFocusState getForceFocusState() {
    return this.forceFocusState;
  }

  public LetterDetailsState(LetterMetadataViewState metadataState,
      LetterCoverLetterViewState coverLetterState,
      LetterAttachmentListViewState attachmentListState,
      LetterAttachmentListViewState horizontalAttachmentListState,
      LetterProgressBarViewState progressBarState, InlineAttachmentViewState inlineAttachmentState,
      String errorState, ForceFocusState forceFocusState) {
    // Only these three parts are checked. A null metadata or list state throws here, while a null
    // cover letter, progress bar, inline attachment, error or focus state is accepted.
    Intrinsics.checkParameterIsNotNull(metadataState, "metadataState");
    Intrinsics.checkParameterIsNotNull(attachmentListState, "attachmentListState");
    Intrinsics.checkParameterIsNotNull(horizontalAttachmentListState, "horizontalAttachmentListState");

    this.metadataState = metadataState;
    this.coverLetterState = coverLetterState;
    this.attachmentListState = attachmentListState;
    this.horizontalAttachmentListState = horizontalAttachmentListState;
    this.progressBarState = progressBarState;
    this.inlineAttachmentState = inlineAttachmentState;
    this.errorState = errorState;
    this.forceFocusState = forceFocusState;
  }

  public LetterDetailsState(LetterMetadataViewState metadataState,
      LetterCoverLetterViewState coverLetterState,
      LetterAttachmentListViewState attachmentListState,
      LetterAttachmentListViewState horizontalAttachmentListState,
      LetterProgressBarViewState progressBarState, InlineAttachmentViewState inlineAttachmentState,
      String errorState, ForceFocusState forceFocusState, int mask, DefaultConstructorMarker marker) {
    // Bit values follow parameter order: 1 metadata, 2 cover letter, 4 list, 8 horizontal list, 16
    // progress bar, 32 inline attachment, 64 error, 128 focus. A set bit picks the default:
    // metadata built with mask 4095 (all its own defaults), a fresh empty list state with mask 7
    // for each list, a progress bar that is not in progress, and null for the rest.
    this((mask & 1) != 0 ? new LetterMetadataViewState(false, null, false, null, null, false, null,
        null, null, null, null, null, 4095, null) : metadataState,
        (mask & 2) != 0 ? (LetterCoverLetterViewState) null : coverLetterState,
        (mask & 4) != 0 ? new LetterAttachmentListViewState(null, null, 0, 7, null)
            : attachmentListState,
        (mask & 8) != 0 ? new LetterAttachmentListViewState(null, null, 0, 7, null)
            : horizontalAttachmentListState,
        (mask & 16) != 0 ? new LetterProgressBarViewState(false) : progressBarState,
        (mask & 32) != 0 ? (InlineAttachmentViewState) null : inlineAttachmentState,
        (mask & 64) != 0 ? (String) null : errorState,
        (mask & 128) != 0 ? (ForceFocusState) null : forceFocusState);
  }

  public LetterDetailsState() {
    // 255 sets all eight bits, so every part takes its default.
    this(null, null, null, null, null, null, null, null, 255, null);
  }

  public static LetterDetailsState copy(LetterDetailsState state,
      LetterMetadataViewState metadataState,
      LetterCoverLetterViewState coverLetterState,
      LetterAttachmentListViewState attachmentListState,
      LetterAttachmentListViewState horizontalAttachmentListState,
      LetterProgressBarViewState progressBarState,
      InlineAttachmentViewState inlineAttachmentState, String errorState,
      ForceFocusState forceFocusState, int mask, Object marker) {
    // Here a set bit keeps the state's current part instead of taking a default. For example, mask
    // 254 with a new metadata argument replaces only the metadata, since bit 1 is the only clear
    // bit.
    return state
        .copy((mask & 1) != 0 ? state.metadataState : metadataState,
            (mask & 2) != 0 ? state.coverLetterState : coverLetterState,
            (mask & 4) != 0 ? state.attachmentListState : attachmentListState,
            (mask & 8) != 0 ? state.horizontalAttachmentListState
                : horizontalAttachmentListState, (mask & 16) != 0 ?
                state.progressBarState : progressBarState,
            (mask & 32) != 0 ? state.inlineAttachmentState : inlineAttachmentState,
            (mask & 64) != 0 ? state.errorState : errorState,
            (mask & 128) != 0 ? state.forceFocusState : forceFocusState);
  }

  public final LetterDetailsState copy(LetterMetadataViewState metadataState,
      LetterCoverLetterViewState coverLetterState,
      LetterAttachmentListViewState attachmentListState,
      LetterAttachmentListViewState horizontalAttachmentListState,
      LetterProgressBarViewState progressBarState,
      InlineAttachmentViewState inlineAttachmentState, String errorState,
      ForceFocusState forceFocusState) {
    // The same three checks as the constructor, so a copy cannot drop a required part.
    Intrinsics.checkParameterIsNotNull(metadataState, "metadataState");
    Intrinsics.checkParameterIsNotNull(attachmentListState, "attachmentListState");
    Intrinsics.checkParameterIsNotNull(horizontalAttachmentListState, "horizontalAttachmentListState");

    return new LetterDetailsState(metadataState, coverLetterState, attachmentListState,
        horizontalAttachmentListState, progressBarState, inlineAttachmentState, errorState,
        forceFocusState);
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this != otherObj) {
      if (otherObj instanceof LetterDetailsState) {
        LetterDetailsState other = (LetterDetailsState) otherObj;
        // Parts compare in declaration order with null-tolerant equality, so each nested state is
        // compared by its own field-by-field equals.
        if (Intrinsics.areEqual(this.metadataState, other.metadataState)
            && Intrinsics.areEqual(this.coverLetterState, other.coverLetterState)
            && Intrinsics.areEqual(this.attachmentListState, other.attachmentListState)
            && Intrinsics.areEqual(this.horizontalAttachmentListState, other.horizontalAttachmentListState)
            && Intrinsics.areEqual(this.progressBarState, other.progressBarState)
            && Intrinsics.areEqual(this.inlineAttachmentState, other.inlineAttachmentState)
            && Intrinsics.areEqual(this.errorState, other.errorState)
            && Intrinsics.areEqual(this.forceFocusState, other.forceFocusState)) {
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
    int focusHash = 0;
    LetterMetadataViewState metadata = this.metadataState;
    // A 31-multiplier chain over the eight parts in declaration order, where each null part
    // contributes 0. The default state's hash therefore comes only from its metadata, two list and
    // progress bar hashes.
    int result = (metadata != null ? metadata.hashCode() : 0) * 31;
    LetterCoverLetterViewState coverLetter = this.coverLetterState;
    result = (result + (coverLetter != null ? coverLetter.hashCode() : 0)) * 31;
    LetterAttachmentListViewState attachmentList = this.attachmentListState;
    result = (result + (attachmentList != null ? attachmentList.hashCode() : 0)) * 31;
    attachmentList = this.horizontalAttachmentListState;
    result = (result + (attachmentList != null ? attachmentList.hashCode() : 0)) * 31;
    LetterProgressBarViewState progressBar = this.progressBarState;
    result = (result + (progressBar != null ? progressBar.hashCode() : 0)) * 31;
    InlineAttachmentViewState inlineAttachment = this.inlineAttachmentState;
    result = (result + (inlineAttachment != null ? inlineAttachment.hashCode() : 0)) * 31;
    String error = this.errorState;
    result = (result + (error != null ? error.hashCode() : 0)) * 31;
    ForceFocusState forceFocus = this.forceFocusState;
    if (forceFocus != null) {
      focusHash = forceFocus.hashCode();
    }

    return result + focusHash;
  }

  @Override
  public String toString() {
    // Prints each part through its own toString, so one line shows the whole nested state.
    return "LetterDetailsState(metadataState=" + this.metadataState + ", coverLetterState=" + this.coverLetterState + ", attachmentListState=" + this.attachmentListState + ", horizontalAttachmentListState=" + this.horizontalAttachmentListState + ", progressBarState=" + this.progressBarState + ", inlineAttachmentState=" + this.inlineAttachmentState + ", errorState=" + this.errorState + ", forceFocusState=" + this.forceFocusState + ")";
  }
}
