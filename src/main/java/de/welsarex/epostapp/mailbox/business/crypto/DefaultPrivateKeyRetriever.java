/*
 * Builds a PrivateKeyRetriever whose generator, fetcher and decryptor are all created from one
 * context during construction, so retrievePrivateKey can be called at once on the instance
 * returned by create.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.content.Context;

public final class DefaultPrivateKeyRetriever extends PrivateKeyRetriever {
   private Context context;

   private DefaultPrivateKeyRetriever(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static DefaultPrivateKeyRetriever create(Context context) {
      return new DefaultPrivateKeyRetriever(context);
   }

   private void initDependencies() {
      this.aesKeyGenerator = DefaultAesKeyGenerator.create(this.context);
      this.fetcher = KmsEncryptedPrivateKeyFetcher.create(this.context);
      this.decryptor = KmsPrivateKeyDecryptor.create(this.context);
   }
}
