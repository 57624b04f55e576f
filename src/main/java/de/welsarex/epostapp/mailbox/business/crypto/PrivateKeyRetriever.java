package de.welsarex.epostapp.mailbox.business.crypto;

import de.welsarex.epostapp.rest.kms.json.JsonEncryptedPrivateKey;

import java.security.PrivateKey;

import javax.crypto.SecretKey;

public class PrivateKeyRetriever {
   AesKeyGenerator aesKeyGenerator;
   EncryptedPrivateKeyFetcher fetcher;
   PrivateKeyDecryptor decryptor;

   // Generates a transport AES key, fetches the private key encrypted with it and decrypts it.
   public PrivateKey retrievePrivateKey() {
      // The same aesKey must reach both calls. It is sent RSA-wrapped with the request, and the
      // response is decrypted with it. A null from any step ends as null.
      SecretKey aesKey = this.aesKeyGenerator.generateKey();
      JsonEncryptedPrivateKey encryptedKey = this.fetcher.fetchEncryptedPrivateKey(aesKey);
      return this.decryptor.decryptPrivateKey(encryptedKey, aesKey);
   }
}
