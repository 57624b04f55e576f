/*
 * Holds the extra display values for one row of a folder content list: a document type string,
 * eighteen boolean flags, a sent date string, a delivery state string, a digital copy flag and a
 * sender type. Values arrive through the full constructor, through the mask constructor that swaps
 * chosen arguments for defaults, or through the no-argument constructor, which takes every
 * default; setters then change fields in place. equals, hashCode and toString each read all 23
 * fields in declaration order, so a new field has to be added to each of them and to both
 * constructors to keep equal objects hashing alike.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Declared final, so the instanceof check in equals accepts only instances of exactly this class.
 */
public final class FolderContentListAdditionalViewModel {
    /**
     * Kept non-null: the setter and the full constructor reject null, and the mask and no-argument
     * constructors substitute an empty string before that check runs.
     */
    private String documentTypeString;

    /**
     * Like scan, hybrid, isPositiveConfirmation and
     * isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb, this flag has a setter but no getter
     * here; it can still make two instances unequal, changes the hash and shows up in toString.
     */
    private boolean systemFolder;
    private boolean isEpb;
    private boolean isFax;
    /**
     * Stored on its own: nothing in this class derives it from isFax or keeps the two in step, so
     * each one is set separately.
     */
    private boolean isFaxAndNoFaxConfirmation;
    private boolean scan;
    private boolean hybrid;

    private boolean isAdditionalService;
    private boolean isAdditionalServiceRegisteredWithReceipt;
    private boolean isConfirmation;
    private boolean isSentConfirmation;
    /**
     * The positive and negative confirmation flags are independent booleans; the class accepts
     * both of a pair being true, or both being false.
     */
    private boolean isPositiveFaxSentConfirmation;

    private boolean isNegativeFaxSentConfirmation;
    private boolean isPositiveAdditionalServiceDeliveryConfirmation;
    private boolean isNegativeAdditionalServiceDeliveryConfirmation;
    private boolean isDeliveryConfirmation;
    private boolean isPositiveConfirmation;
    private boolean isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb;
    private boolean isEidas;
    /**
     * May be null, which is its default; the list binder passes it unchanged to showSentDate.
     */
    private String sentDateString;
    /**
     * May be null, which is its default; the list binder passes it to whichever of showDelivered,
     * showInDelivery or showFailed matches the letter's fax status.
     */
    private String deliveryStateString;

    private boolean isDigitalCopy;
    /**
     * May be null, which is its default; equals compares it with Intrinsics.areEqual, which treats
     * two nulls as equal and otherwise uses SenderType's own equals.
     */
    private LetterTypeCacheProvider.SenderType documentTypes;

    /**
     * Throws through Intrinsics when given null, naming the parameter "<set-?>" in the message;
     * the check comes before the assignment, so the old value stays in place.
     */
    public final void setDocumentTypeString(String documentTypeString) {
        Intrinsics.checkParameterIsNotNull(documentTypeString, "<set-?>");
        this.documentTypeString = documentTypeString;
    }

    public final void setSystemFolder(boolean systemFolder) {
        this.systemFolder = systemFolder;
    }

    public final boolean isEpb() {
        return this.isEpb;
    }

    public final void setEpb(boolean epb) {
        this.isEpb = epb;
    }

    public final boolean isFax() {
        return this.isFax;
    }

    public final void setFax(boolean fax) {
        this.isFax = fax;
    }

    public final boolean isFaxAndNoFaxConfirmation() {
        return this.isFaxAndNoFaxConfirmation;
    }

    public final void setFaxAndNoFaxConfirmation(boolean isFaxAndNoFaxConfirmation) {
        this.isFaxAndNoFaxConfirmation = isFaxAndNoFaxConfirmation;
    }

    public final void setScan(boolean scan) {
        this.scan = scan;
    }

    public final void setHybrid(boolean hybrid) {
        this.hybrid = hybrid;
    }

    public final boolean isAdditionalService() {
        return this.isAdditionalService;
    }

    public final void setAdditionalService(boolean additionalService) {
        this.isAdditionalService = additionalService;
    }

    public final boolean isAdditionalServiceRegisteredWithReceipt() {
        return this.isAdditionalServiceRegisteredWithReceipt;
    }

    public final void setAdditionalServiceRegisteredWithReceipt(boolean additionalServiceRegisteredWithReceipt) {
        this.isAdditionalServiceRegisteredWithReceipt = additionalServiceRegisteredWithReceipt;
    }

    public final boolean isConfirmation() {
        return this.isConfirmation;
    }

    public final void setConfirmation(boolean confirmation) {
        this.isConfirmation = confirmation;
    }

    public final boolean isSentConfirmation() {
        return this.isSentConfirmation;
    }

    public final void setSentConfirmation(boolean sentConfirmation) {
        this.isSentConfirmation = sentConfirmation;
    }

    public final boolean isPositiveFaxSentConfirmation() {
        return this.isPositiveFaxSentConfirmation;
    }

    public final void setPositiveFaxSentConfirmation(boolean positiveFaxSentConfirmation) {
        this.isPositiveFaxSentConfirmation = positiveFaxSentConfirmation;
    }

    public final boolean isNegativeFaxSentConfirmation() {
        return this.isNegativeFaxSentConfirmation;
    }

    public final void setNegativeFaxSentConfirmation(boolean negativeFaxSentConfirmation) {
        this.isNegativeFaxSentConfirmation = negativeFaxSentConfirmation;
    }

    public final boolean isPositiveAdditionalServiceDeliveryConfirmation() {
        return this.isPositiveAdditionalServiceDeliveryConfirmation;
    }

    public final void setPositiveAdditionalServiceDeliveryConfirmation(boolean positiveAdditionalServiceDeliveryConfirmation) {
        this.isPositiveAdditionalServiceDeliveryConfirmation = positiveAdditionalServiceDeliveryConfirmation;
    }

    public final boolean isNegativeAdditionalServiceDeliveryConfirmation() {
        return this.isNegativeAdditionalServiceDeliveryConfirmation;
    }

    public final void setNegativeAdditionalServiceDeliveryConfirmation(boolean negativeAdditionalServiceDeliveryConfirmation) {
        this.isNegativeAdditionalServiceDeliveryConfirmation = negativeAdditionalServiceDeliveryConfirmation;
    }

    public final boolean isDeliveryConfirmation() {
        return this.isDeliveryConfirmation;
    }

    public final void setDeliveryConfirmation(boolean deliveryConfirmation) {
        this.isDeliveryConfirmation = deliveryConfirmation;
    }

    public final void setPositiveConfirmation(boolean positiveConfirmation) {
        this.isPositiveConfirmation = positiveConfirmation;
    }

    public final void setAdditionalServiceRegisteredWithReceiptOpenOnlyWeb(boolean additionalServiceRegisteredWithReceiptOpenOnlyWeb) {
        this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb = additionalServiceRegisteredWithReceiptOpenOnlyWeb;
    }

    public final boolean isEidas() {
        return this.isEidas;
    }

    public final void setEidas(boolean eidas) {
        this.isEidas = eidas;
    }

    /**
     * Unlike setDocumentTypeString, this accepts null, which then reaches the view unchanged when
     * the row is bound.
     */
    public final void setSentDateString(String sentDateString) {
        this.sentDateString = sentDateString;
    }

    public final String getSentDateString() {
        return this.sentDateString;
    }

    public final void setDeliveryStateString(String deliveryStateString) {
        this.deliveryStateString = deliveryStateString;
    }

    public final String getDeliveryStateString() {
        return this.deliveryStateString;
    }

    public final boolean isDigitalCopy() {
        return this.isDigitalCopy;
    }

    public final void setDigitalCopy(boolean digitalCopy) {
        this.isDigitalCopy = digitalCopy;
    }

    /**
     * Accepts null; a null sender type adds 0 to hashCode and prints as null in toString.
     */
    public final void setDocumentTypes(LetterTypeCacheProvider.SenderType documentTypes) {
        this.documentTypes = documentTypes;
    }

    /**
     * Only documentTypeString is checked here; every other reference, including the SenderType, is
     * stored as the same reference it was given.
     */
    public FolderContentListAdditionalViewModel(String documentTypeString, boolean systemFolder, boolean isEpb, boolean isFax, boolean isFaxAndNoFaxConfirmation, boolean scan, boolean hybrid, boolean isAdditionalService, boolean isAdditionalServiceRegisteredWithReceipt, boolean isConfirmation, boolean isSentConfirmation, boolean isPositiveFaxSentConfirmation, boolean isNegativeFaxSentConfirmation, boolean isPositiveAdditionalServiceDeliveryConfirmation, boolean isNegativeAdditionalServiceDeliveryConfirmation, boolean isDeliveryConfirmation, boolean isPositiveConfirmation, boolean isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb, boolean isEidas, String sentDateString, String deliveryStateString, boolean isDigitalCopy, LetterTypeCacheProvider.SenderType documentTypes) {
        // Runs before any field is assigned, so a null document type string aborts construction
        // and no instance is returned.
        Intrinsics.checkParameterIsNotNull(documentTypeString, "documentTypeString");
        this.documentTypeString = documentTypeString;
        this.systemFolder = systemFolder;
        this.isEpb = isEpb;
        this.isFax = isFax;
        this.isFaxAndNoFaxConfirmation = isFaxAndNoFaxConfirmation;
        this.scan = scan;
        this.hybrid = hybrid;
        this.isAdditionalService = isAdditionalService;
        this.isAdditionalServiceRegisteredWithReceipt = isAdditionalServiceRegisteredWithReceipt;
        this.isConfirmation = isConfirmation;
        this.isSentConfirmation = isSentConfirmation;
        this.isPositiveFaxSentConfirmation = isPositiveFaxSentConfirmation;
        this.isNegativeFaxSentConfirmation = isNegativeFaxSentConfirmation;
        this.isPositiveAdditionalServiceDeliveryConfirmation = isPositiveAdditionalServiceDeliveryConfirmation;
        this.isNegativeAdditionalServiceDeliveryConfirmation = isNegativeAdditionalServiceDeliveryConfirmation;
        this.isDeliveryConfirmation = isDeliveryConfirmation;
        this.isPositiveConfirmation = isPositiveConfirmation;
        this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb = isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb;
        this.isEidas = isEidas;
        this.sentDateString = sentDateString;
        this.deliveryStateString = deliveryStateString;
        this.isDigitalCopy = isDigitalCopy;
        this.documentTypes = documentTypes;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public FolderContentListAdditionalViewModel(String documentTypeString, boolean systemFolder, boolean isEpb, boolean isFax, boolean isFaxAndNoFaxConfirmation, boolean scan, boolean hybrid, boolean isAdditionalService, boolean isAdditionalServiceRegisteredWithReceipt, boolean isConfirmation, boolean isSentConfirmation, boolean isPositiveFaxSentConfirmation, boolean isNegativeFaxSentConfirmation, boolean isPositiveAdditionalServiceDeliveryConfirmation, boolean isNegativeAdditionalServiceDeliveryConfirmation, boolean isDeliveryConfirmation, boolean isPositiveConfirmation, boolean isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb, boolean isEidas, String sentDateString, String deliveryStateString, boolean isDigitalCopy, LetterTypeCacheProvider.SenderType documentTypes, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit n, counting from 1 as the lowest, stands for the nth parameter: 1 for
        // documentTypeString up to 4194304 for documentTypes. A set bit gives an empty string for
        // the document type string, false for a flag and null for the other three references.
        // Example: mask 524289, which is 1 plus 524288, yields an empty document type string and a
        // null sent date, while the other 21 arguments pass through. The marker argument is never
        // read; it only gives this constructor its own signature.
        this((defaultsMask & 1) != 0 ? "" : documentTypeString, (defaultsMask & 2) != 0 ? false : systemFolder, (defaultsMask & 4) != 0 ? false : isEpb, (defaultsMask & 8) != 0 ? false : isFax, (defaultsMask & 16) != 0 ? false : isFaxAndNoFaxConfirmation, (defaultsMask & 32) != 0 ? false : scan, (defaultsMask & 64) != 0 ? false : hybrid, (defaultsMask & 128) != 0 ? false : isAdditionalService, (defaultsMask & 256) != 0 ? false : isAdditionalServiceRegisteredWithReceipt, (defaultsMask & 512) != 0 ? false : isConfirmation, (defaultsMask & 1024) != 0 ? false : isSentConfirmation, (defaultsMask & 2048) != 0 ? false : isPositiveFaxSentConfirmation, (defaultsMask & 4096) != 0 ? false : isNegativeFaxSentConfirmation, (defaultsMask & 8192) != 0 ? false : isPositiveAdditionalServiceDeliveryConfirmation, (defaultsMask & 16384) != 0 ? false : isNegativeAdditionalServiceDeliveryConfirmation, (defaultsMask & 32768) != 0 ? false : isDeliveryConfirmation, (defaultsMask & 65536) != 0 ? false : isPositiveConfirmation, (defaultsMask & 131072) != 0 ? false : isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb, (defaultsMask & 262144) != 0 ? false : isEidas, (defaultsMask & 524288) != 0 ? (String) null : sentDateString, (defaultsMask & 1048576) != 0 ? (String) null : deliveryStateString, (defaultsMask & 2097152) != 0 ? false : isDigitalCopy, (defaultsMask & 4194304) != 0 ? (LetterTypeCacheProvider.SenderType) null : documentTypes);
    }

    public FolderContentListAdditionalViewModel() {
        // 8388607 is 2 to the 23rd minus 1, so all 23 mask bits are set and every argument given
        // here is replaced: the null document type string becomes empty before the null check
        // runs, every flag is false and the other three references are null.
        this(null, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, null, null, false, null, 8388607, null);
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut: the same object is equal to itself without any field being read.
        if (this != other) {
            // A null argument or any other type fails this test and falls through to return false.
            if (other instanceof FolderContentListAdditionalViewModel) {
                FolderContentListAdditionalViewModel folderContentListAdditionalViewModel = (FolderContentListAdditionalViewModel) other;
                // Fields are compared in declaration order and the first difference returns false;
                // the three strings and the sender type go through the null-safe
                // Intrinsics.areEqual, and the flags through ==.
                if (!Intrinsics.areEqual((Object) this.documentTypeString, (Object) folderContentListAdditionalViewModel.documentTypeString)) {
                    return false;
                }
                if (!(this.systemFolder == folderContentListAdditionalViewModel.systemFolder)) {
                    return false;
                }
                if (!(this.isEpb == folderContentListAdditionalViewModel.isEpb)) {
                    return false;
                }
                if (!(this.isFax == folderContentListAdditionalViewModel.isFax)) {
                    return false;
                }
                if (!(this.isFaxAndNoFaxConfirmation == folderContentListAdditionalViewModel.isFaxAndNoFaxConfirmation)) {
                    return false;
                }
                if (!(this.scan == folderContentListAdditionalViewModel.scan)) {
                    return false;
                }
                if (!(this.hybrid == folderContentListAdditionalViewModel.hybrid)) {
                    return false;
                }
                if (!(this.isAdditionalService == folderContentListAdditionalViewModel.isAdditionalService)) {
                    return false;
                }
                if (!(this.isAdditionalServiceRegisteredWithReceipt == folderContentListAdditionalViewModel.isAdditionalServiceRegisteredWithReceipt)) {
                    return false;
                }
                if (!(this.isConfirmation == folderContentListAdditionalViewModel.isConfirmation)) {
                    return false;
                }
                if (!(this.isSentConfirmation == folderContentListAdditionalViewModel.isSentConfirmation)) {
                    return false;
                }
                if (!(this.isPositiveFaxSentConfirmation == folderContentListAdditionalViewModel.isPositiveFaxSentConfirmation)) {
                    return false;
                }
                if (!(this.isNegativeFaxSentConfirmation == folderContentListAdditionalViewModel.isNegativeFaxSentConfirmation)) {
                    return false;
                }
                if (!(this.isPositiveAdditionalServiceDeliveryConfirmation == folderContentListAdditionalViewModel.isPositiveAdditionalServiceDeliveryConfirmation)) {
                    return false;
                }
                if (!(this.isNegativeAdditionalServiceDeliveryConfirmation == folderContentListAdditionalViewModel.isNegativeAdditionalServiceDeliveryConfirmation)) {
                    return false;
                }
                if (!(this.isDeliveryConfirmation == folderContentListAdditionalViewModel.isDeliveryConfirmation)) {
                    return false;
                }
                if (!(this.isPositiveConfirmation == folderContentListAdditionalViewModel.isPositiveConfirmation)) {
                    return false;
                }
                if (!(this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb == folderContentListAdditionalViewModel.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb)) {
                    return false;
                }
                if (!(this.isEidas == folderContentListAdditionalViewModel.isEidas)) {
                    return false;
                }
                if (!Intrinsics.areEqual((Object) this.sentDateString, (Object) folderContentListAdditionalViewModel.sentDateString)) {
                    return false;
                }
                if (!Intrinsics.areEqual((Object) this.deliveryStateString, (Object) folderContentListAdditionalViewModel.deliveryStateString)) {
                    return false;
                }
                if (!(this.isDigitalCopy == folderContentListAdditionalViewModel.isDigitalCopy)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.documentTypes, folderContentListAdditionalViewModel.documentTypes)) {
                    return false;
                }
                // Reached only when all 23 fields matched.
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Builds the usual base-31 polynomial: each step adds one field's contribution and
        // multiplies by 31, where a string or sender type adds its own hash or 0 for null, and a
        // flag adds 1 or 0. Equal instances therefore always get equal hashes, and int overflow
        // simply wraps.
        String str = this.documentTypeString;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        hashCode = (hashCode + (this.systemFolder ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isEpb ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isFax ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isFaxAndNoFaxConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.scan ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.hybrid ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isAdditionalService ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isAdditionalServiceRegisteredWithReceipt ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isSentConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isPositiveFaxSentConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isNegativeFaxSentConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isPositiveAdditionalServiceDeliveryConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isNegativeAdditionalServiceDeliveryConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isDeliveryConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isPositiveConfirmation ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isEidas ? 1 : 0)) * 31;
        str = this.sentDateString;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.deliveryStateString;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        // Worked example: two instances that differ only in isDigitalCopy get hashes exactly 31
        // apart, because that flag is multiplied by 31 once before documentTypes is added; a
        // difference in isEidas alone shifts the hash by 31 to the fourth power, 923521.
        hashCode = (hashCode + (this.isDigitalCopy ? 1 : 0)) * 31;
        LetterTypeCacheProvider.SenderType senderType = this.documentTypes;
        // The last field is added without a final multiplication.
        return hashCode + (senderType != null ? senderType.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Produces the class name followed by name=value pairs in parentheses, with the fields in
        // declaration order; StringBuilder.append prints null references as null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FolderContentListAdditionalViewModel(documentTypeString=");
        stringBuilder.append(this.documentTypeString);
        stringBuilder.append(", systemFolder=");
        stringBuilder.append(this.systemFolder);
        stringBuilder.append(", isEpb=");
        stringBuilder.append(this.isEpb);
        stringBuilder.append(", isFax=");
        stringBuilder.append(this.isFax);
        stringBuilder.append(", isFaxAndNoFaxConfirmation=");
        stringBuilder.append(this.isFaxAndNoFaxConfirmation);
        stringBuilder.append(", scan=");
        stringBuilder.append(this.scan);
        stringBuilder.append(", hybrid=");
        stringBuilder.append(this.hybrid);
        stringBuilder.append(", isAdditionalService=");
        stringBuilder.append(this.isAdditionalService);
        stringBuilder.append(", isAdditionalServiceRegisteredWithReceipt=");
        stringBuilder.append(this.isAdditionalServiceRegisteredWithReceipt);
        stringBuilder.append(", isConfirmation=");
        stringBuilder.append(this.isConfirmation);
        stringBuilder.append(", isSentConfirmation=");
        stringBuilder.append(this.isSentConfirmation);
        stringBuilder.append(", isPositiveFaxSentConfirmation=");
        stringBuilder.append(this.isPositiveFaxSentConfirmation);
        stringBuilder.append(", isNegativeFaxSentConfirmation=");
        stringBuilder.append(this.isNegativeFaxSentConfirmation);
        stringBuilder.append(", isPositiveAdditionalServiceDeliveryConfirmation=");
        stringBuilder.append(this.isPositiveAdditionalServiceDeliveryConfirmation);
        stringBuilder.append(", isNegativeAdditionalServiceDeliveryConfirmation=");
        stringBuilder.append(this.isNegativeAdditionalServiceDeliveryConfirmation);
        stringBuilder.append(", isDeliveryConfirmation=");
        stringBuilder.append(this.isDeliveryConfirmation);
        // This label and the next drop the "is" prefix used by the other flag labels, so a search
        // of logged output for isPositiveConfirmation= or
        // isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb= finds nothing.
        stringBuilder.append(", PositiveConfirmation=");
        stringBuilder.append(this.isPositiveConfirmation);
        stringBuilder.append(", AdditionalServiceRegisteredWithReceiptOpenOnlyWeb=");
        stringBuilder.append(this.isAdditionalServiceRegisteredWithReceiptOpenOnlyWeb);
        stringBuilder.append(", isEidas=");
        stringBuilder.append(this.isEidas);
        stringBuilder.append(", sentDateString=");
        stringBuilder.append(this.sentDateString);
        stringBuilder.append(", deliveryStateString=");
        stringBuilder.append(this.deliveryStateString);
        stringBuilder.append(", isDigitalCopy=");
        stringBuilder.append(this.isDigitalCopy);
        stringBuilder.append(", documentTypes=");
        // Appended as an Object, so the text comes from SenderType's toString, or null.
        stringBuilder.append(this.documentTypes);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
