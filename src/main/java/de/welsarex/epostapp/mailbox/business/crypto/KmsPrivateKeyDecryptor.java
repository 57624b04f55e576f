/*
 * Builds a PrivateKeyDecryptor from a context. The constructor sets its KeyCrypto from
 * KeyCryptoFactory and its cipher to the shared CryptoManager, so instances from create are ready
 * to use.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.content.Context;

import de.welsarex.keygeneration.KeyCryptoFactory;

public final class KmsPrivateKeyDecryptor extends PrivateKeyDecryptor {
   private Context context;

   private KmsPrivateKeyDecryptor(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static KmsPrivateKeyDecryptor create(Context context) {
      return new KmsPrivateKeyDecryptor(context);
   }

   private void initDependencies() {
      this.keyLoader = KeyCryptoFactory.create(this.context);
      this.ensureCipher();
   }
}
