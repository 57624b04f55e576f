/*
 * Immutable metadata for one letter: a collapse flag, frankit id, received flag, message type and
 * subtype, an eidas flag, sender, recipient, subject, date, letter class and a set of infobox
 * models. Every object field is required and checked non-null, so an absent text is held as ""
 * rather than null. The mask constructor fills defaults per bit: collapsed, empty strings, false
 * for the other flags, the default letter class and no infoboxes. The static copy keeps current
 * fields per bit and is how LetterDetailsReducer derives new states.
 */
package de.welsarex.epostapp.features.letterdetails.attachment;

import de.welsarex.epostapp.features.base.letter.LetterClass;
import de.welsarex.epostapp.features.base.mvp.UiModel;
import de.welsarex.epostapp.features.letterdetails.metadata.InfoboxView;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterMetadataViewState implements UiModel {
  /**
   * Defaults to true in the mask constructor, so a default state starts collapsed even though the
   * no-argument constructor passes false, because bit 1 overrides it.
   */
  private final boolean collapsed;
  private final String frankitId;
  private final boolean received;
  /**
   * messageType, messageSubtype and eidas have no getters here, yet they count in equals, hashCode
   * and toString.
   */
  private final String messageType;
  private final String messageSubtype;
  private final boolean eidas;
  private final String senderName;
  private final String recipientName;
  private final String subject;
  private final String date;
  private final LetterClass letterClass;
  /**
   * Compared with Set equality, so two states holding the same infoboxes in a different order are
   * equal.
   */
  private final Set<InfoboxView.ViewModel> infoboxes;

  public final boolean isCollapsed() {
    return this.collapsed;
  }

  public final String getFrankitId() {
    return this.frankitId;
  }

  public final boolean isReceived() {
    return this.received;
  }

  public final String getSenderName() {
    return this.senderName;
  }

  public final String getRecipientName() {
    return this.recipientName;
  }

  public final String getSubject() {
    return this.subject;
  }

  public final String getDate() {
    return this.date;
  }

  public final LetterClass getLetterClass() {
    return this.letterClass;
  }

  public final Set<InfoboxView.ViewModel> getInfoboxes() {
    return this.infoboxes;
  }

  public LetterMetadataViewState(boolean collapsed, String frankitId, boolean received,
      String messageType, String messageSubtype, boolean eidas, String senderName,
      String recipientName, String subject, String date, LetterClass letterClass,
      Set<InfoboxView.ViewModel> infoboxes) {
    // Any null among these nine arguments throws before a field is assigned; the three booleans
    // need no check.
    Intrinsics.checkParameterIsNotNull(frankitId, "frankitId");
    Intrinsics.checkParameterIsNotNull(messageType, "messageType");
    Intrinsics.checkParameterIsNotNull(messageSubtype, "messageSubtype");
    Intrinsics.checkParameterIsNotNull(senderName, "senderName");
    Intrinsics.checkParameterIsNotNull(recipientName, "recipientName");
    Intrinsics.checkParameterIsNotNull(subject, "subject");
    Intrinsics.checkParameterIsNotNull(date, "date");
    Intrinsics.checkParameterIsNotNull(letterClass, "letterClass");
    Intrinsics.checkParameterIsNotNull(infoboxes, "infoboxes");

    this.collapsed = collapsed;
    this.frankitId = frankitId;
    this.received = received;
    this.messageType = messageType;
    this.messageSubtype = messageSubtype;
    this.eidas = eidas;
    this.senderName = senderName;
    this.recipientName = recipientName;
    this.subject = subject;
    this.date = date;
    this.letterClass = letterClass;
    this.infoboxes = infoboxes;
  }

  public LetterMetadataViewState(boolean collapsed, String frankitId, boolean received,
      String messageType, String messageSubtype, boolean eidas, String senderName,
      String recipientName, String subject, String date, LetterClass letterClass,
      Set infoboxes, int mask, DefaultConstructorMarker marker) {
    // Bits follow parameter order: 1 collapsed, 2 frankitId, 4 received, 8 messageType, 16
    // messageSubtype, 32 eidas, 64 sender, 128 recipient, 256 subject, 512 date, 1024 letter
    // class, 2048 infoboxes. String defaults are "" and boolean defaults are false, except
    // collapsed, which defaults to true. Bit 1024 calls LetterClass.Companion.createDefault() and
    // bit 2048 uses an empty set. The eidas test is written with == 0 but behaves like the others:
    // a set bit gives false.
    this((mask & 1) != 0 ? true : collapsed, (mask & 2) != 0 ? "" : frankitId,
        (mask & 4) != 0 ? false : received, (mask & 8) != 0 ? "" : messageType,
        (mask & 16) != 0 ? "" : messageSubtype, (mask & 32) == 0 ? eidas : false,
        (mask & 64) != 0 ? "" : senderName, (mask & 128) != 0 ? "" : recipientName,
        (mask & 256) != 0 ? "" : subject, (mask & 512) != 0 ? "" : date,
        (mask & 1024) != 0 ? LetterClass.Companion.createDefault() : letterClass,
        (mask & 2048) != 0 ? SetsKt.emptySet() : infoboxes);
  }

  public LetterMetadataViewState() {
    // 4095 sets all twelve bits, so every value passed is ignored, including the false for
    // collapsed.
    this(false, null, false, null, null, false, null, null, null, null, null, null, 4095, null);
  }

  public static LetterMetadataViewState copy(LetterMetadataViewState state, boolean collapsed,
      String frankitId,
      boolean received, String messageType, String messageSubtype, boolean eidas,
      String senderName, String recipientName, String subject, String date,
      LetterClass letterClass, Set infoboxes, int mask, Object marker) {
    // A set bit keeps the state's field and a clear bit takes the argument. Mask 4094 keeps
    // everything except collapsed, and mask 1 replaces everything except collapsed; these are the
    // two masks LetterDetailsReducer uses.
    return state.copy((mask & 1) != 0 ? state.collapsed : collapsed,
        (mask & 2) != 0 ? state.frankitId : frankitId,
        (mask & 4) != 0 ? state.received : received,
        (mask & 8) != 0 ? state.messageType : messageType,
        (mask & 16) != 0 ? state.messageSubtype : messageSubtype,
        (mask & 32) != 0 ? state.eidas : eidas,
        (mask & 64) != 0 ? state.senderName : senderName,
        (mask & 128) != 0 ? state.recipientName : recipientName,
        (mask & 256) != 0 ? state.subject : subject,
        (mask & 512) != 0 ? state.date : date,
        (mask & 1024) != 0 ? state.letterClass : letterClass,
        (mask & 2048) != 0 ? state.infoboxes : infoboxes);
  }

  public final LetterMetadataViewState copy(boolean collapsed, String frankitId, boolean received,
      String messageType, String messageSubtype, boolean eidas, String senderName,
      String recipientName, String subject, String date, LetterClass letterClass,
      Set<InfoboxView.ViewModel> infoboxes) {
    // Checking here as well makes a null argument fail in copy itself rather than inside the
    // constructor it calls.
    Intrinsics.checkParameterIsNotNull(frankitId, "frankitId");
    Intrinsics.checkParameterIsNotNull(messageType, "messageType");
    Intrinsics.checkParameterIsNotNull(messageSubtype, "messageSubtype");
    Intrinsics.checkParameterIsNotNull(senderName, "senderName");
    Intrinsics.checkParameterIsNotNull(recipientName, "recipientName");
    Intrinsics.checkParameterIsNotNull(subject, "subject");
    Intrinsics.checkParameterIsNotNull(date, "date");
    Intrinsics.checkParameterIsNotNull(letterClass, "letterClass");
    Intrinsics.checkParameterIsNotNull(infoboxes, "infoboxes");

    return new LetterMetadataViewState(collapsed, frankitId, received, messageType, messageSubtype,
        eidas, senderName, recipientName, subject, date, letterClass, infoboxes);
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this != otherObj) {
      if (otherObj instanceof LetterMetadataViewState) {
        LetterMetadataViewState other = (LetterMetadataViewState) otherObj;
        // All twelve fields must match: booleans by value and the rest with null-tolerant
        // equality.
        if (this.collapsed == other.collapsed
            && Intrinsics.areEqual(this.frankitId, other.frankitId)
            && this.received == other.received
            && Intrinsics.areEqual(this.messageType, other.messageType)
            && Intrinsics.areEqual(this.messageSubtype, other.messageSubtype)
            && this.eidas == other.eidas
            && Intrinsics.areEqual(this.senderName, other.senderName)
            && Intrinsics.areEqual(this.recipientName, other.recipientName)
            && Intrinsics.areEqual(this.subject, other.subject)
            && Intrinsics.areEqual(this.date, other.date)
            && Intrinsics.areEqual(this.letterClass, other.letterClass)
            && Intrinsics.areEqual(this.infoboxes, other.infoboxes)) {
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
    // Each boolean contributes 1 or 0 and each object its hash, chained in declaration order with
    // 31. infoboxHash first holds the collapsed term, is then reset to 0 and reused for the
    // infobox hash, which stays 0 only if the set is null.
    int result = this.collapsed ? 1 : 0;
    if (result != 0) {
      result = 1;
    }

    int infoboxHash = result * 31;
    String text = this.frankitId;
    result = (infoboxHash + (text != null ? text.hashCode() : 0)) * 31;
    int receivedHash = this.received ? 1 : 0;
    if (receivedHash != 0) {
      receivedHash = 1;
    }

    result = (result + receivedHash) * 31;
    String type = this.messageType;
    infoboxHash = 0;
    result = (result + (type != null ? type.hashCode() : 0)) * 31;
    text = this.messageSubtype;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    int eidasHash = this.eidas ? 1 : 0;
    if (eidasHash != 0) {
      eidasHash = 1;
    }

    result = (result + eidasHash) * 31;
    text = this.senderName;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.recipientName;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.subject;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.date;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    LetterClass letterClassValue = this.letterClass;
    result = (result + (letterClassValue != null ? letterClassValue.hashCode() : 0)) * 31;
    Set<InfoboxView.ViewModel> boxes = this.infoboxes;
    if (boxes != null) {
      infoboxHash = boxes.hashCode();
    }

    return result + infoboxHash;
  }

  @Override
  public String toString() {
    // Lists all twelve fields, including those without getters.
    return "LetterMetadataViewState(collapsed=" + this.collapsed + ", frankitId=" + this.frankitId + ", received=" + this.received + ", messageType=" + this.messageType + ", messageSubtype=" + this.messageSubtype + ", eidas=" + this.eidas + ", senderName=" + this.senderName + ", recipientName=" + this.recipientName + ", subject=" + this.subject + ", date=" + this.date + ", letterClass=" + this.letterClass + ", infoboxes=" + this.infoboxes + ")";
  }
}
