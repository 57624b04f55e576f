/*
 * Base type holding a single StorageBase reference that subclasses fill in.
 */
package de.welsarex.epostapp.shared.business.letter;

import de.welsarex.epostapp.storage.attachment.StorageBase;

public class StorageHolder {
    protected StorageBase storage;
}
