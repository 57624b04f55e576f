/*
 * Sets the given NetworkHelper as the networkMonitor field of a FolderContentFragment2.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.tools.NetworkHelper;

public final class FolderContentBinder {
    public static void injectTool(FolderContentFragment2 bean, NetworkHelper tool) {
        bean.networkMonitor = tool;
    }
}
