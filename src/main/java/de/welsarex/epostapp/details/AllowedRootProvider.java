package de.welsarex.epostapp.details;

/**
 * File-name prefixes of the files the app leaves in its cache directory.
 */
public final class AllowedRootProvider {
    public static final AllowedRootProvider INSTANCE = new AllowedRootProvider();

    private AllowedRootProvider() {
    }

    /** Decrypted attachment copies (File.createTempFile in AttachmentFileProvider). */
    public final String temporaryFilePrefix() {
        return "de.welsarex.epostapp";
    }

    /** Name prefix of the files the letter editor writes (photos, imported attachments). */
    public final String getAllowedRoot() {
        return EditAttachment.getAttachmentPrefix();
    }

    /** Attachments copied into the cache while a letter is edited (LetterEditDataService). */
    public final String cachedFilePrefix() {
        return EditAttachment.getAttachmentPrefix();
    }
}
