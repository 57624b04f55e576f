/*
 * Package-visible set of dependencies: storage, letter-type cache, lazy holder and mailbox
 * services. ServiceLocatorImpl fills them at construction.
 */
package de.welsarex.epostapp.shared.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.attachment.StorageBase;
import de.welsarex.epostapp.storage.data.LetterTypeStore;

public class ServiceLocator {
    Context context;

    StorageBase storage;
    LetterTypeStore cache;
    LazyServiceHolder lazyHolder;

    MailboxServices mailboxServices;
}
