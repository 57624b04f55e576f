/*
 * Immutable value describing an attachment shown inline: its content Uri, file-type category, id,
 * page count and size. The constructor checks the three object fields and throws on null. Only
 * Uri, category and page count have getters, but all six fields take part in equals, hashCode and
 * toString, so two states that differ only in id or size are unequal.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import android.net.Uri;

import de.welsarex.epostapp.features.base.mvp.UiModel;
import de.welsarex.epostapp.filetypes.FileType;

import kotlin.jvm.internal.Intrinsics;

public final class InlineAttachmentViewState implements UiModel {
  private final Uri contentUri;
  private final FileType.FileTypeCategory contentType;
  private final String attachmentId;
  private final int totalPageCount;
  private final int width;
  private final int height;

  public InlineAttachmentViewState(Uri contentUri, FileType.FileTypeCategory contentType,
      String attachmentId, int totalPageCount, int width, int height) {
    // The checks run before any assignment, so a failing call never yields a half-built instance.
    Intrinsics.checkParameterIsNotNull(contentUri, "contentUri");
    Intrinsics.checkParameterIsNotNull(contentType, "contentType");
    Intrinsics.checkParameterIsNotNull(attachmentId, "attachmentId");

    this.contentUri = contentUri;
    this.contentType = contentType;
    this.attachmentId = attachmentId;
    this.totalPageCount = totalPageCount;
    this.width = width;
    this.height = height;
  }

  public final Uri getContentUri() {
    return this.contentUri;
  }

  public final FileType.FileTypeCategory getContentType() {
    return this.contentType;
  }

  public final int getTotalPageCount() {
    return this.totalPageCount;
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this != otherObj) {
      if (otherObj instanceof InlineAttachmentViewState) {
        InlineAttachmentViewState other = (InlineAttachmentViewState) otherObj;
        // Uri, category and id use null-tolerant equality and the counts and sizes compare by
        // value; all six must match.
        if (Intrinsics.areEqual(this.contentUri, other.contentUri)
            && Intrinsics.areEqual(this.contentType, other.contentType)
            && Intrinsics.areEqual(this.attachmentId, other.attachmentId)
            && this.totalPageCount == other.totalPageCount
            && this.width == other.width
            && this.height == other.height) {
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
    int idHash = 0;
    Uri uri = this.contentUri;
    // Uses a 31-multiplier chain in the order uri, type, id, pages, width, height. For example,
    // object hashes of 0 with 2 pages, width 0 and height 0 give ((((0*31+2)*31+0)*31)+0) = 1922.
    int result = (uri != null ? uri.hashCode() : 0) * 31;
    FileType.FileTypeCategory type = this.contentType;
    result = (result + (type != null ? type.hashCode() : 0)) * 31;
    String id = this.attachmentId;
    if (id != null) {
      idHash = id.hashCode();
    }

    return ((((result + idHash) * 31 + this.totalPageCount) * 31 + this.width) * 31 + this.height);
  }

  @Override
  public String toString() {
    return "InlineAttachmentViewState(contentUri=" + this.contentUri + ", contentType=" + this.contentType + ", attachmentId=" + this.attachmentId + ", totalPageCount=" + this.totalPageCount + ", width=" + this.width + ", height=" + this.height + ")";
  }
}
