/*
 * Mutable holder for one attachment's Uri and four Boolean flags, each starting false. Only
 * enabled and the Uri can be read back; hidden, required and deleted have setters only.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.net.Uri;

public class AttachmentInfo {
    private Uri uri;
    private Boolean enabled = false;
    private Boolean hidden = false;
    private Boolean required = false;
    private Boolean deleted = false;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}
