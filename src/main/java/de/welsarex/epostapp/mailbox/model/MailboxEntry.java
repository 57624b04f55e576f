package de.welsarex.epostapp.mailbox.model;

import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

/**
 * Immutable holder for one mailbox entry. Nothing is validated, so name, kind and path may be
 * null.
 */
public class MailboxEntry {
   public final long id;
   public final String name;
   public final boolean unread;
   public final boolean flagged;
   public final LetterCacheProvider.DeliveryState kind;
   public final String path;
   public final boolean pinned;

   public MailboxEntry(long id, String name, boolean unread, boolean flagged, LetterCacheProvider.DeliveryState kind, String path, boolean pinned) {
      super();
      this.id = id;
      this.name = name;
      this.unread = unread;
      this.flagged = flagged;
      this.kind = kind;
      this.path = path;
      this.pinned = pinned;
   }
}
