/*
 * Value object for one mailbox row: its numeric id, letter uid, read and delete flags, cached
 * delivery state, message type and a local-only flag.
 */
package de.welsarex.epostapp.mailbox.model;

import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

/**
 * Immutable holder for one mailbox entry. Nothing is validated, so letterUid, deliveryState and
 * messageType may be null.
 */
public class MailboxEntry {
   public final long id;
   public final String letterUid;
   public final boolean read;
   public final boolean markedForDelete;
   public final LetterCacheProvider.DeliveryState deliveryState;
   public final String messageType;
   public final boolean localOnly;

   /**
    * Stores each argument exactly as passed, in parameter order, with no defaults applied.
    */
   public MailboxEntry(long id, String letterUid, boolean read, boolean markedForDelete, LetterCacheProvider.DeliveryState deliveryState, String messageType, boolean localOnly) {
      super();
      this.id = id;
      this.letterUid = letterUid;
      this.read = read;
      this.markedForDelete = markedForDelete;
      this.deliveryState = deliveryState;
      this.messageType = messageType;
      this.localOnly = localOnly;
   }
}
