/*
 * Assigns the given API service to the fragment's featureToggles field.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.api.ApiServiceImpl;

public final class LetterEditBinder {
    public static void setApiField(LetterEditBaseFragment instance, ApiServiceImpl api) {
        instance.featureToggles = api;
    }
}
