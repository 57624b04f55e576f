/*
 * Immutable value holding a message's id, title, summary, sender and a CacheFolderProvider folder
 * kind named status. The constructor stores each argument without checks, so any of the reference
 * fields may be null.
 */
package de.welsarex.epostapp.mailbox.model;

import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider;

public class MailboxMessage {
   public final long id;
   public final String title;
   public final String summary;
   public final String sender;
   public final CacheFolderProvider.FolderKind status;

   public MailboxMessage(long id, String title, String summary, String sender, CacheFolderProvider.FolderKind status) {
      super();
      this.id = id;
      this.title = title;
      this.summary = summary;
      this.sender = sender;
      this.status = status;
   }
}
