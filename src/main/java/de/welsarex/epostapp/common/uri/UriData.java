/*
 * Immutable value holder for what is known about one URI: extension, name, original path,
 * description, capture time and a camera-image flag. The full constructor rejects null strings
 * through Kotlin's Intrinsics checks, so the mask constructor swaps in defaults before delegating.
 * The no-argument constructor and the create factories build on that. equals, hashCode and
 * toString cover all six fields, so instances with equal fields compare equal and hash alike.
 */
package de.welsarex.epostapp.common.uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Informationen über eine URI
 */
public final class UriData {
    public static final Companion Companion = new Companion(null);
    private final Long dateTaken;
    private final String description;
    private final boolean epostCameraImage;
    private final String fileExtension;
    private final String fileName;
    private final String originalFilePath;

    /**
     * Only dateTaken may be null; each String argument must be non-null or the Intrinsics check
     * throws before any field is set.
     */
    public UriData(String fileExtension, String fileName, String originalFilePath, String description, Long dateTaken, boolean epostCameraImage) {
        Intrinsics.checkParameterIsNotNull(fileExtension, "fileExtension");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(originalFilePath, "originalFilePath");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.fileExtension = fileExtension;
        this.fileName = fileName;
        this.originalFilePath = originalFilePath;
        this.description = description;
        this.dateTaken = dateTaken;
        this.epostCameraImage = epostCameraImage;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getOriginalFilePath() {
        return this.originalFilePath;
    }

    // Each set bit in mask replaces the matching argument by its default
    public UriData(String fileExtension, String fileName, String originalFilePath, String description, Long dateTaken, boolean epostCameraImage, int mask, DefaultConstructorMarker marker) {
        // Bits map in argument order: 1 extension, 2 name, 4 path, 8 description, 16 dateTaken, 32
        // the flag. Strings default to "", dateTaken to null and the flag to false; mask 63 sets
        // all six bits.
        this((mask & 1) != 0 ? "" : fileExtension, (mask & 2) != 0 ? "" : fileName, (mask & 4) != 0 ? "" : originalFilePath,
                (mask & 8) != 0 ? "" : description, (mask & 16) != 0 ? (Long) null : dateTaken, (mask & 32) != 0 ? false : epostCameraImage);
    }

    public final boolean isEpostCameraImage() {
        return this.epostCameraImage;
    }

    public UriData() {
        // The nulls are placeholders only: mask 63 replaces every one, giving four empty strings,
        // a null dateTaken and false, so the null checks pass.
        this((String)null, (String)null, (String)null, (String)null, (Long)null, false, 63, (DefaultConstructorMarker)null);
    }

    /**
     * Static entry point that forwards unchanged to Companion.create, which boxes the primitive
     * dateTaken.
     */
    public static final UriData create(String extension, String fileName, String originalFilePath, long dateTaken, boolean isEpostImage) {
        return UriData.Companion.create(extension, fileName, originalFilePath, dateTaken, isEpostImage);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UriData) {
                UriData otherData = (UriData)other;
                // Intrinsics.areEqual compares null-safely, so two null dateTaken values count as
                // equal.
                if (Intrinsics.areEqual(this.fileExtension, otherData.fileExtension) && Intrinsics.areEqual(this.fileName, otherData.fileName) && Intrinsics.areEqual(this.originalFilePath, otherData.originalFilePath) && Intrinsics.areEqual(this.description, otherData.description) && Intrinsics.areEqual(this.dateTaken, otherData.dateTaken) && this.epostCameraImage == otherData.epostCameraImage) {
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
        String fileExtension = this.fileExtension;
        // Each field's hash is added and the sum multiplied by 31, with null counting as 0; the
        // flag adds 1 when true. Example: the no-argument instance hashes to 0, since "" hashes to
        // 0 and the flag is false.
        int result = (fileExtension != null ? fileExtension.hashCode() : 0) * 31;
        String fileName = this.fileName;
        result = (result + (fileName != null ? fileName.hashCode() : 0)) * 31;
        String originalFilePath = this.originalFilePath;
        result = (result + (originalFilePath != null ? originalFilePath.hashCode() : 0)) * 31;
        String description = this.description;
        result = (result + (description != null ? description.hashCode() : 0)) * 31;
        Long dateTaken = this.dateTaken;
        result = (result + (dateTaken != null ? dateTaken.hashCode() : 0)) * 31;
        int cameraFlag = this.epostCameraImage ? 1 : 0;
        return result + (cameraFlag != 0 ? 1 : cameraFlag);
    }

    @Override
    public String toString() {
        return "UriData(fileExtension=" + this.fileExtension + ", fileName=" + this.fileName + ", originalFilePath=" + this.originalFilePath + ", description=" + this.description + ", dateTaken=" + this.dateTaken + ", isEpostCameraImage=" + this.epostCameraImage + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final UriData create(String fileExtension, String fileName, String originalFilePath, long dateTaken, boolean isEpostCamera) {
            Intrinsics.checkParameterIsNotNull(fileExtension, "fileExtension");
            Intrinsics.checkParameterIsNotNull(fileName, "fileName");
            Intrinsics.checkParameterIsNotNull(originalFilePath, "originalFilePath");
            // Mask 8 replaces only the null description with "", so every instance made here has
            // an empty description; the other five values come from the arguments.
            return new UriData(fileExtension, fileName, originalFilePath, (String)null, dateTaken, isEpostCamera, 8, (DefaultConstructorMarker)null);
        }
    }
}
