/*
 * Sets the featureToggles field of a presenter from outside, the one collaborator that initialize
 * does not assign.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.api.ApiServiceImpl;

public final class FolderContentPresenterInjector {

    /**
     * checkSendHybrid calls hasPermission on this field.
     */
    public static void setFeatureToggles(FolderContentPresenter adaptedInstance, ApiServiceImpl featureToggles) {
        adaptedInstance.featureToggles = featureToggles;
    }
}
