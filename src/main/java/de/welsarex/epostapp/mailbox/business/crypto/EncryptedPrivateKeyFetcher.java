/*
 * Asks the KMS for a private key encrypted under a given AES key. The AES key is first wrapped by
 * the AesKeyEncryptor, and the result is sent as returned through KmsClient.signTrustPrivateKey.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.kms.KmsClient;
import de.welsarex.epostapp.rest.kms.json.JsonEncryptedPrivateKey;
import de.welsarex.epostapp.rest.kms.json.JsonSignTrustPrivateKeyResponse;

import javax.crypto.SecretKey;

public class EncryptedPrivateKeyFetcher {
   AesKeyEncryptor encryptor;
   KmsClient api;

   public JsonEncryptedPrivateKey fetchEncryptedPrivateKey(SecretKey aesKey) {
      String encryptedAesKey = this.encryptor.encryptAesKey(aesKey);
      ServiceResult result = this.api.signTrustPrivateKey(encryptedAesKey);
      JsonEncryptedPrivateKey encryptedKey;
      // On success the response extra is cast to JsonSignTrustPrivateKeyResponse. A failed call
      // gives null, which decryptPrivateKey then turns into a null key.
      if(result.success) {
         encryptedKey = ((JsonSignTrustPrivateKeyResponse)result.data.extra).getEncryptedPrivateKey();
      } else {
         encryptedKey = null;
      }

      return encryptedKey;
   }
}
