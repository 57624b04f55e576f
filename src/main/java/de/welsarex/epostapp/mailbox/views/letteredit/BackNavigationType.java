/*
 * Four back-navigation kinds; no behaviour is attached to them here.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

public enum BackNavigationType {
    NONE,
    BACK,
    UP,
    ANY
}
