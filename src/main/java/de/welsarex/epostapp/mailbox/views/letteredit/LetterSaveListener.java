package de.welsarex.epostapp.mailbox.views.letteredit;

/**
 * Single-method callback that implementers use to react in onSaveDone once saving is done.
 */
public interface LetterSaveListener {

    void onSaveDone();

}
