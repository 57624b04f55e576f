/*
 * Holds the letter editor's seven boolean flags (pending save, sending, ready, attachments
 * changed, closing, sendable, paused) with plain getters and setters. No rules tie the flags
 * together. Every flag starts false, and reset returns all seven to false.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

public class LetterEditState {

    private boolean pendingSave = false;
    private boolean sending = false;
    private boolean ready = false;

    private boolean attachmentsChanged = false;
    private boolean closing = false;
    private boolean sendable = false;
    private boolean paused = false;

    public void setAttachmentsChanged(boolean attachmentsChanged) {
        this.attachmentsChanged = attachmentsChanged;
    }

    public boolean getAttachmentsChanged() {
        return attachmentsChanged;
    }


    public void setPaused(boolean paused) { this.paused = paused; }

    public boolean getPaused() { return paused; }

    public void setReady(boolean ready) {this.ready = ready;}
    public boolean getReady() { return ready; }

    public void setSendable(boolean sendable) { this.sendable = sendable; }

    public boolean getPendingSave() {
        return pendingSave;
    }
    public boolean getClosing() { return closing; }
    public boolean getSending() {  return sending; }
    public boolean getSendable() { return sendable; }

    public void setPendingSave(boolean pS) {  this.pendingSave = pS;  }
    public void setSending(boolean s) { this.sending = s; }
    public void setClosing(boolean c) {this.closing = c;}

    /**
     * Restores the state of a fresh instance, so a shared instance such as SharedLetterEditState's
     * can be reused as if it were new.
     */
    public void reset() {
        setSending(false);
        setAttachmentsChanged(false);
        setPendingSave(false);
        setSendable(false);
        setReady(false);
        setClosing(false);
        setPaused(false);
    }


}
