/*
 * Builds an EncryptedPrivateKeyFetcher from a context: its encryptor is a DefaultAesKeyEncryptor
 * and its API is the KmsClient from KmsManager.getInstance. The private constructor does this
 * wiring, so instances come only from create.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.content.Context;

import de.welsarex.epostapp.rest.kms.KmsClient;
import de.welsarex.epostapp.rest.kms.KmsManager;

public final class KmsEncryptedPrivateKeyFetcher extends EncryptedPrivateKeyFetcher {
   private Context context;

   private KmsEncryptedPrivateKeyFetcher(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static KmsEncryptedPrivateKeyFetcher create(Context context) {
      return new KmsEncryptedPrivateKeyFetcher(context);
   }

   private void initDependencies() {
      this.encryptor = DefaultAesKeyEncryptor.create(this.context);
      KmsClient client = KmsManager.getInstance(this.context);
      this.api = client;
   }
}
