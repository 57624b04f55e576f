/*
 * Describes how a letter is classified as a pair of a base class (EPB, eIDAS or fax) and a
 * subclass (none, DK, registered, registered with acknowledgement, scan), with value equality over
 * both parts. Each part has a companion that derives it from boolean flags, and the pair picks the
 * icon and labels shown for the letter.
 */
package de.welsarex.epostapp.features.base.letter;

import android.content.Context;

import de.welsarex.epostapp.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterClass {

  public static final Companion2 Companion = new Companion2((DefaultConstructorMarker) null);

  private final BaseClass baseClass;

  private final SubClass subClass;

  public final BaseClass getBaseClass() {
    return this.baseClass;
  }

  public final SubClass getSubClass() {
    return this.subClass;
  }

  /**
   * The subclass icon wins when it is set, otherwise the base icon is used; DK is the only
   * subclass with an icon, so EPB with DK shows ic_type_dk, while FAX with REGISTERED shows
   * ic_type_fax.
   */
  public final int getDisplayIconRes() {
    return subClass.getIconRes() != 0 ? subClass.getIconRes() : baseClass.getIconRes();
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof LetterClass) {
        LetterClass other = (LetterClass) o;
        if (Intrinsics.areEqual(this.baseClass, other.baseClass) && Intrinsics.areEqual(this.subClass, other.subClass)) {
          return true;
        }

        return false;
      }

      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    BaseClass base = this.baseClass;
    // Null parts hash as 0, so a pair of two nulls hashes to 0.
    int result = base != null ? base.hashCode() : 0;
    return result * 31 + (this.subClass != null ? this.subClass.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "LetterClass(baseclass=" + this.baseClass + ", subclass=" + this.subClass + ")";
  }

  public LetterClass(BaseClass baseclass, SubClass subclass) {
    super();
    this.baseClass = baseclass;
    this.subClass = subclass;
  }

  /**
   * Every constant except DK is built through the mask constructor with mask 2, which forces its
   * icon to 0 and leaves the base class icon to be shown.
   */
  public enum SubClass {
    NONE(0, 0, 2, (DefaultConstructorMarker) null),

    DK(R.string.label_letter_subclass_dk, R.drawable.ic_type_dk),

    REGISTERED(R.string.label_letter_subclass_registered_letter, 0, 2, (DefaultConstructorMarker) null),

    ACKNOWLEDGMENT(R.string.label_letter_subclass_registered_letter_with_acknowledgement, 0, 2, (DefaultConstructorMarker) null),

    SCAN(R.string.label_letter_subclass_scan, 0, 2, (DefaultConstructorMarker) null);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final int labelRes;

    private final int iconRes;

    public final int getIconRes() {
      return this.iconRes;
    }

    public final String getLabel(Context ctx) {
      int stringRes = this.labelRes;
      // NONE carries label resource 0, so it returns an empty string without calling getString.
      String label = this == NONE ? "" : ctx.getString(stringRes);
      return label;
    }

    SubClass(int labelRes, int iconRes) {
      this.labelRes = labelRes;
      this.iconRes = iconRes;
    }

    // Applies the default icon resource (0) when bit 2 of the mask is set.
    SubClass(int labelRes, int iconRes, int mask, DefaultConstructorMarker marker) {
      // Since every constant using this constructor passes 2, the icon argument given to it is
      // discarded.
      this(labelRes, (mask & 2) != 0 ? 0 : iconRes);
    }

    public static final class Companion {

      /**
       * Checks flags in a fixed priority: registered with acknowledgement, then registered, then
       * scan, then DK. For example isDk and isScan both true give SCAN, and an acknowledgement
       * flag without isRegistered is ignored.
       */
      public final SubClass fromFlags(boolean isDk, boolean isScan, boolean isRegistered, boolean hasAcknowledgement) {
        return isRegistered && hasAcknowledgement
          ? ACKNOWLEDGMENT :
          (isRegistered
          ? REGISTERED :
          (isScan
            ? SCAN :
            (isDk
              ? DK : NONE)));
      }

      private Companion() {
        super();
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
        this();
      }
    }
  }

  public enum BaseClass {
    EPB(R.string.label_letter_baseclass_epb, R.drawable.ic_type_brief),
    EIDAS(R.string.label_letter_baseclass_eidas, R.drawable.ic_type_eidas),
    FAX(R.string.label_letter_baseclass_fax, R.drawable.ic_type_fax);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final int labelRes;

    private final int iconRes;

    public final int getLabelRes() {
      return this.labelRes;
    }

    public final int getIconRes() {
      return this.iconRes;
    }

    public final String getLabel(Context ctx) {
      String label = ctx.getString(this.labelRes);
      return label;
    }

    BaseClass(int labelRes, int iconRes) {
      this.labelRes = labelRes;
      this.iconRes = iconRes;
    }

    public static final class Companion {

      /**
       * Fax and eIDAS together throw IllegalArgumentException; fax alone gives FAX, eIDAS alone
       * gives EIDAS, and neither gives EPB.
       */
      public final BaseClass fromFlags(boolean isFax, boolean isEidas) {
        if (isFax && isEidas) {
          throw new IllegalArgumentException("A letter can not be Fax and eIDAS at same time.");
        } else {
          return isFax
            ? FAX :
            (isEidas
            ? EIDAS : EPB);
        }
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
        this();
      }
    }
  }

  public static final class Companion2 {
    /**
     * Equals the result of LetterClassFactory.create with every flag false.
     */
    public final LetterClass createDefault() {
      return new LetterClass(BaseClass.EPB, SubClass.NONE);
    }

    private Companion2() {
    }

    public Companion2(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
