/*
 * Immutable list-view state holding the attachment items, a nullable Integer position and an int
 * offset. A second constructor takes a bit mask: each set bit (1 attachments, 2 position, 4
 * offset) swaps in the default, which is an empty list, null or 0; the no-argument constructor
 * passes 7 to take all three. The static copy uses the opposite convention, where a set bit keeps
 * the current field and a clear bit takes the argument; the instance copy then builds a fresh
 * state.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import java.util.List;

import de.welsarex.epostapp.features.base.mvp.UiModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterAttachmentListViewState implements UiModel {
  private final List<LetterAttachmentListViewItemState> attachments;
  private final Integer position;
  private final int offset;

  public final List<LetterAttachmentListViewItemState> getAttachments() {
    return this.attachments;
  }

  public final Integer getPosition() {
    return this.position;
  }

  public final int getOffset() {
    return this.offset;
  }

  public LetterAttachmentListViewState(List<LetterAttachmentListViewItemState> attachments, Integer position, int offset) {
    Intrinsics.checkParameterIsNotNull(attachments, "attachments");

    this.attachments = attachments;
    this.position = position;
    this.offset = offset;
  }

  /**
   * The marker argument is never read. Mask 5, for example, yields an empty list, the given
   * position and offset 0.
   */
  public LetterAttachmentListViewState(List attachments, Integer position, int offset, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? CollectionsKt.emptyList() : attachments, (mask & 2) != 0 ? (Integer) null : position, (mask & 4) != 0 ? 0 : offset);
  }

  public LetterAttachmentListViewState() {
    this(null, null, 0, 7, null);
  }

  public static LetterAttachmentListViewState copy(LetterAttachmentListViewState state,
      List attachments,
      Integer position, int offset, int mask, Object marker) {
    // With mask 6 only the attachments come from the argument, so copy(state, newList, null, 0, 6,
    // null) replaces the list and keeps position and offset.
    return state.copy((mask & 1) != 0 ? state.attachments : attachments,
        (mask & 2) != 0 ? state.position : position, (mask & 4) != 0 ? state.offset : offset);
  }

  public final LetterAttachmentListViewState copy(List<LetterAttachmentListViewItemState> attachments,
      Integer position, int offset) {
    Intrinsics.checkParameterIsNotNull(attachments, "attachments");

    return new LetterAttachmentListViewState(attachments, position, offset);
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this != otherObj) {
      if (otherObj instanceof LetterAttachmentListViewState) {
        LetterAttachmentListViewState other = (LetterAttachmentListViewState) otherObj;
        if (Intrinsics.areEqual(this.attachments, other.attachments)
            && Intrinsics.areEqual(this.position, other.position)
            && this.offset == other.offset) {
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
    List<LetterAttachmentListViewItemState> list = this.attachments;
    int positionHash = 0;
    // The hash is (list*31 + position)*31 + offset, with a null position counting as 0.
    int result = (list != null ? list.hashCode() : 0) * 31;
    Integer pos = this.position;
    if (pos != null) {
      positionHash = pos.hashCode();
    }

    return (result + positionHash) * 31 + this.offset;
  }

  @Override
  public String toString() {
    return "LetterAttachmentListViewState(attachments=" + this.attachments + ", position=" + this.position + ", offset=" + this.offset + ")";
  }
}
