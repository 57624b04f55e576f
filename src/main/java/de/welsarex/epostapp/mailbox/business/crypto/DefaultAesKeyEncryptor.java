/*
 * Builds an AesKeyEncryptor wired for the KMS: a KmsTrustCertFetcher and a KeyCrypto from the
 * factory, both made from the given context, plus the shared CryptoManager. The private
 * constructor runs this wiring, so an instance from create is ready to use.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.content.Context;

import de.welsarex.keygeneration.KeyCryptoFactory;

public final class DefaultAesKeyEncryptor extends AesKeyEncryptor {
   private Context context;

   private DefaultAesKeyEncryptor(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static DefaultAesKeyEncryptor create(Context context) {
      return new DefaultAesKeyEncryptor(context);
   }

   private void initDependencies() {
      this.certService = KmsTrustCertFetcher.create(this.context);
      this.keyLoader = KeyCryptoFactory.create(this.context);
      this.ensureCipher();
   }
}
