/*
 * Base holder for a MailboxServices reference, paired with a volatile initialized flag.
 */
package de.welsarex.epostapp.shared.business.letter;

public class LazyServiceHolder {
    MailboxServices services;

    public volatile boolean initialized = false;
}
