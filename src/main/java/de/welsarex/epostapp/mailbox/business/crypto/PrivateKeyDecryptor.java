/*
 * Turns an encrypted private key from the KMS back into a PrivateKey. Its cipher text and IV go
 * through CryptoManager.decryptAesCbcFromBase64 with the raw bytes of the given secret key, and
 * KeyCrypto parses the resulting bytes. Subclasses set keyLoader and cipher before use.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import de.welsarex.cipher.core.CryptoManager;
import de.welsarex.epostapp.rest.kms.json.JsonEncryptedPrivateKey;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.keygeneration.KeyCrypto;

import java.security.PrivateKey;

import javax.crypto.SecretKey;

public class PrivateKeyDecryptor {
   private static final LogFactory.TaggedLogger log = LogFactory.getLogger(PrivateKeyDecryptor.class);
   KeyCrypto keyLoader;
   CryptoManager cipher;

   /**
    * Keeps a cipher that is already set; otherwise takes the shared CryptoManager instance.
    */
   void ensureCipher() {
      CryptoManager current = this.cipher;
      if(current == null) {
         this.cipher = CryptoManager.getInstance();
      }

   }

   // Decrypts the private key with the given AES key; returns null on missing input or failure.
   public PrivateKey decryptPrivateKey(JsonEncryptedPrivateKey encryptedKey, SecretKey secretKey) {
      if(encryptedKey != null && secretKey != null) {
         String cipherText = encryptedKey.getCipher();
         String iv = encryptedKey.getIv();
         // Empty strings are rejected before any decryption. A wrong key or bad data shows up as
         // an exception, which is caught below.
         if(!cipherText.isEmpty() && !iv.isEmpty()) {
            try {
               byte[] decrypted = this.cipher.decryptAesCbcFromBase64(cipherText, secretKey.getEncoded(), iv);
               return this.keyLoader.toPrivateKey(decrypted);
            } catch (Exception e) {
               log.errorWithCause("decryptUserPrivateKey Error", e);
               return null;
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }
}
