/*
 * Holds one attachment's id, file name, SenderType and Uri, built either directly or through a
 * fluent Builder.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.net.Uri;

import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

public class Attachment {

    private long id;
    private String name;
    private LetterTypeCacheProvider.SenderType letter;
    private Uri uri;

    public Attachment (long id, String fileName, LetterTypeCacheProvider.SenderType letter, Uri uri) {
        this.id = id;
        this.name = fileName;
        this.letter = letter;
        this.uri = uri;
    }

    /**
     * Leaves id at 0 and every reference field null.
     */
    public Attachment () {
    }

    public long getId () {
        return id;
    }

    public LetterTypeCacheProvider.SenderType getLetter () {
        return letter;
    }

    public Uri getUri () {
        return uri;
    }

    public void setUri (Uri uri) {
        this.uri = uri;
    }

    /**
     * Builder has no uri setter, so build always passes a null uri, and callers set it afterwards
     * with setUri. If withId is not called, id defaults to 0.
     */
    public static class Builder {
        private long id;
        private String name;
        private LetterTypeCacheProvider.SenderType letter;
        private Uri uri;

        public Builder withId (long id) {
            this.id = id;
            return this;
        }

        public Builder withName (String name) {
            this.name = name;
            return this;
        }

        public Builder withLetter (LetterTypeCacheProvider.SenderType documentType) {
            this.letter = documentType;
            return this;
        }

        public Attachment build () {
            return new Attachment (id, name, letter, uri);
        }
    }
}
