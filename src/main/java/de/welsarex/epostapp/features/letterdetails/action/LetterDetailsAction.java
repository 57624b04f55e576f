/*
 * Defines the closed set of UI events for the letter details screen, each a nested final subclass
 * carried as a UiEvent. Events with data behave as value objects: equals compares every field,
 * hashCode agrees with it, and toString prints the fields for logging. Events without fields keep
 * Object's identity equality, so two separate instances never compare equal.
 */
package de.welsarex.epostapp.features.letterdetails.action;

import android.net.Uri;

import de.welsarex.epostapp.details.MailItem;
import de.welsarex.epostapp.features.base.mvp.UiEvent;
import de.welsarex.epostapp.storage.data.LetterAttachmentData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class LetterDetailsAction implements UiEvent {

  /**
   * The private constructor leaves the nested classes as the only possible subclasses, so an
   * instanceof chain over them can cover every action.
   */
  private LetterDetailsAction() {
  }

  /**
   * Carries a MailItem for the screen; two events are equal when their letterData compare equal or
   * are both null.
   */
  public final static class UpdateLetterData extends LetterDetailsAction {

    private final MailItem letterData;

    public MailItem getLetterData() {
      return letterData;
    }

    /**
     * The same reference returns true at once; any argument that is not an UpdateLetterData, null
     * included, returns false.
     */
    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.UpdateLetterData) {
          LetterDetailsAction.UpdateLetterData other = (LetterDetailsAction.UpdateLetterData)o;
          if (Intrinsics.areEqual(letterData, other.letterData)) {
            return true;
          }

          return false;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      MailItem data = letterData;
      // A null letterData hashes to 0, which keeps two equal events with null data on the same
      // hash.
      return data != null ? data.hashCode() : 0;
    }

    public String toString() {
      return "UpdatLetterData(letterData=" + letterData + ")";
    }

    public UpdateLetterData(MailItem letterData) {
      this.letterData = letterData;
    }
  }

  /**
   * Carries the attachment list; equality delegates to the list's own equals, which for java.util
   * lists compares elements in order.
   */
  public final static class UpdateAttachmentData extends LetterDetailsAction {

    private final List<LetterAttachmentData> letterAttachmentData;

    public List<LetterAttachmentData> getLetterAttachmentData() {
      return letterAttachmentData;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.UpdateAttachmentData) {
          LetterDetailsAction.UpdateAttachmentData other = (LetterDetailsAction.UpdateAttachmentData)o;
          if (Intrinsics.areEqual(letterAttachmentData, other.letterAttachmentData)) {
            return true;
          }

          return false;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      List data = letterAttachmentData;
      // A null list hashes to 0, matching equals for two null lists.
      return data != null ? data.hashCode() : 0;
    }

    public String toString() {
      return "UpdatLetterAttachmentData(letterAttachmentData=" + letterAttachmentData + ")";
    }

    public UpdateAttachmentData(List<LetterAttachmentData> letterAttachmentData) {
      this.letterAttachmentData = letterAttachmentData;
    }
  }

  /**
   * Names the tapped attachment only by its uuid string; two clicks on the same uuid are equal
   * events.
   */
  public final static class AttachmentClicked extends LetterDetailsAction {

    private final String attachmentUuid;

    public String getAttachmentUuid() {
      return attachmentUuid;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.AttachmentClicked) {
          LetterDetailsAction.AttachmentClicked other = (LetterDetailsAction.AttachmentClicked)o;
          if (Intrinsics.areEqual(attachmentUuid, other.attachmentUuid)) {
            return true;
          }

          return false;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      String uuid = attachmentUuid;
      return uuid != null ? uuid.hashCode() : 0;
    }

    public String toString() {
      return "AttachmentClicked(attachmentUuid=" + attachmentUuid + ")";
    }

    public AttachmentClicked(String attachmentUuid) {
      this.attachmentUuid = attachmentUuid;
    }
  }

  /**
   * Describes an attachment to show inside the screen by content uri, content type, total page
   * count, width and height.
   */
  public final static class ShowAttachmentInline extends LetterDetailsAction {

    private final Uri contentUri;
    private final String contentType;
    private final int totalPageCount;
    private final int width;
    private final int height;

    public Uri getContentUri() {
      return contentUri;
    }

    public String getContentType() {
      return contentType;
    }

    public int getTotalPageCount() {
      return totalPageCount;
    }

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.ShowAttachmentInline) {
          LetterDetailsAction.ShowAttachmentInline other = (LetterDetailsAction.ShowAttachmentInline)o;
          // Any one of the five fields differing makes the events unequal; the uri and type
          // compare null-safely, the ints directly.
          if (!Intrinsics.areEqual(contentUri, other.contentUri) || !Intrinsics.areEqual(contentType, other.contentType) || totalPageCount != other.totalPageCount || width != other.width || height != other.height) {
            return false;
          }

          return true;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      Uri uri = contentUri;
      int result = (uri != null ? uri.hashCode() : 0) * 31;
      String type = contentType;
      // Folds the fields in order with multiplier 31, and an Integer's hash equals its int; for
      // null uri and type, 2 pages, width 100 and height 200 the result is ((2*31+100)*31)+200 =
      // 5222. Overflow wraps silently.
      return (((result + (type != null ? type.hashCode() : 0)) * 31 + Integer.valueOf(totalPageCount).hashCode()) * 31 + Integer.valueOf(width).hashCode()) * 31 + Integer.valueOf(height).hashCode();
    }

    public String toString() {
      return "ShowAttachmentInline(contentUri=" + contentUri + ", contentType=" + contentType + ", totalPageCount=" + totalPageCount + ", width=" + width + ", height=" + height + ")";
    }

    public ShowAttachmentInline(Uri contentUri, String contentType, int totalPageCount, int width, int height) {
      this.contentUri = contentUri;
      this.contentType = contentType;
      this.totalPageCount = totalPageCount;
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Carries no data and does not override equals, so every InitialLoad instance is distinct from
   * every other.
   */
  public final static class InitialLoad extends LetterDetailsAction {

    public InitialLoad() {
    }
  }

  /**
   * Requests a letter by numeric id; equality and hash depend only on letterId.
   */
  public final static class LoadLetterWithId extends LetterDetailsAction {

    private long letterId;

    public final long getLetterId() {
      return letterId;
    }

    public boolean equals(Object o) {
      boolean result;
      // Trace: the same reference skips the inner check and sets true; another instance with the
      // same id gets true and falls through to true; a different id or class sets false and breaks
      // out past the final assignment.
      check: {
        if (this != o) {
          if (o instanceof LetterDetailsAction.LoadLetterWithId && letterId == ((LetterDetailsAction.LoadLetterWithId)o).letterId) {
            result = true;
          } else {
            result = false;
          }

          if (!result) {
            break check;
          }
        }

        result = true;
      }

      return result;
    }

    public int hashCode() {
      // Long.hashCode folds the high and low 32 bits with XOR, so an id of 5 hashes to 5.
      return Long.valueOf(letterId).hashCode();
    }

    public String toString() {
      return "LoadLetterWithId(letterId=" + letterId + ")";
    }

    protected LoadLetterWithId() {
    }
  }

  /**
   * Field-less request with identity equality, like InitialLoad.
   */
  public final static class LoadCoverLetter extends LetterDetailsAction {

    public LoadCoverLetter() {
    }
  }

  /**
   * Field-less retry request; each instance equals only itself.
   */
  public final static class RetryLoad extends LetterDetailsAction {

    public RetryLoad() {
    }
  }

  /**
   * Same shape as AttachmentClicked; because equals checks the exact final class,
   * AttachmentProgress and AttachmentReady with the same uuid are never equal.
   */
  public final static class AttachmentProgress extends LetterDetailsAction {

    private final String attachmentUuid;

    public String getAttachmentUuid() {
      return attachmentUuid;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.AttachmentProgress) {
          LetterDetailsAction.AttachmentProgress other = (LetterDetailsAction.AttachmentProgress)o;
          if (Intrinsics.areEqual(attachmentUuid, other.attachmentUuid)) {
            return true;
          }

          return false;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      String uuid = attachmentUuid;
      return uuid != null ? uuid.hashCode() : 0;
    }

    public String toString() {
      return "AttachmentProgress(attachmentUuid=" + attachmentUuid + ")";
    }

    public AttachmentProgress(String attachmentUuid) {
      this.attachmentUuid = attachmentUuid;
    }
  }

  /**
   * Signals an attachment identified by uuid; compared and hashed by the uuid alone, null
   * included.
   */
  public final static class AttachmentReady extends LetterDetailsAction {

    private final String attachmentUuid;

    public String getAttachmentUuid() {
      return attachmentUuid;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.AttachmentReady) {
          LetterDetailsAction.AttachmentReady other = (LetterDetailsAction.AttachmentReady)o;
          if (Intrinsics.areEqual(attachmentUuid, other.attachmentUuid)) {
            return true;
          }

          return false;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      String uuid = attachmentUuid;
      return uuid != null ? uuid.hashCode() : 0;
    }

    public String toString() {
      return "AttachmentReady(attachmentUuid=" + attachmentUuid + ")";
    }

    public AttachmentReady(String attachmentUuid) {
      this.attachmentUuid = attachmentUuid;
    }
  }

  /**
   * Carries error text for display; toString labels the field msg even though the getter is
   * getMessage.
   */
  public final static class ShowError extends LetterDetailsAction {

    private final String message;

    public String getMessage() {
      return message;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.ShowError) {
          LetterDetailsAction.ShowError other = (LetterDetailsAction.ShowError)o;
          if (Intrinsics.areEqual(message, other.message)) {
            return true;
          }

          return false;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      String msg = message;
      return msg != null ? msg.hashCode() : 0;
    }

    public String toString() {
      return "ShowError(msg=" + message + ")";
    }

    public ShowError(String msg) {
      this.message = msg;
    }
  }

  /**
   * Field-less dismiss request with identity equality.
   */
  public final static class Dismiss extends LetterDetailsAction {

    public Dismiss() {
    }
  }

  /**
   * Carries whether loading is in progress; equality compares the flag alone.
   */
  public final static class ToggleLoadingState extends LetterDetailsAction {

    private final boolean inProgress;

    public final boolean getInProgress() {
      return inProgress;
    }

    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof LetterDetailsAction.ToggleLoadingState && inProgress == ((LetterDetailsAction.ToggleLoadingState)o).inProgress) {
          return true;
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      int value = inProgress ? 1 : 0;
      // Maps true to 1 and false to 0, so the two possible values get distinct hashes.
      return value != 0 ? 1 : value;
    }

    public String toString() {
      return "ToggleLoadingState(inProgres=" + inProgress + ")";
    }

    public ToggleLoadingState(boolean inProgress) {
      this.inProgress = inProgress;
    }
  }

  /**
   * Reports a new cover letter height; equality and hash use the height alone.
   */
  public final static class CoverLetterHeightChanged extends LetterDetailsAction {

    private final int height;

    public final int getHeight() {
      return height;
    }

    public boolean equals(Object o) {
      boolean result;
      // Same labeled-block pattern as LoadLetterWithId: only a mismatch breaks out with false, and
      // every other path ends at the final true.
      check: {
        if (this != o) {
          if (o instanceof LetterDetailsAction.CoverLetterHeightChanged && height == ((LetterDetailsAction.CoverLetterHeightChanged)o).height) {
            result = true;
          } else {
            result = false;
          }

          if (!result) {
            break check;
          }
        }

        result = true;
      }

      return result;
    }

    public int hashCode() {
      return Integer.valueOf(height).hashCode();
    }

    public String toString() {
      return "CoverLetterHeightChanged(height=" + height + ")";
    }

    public CoverLetterHeightChanged(int height) {
      this.height = height;
    }
  }

  /**
   * Records the horizontal attachment row's scroll state as a position and an offset; both must
   * match for two events to be equal.
   */
  public final static class HorizontalAttachmentsScrollOffsetChanged extends LetterDetailsAction {

    private final int position;
    private final int offset;

    public final int getPosition() {
      return position;
    }

    public final int getOffset() {
      return offset;
    }

    public boolean equals(Object o) {
      boolean result;
      // Here the match path breaks out with true, while a different class and a field mismatch
      // both fall through to false.
      check: {
        if (this != o) {
          if (o instanceof LetterDetailsAction.HorizontalAttachmentsScrollOffsetChanged) {
            LetterDetailsAction.HorizontalAttachmentsScrollOffsetChanged other = (LetterDetailsAction.HorizontalAttachmentsScrollOffsetChanged)o;
            if (position == other.position && offset == other.offset) {
              result = true;
              break check;
            }
          }

          result = false;
        } else {
          result = true;
        }
      }

      return result;
    }

    public int hashCode() {
      // Position 2 with offset 15 hashes to 77; pairs such as (0, 31) and (1, 0) share a hash, but
      // equals still tells them apart.
      return position * 31 + offset;
    }

    public String toString() {
      return "HorizontalAttachmentsScrollOffsetChanged(position=" + position + ", offset=" + offset + ")";
    }

    public HorizontalAttachmentsScrollOffsetChanged(int position, int offset) {
      this.position = position;
      this.offset = offset;
    }
  }
}
