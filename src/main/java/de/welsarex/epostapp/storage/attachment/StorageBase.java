/*
 * Base class that holds a package-visible context for subclasses, plus a logger tagged with this
 * class.
 */
package de.welsarex.epostapp.storage.attachment;

import android.content.Context;

import de.welsarex.epostapp.tools.LogFactory;

public class StorageBase {

    private static LogFactory.TaggedLogger logger = LogFactory.getLogger(StorageBase.class);

    Context context;

}
