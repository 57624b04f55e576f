/*
 * Static helper that assigns a LetterEditActivity's apiClient field from outside that class.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.api.ApiServiceImpl;

public final class LetterEditFragmentInjector
{
    public static void setApiClient(LetterEditActivity target, ApiServiceImpl value) {
        target.apiClient = value;
    }
}
