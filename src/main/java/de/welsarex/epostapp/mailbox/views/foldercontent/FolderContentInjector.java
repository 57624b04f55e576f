/*
 * Replaces a presenter's connectivity checker with the given one, outside the usual dependency
 * injection.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.tools.NetworkHelper;

public final class FolderContentInjector {

    public static void injectConnectivity(FolderContentPresenter2 presenter, NetworkHelper checker) {
        presenter.connectivity = checker;
    }
}
