/*
 * Wraps an AES key for sending: it fetches the trust certificate from a TrustCertFetcher, rebuilds
 * its RSA public key with KeyCrypto and encrypts the raw key bytes through CryptoManager.
 * Subclasses fill the three package-private fields before encryptAesKey is called.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.util.Base64;

import de.welsarex.cipher.core.CryptoManager;
import de.welsarex.epostapp.rest.kms.json.JsonSignTrustCertResponse;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.keygeneration.KeyCrypto;

import java.security.PublicKey;

import javax.crypto.SecretKey;

public class AesKeyEncryptor {
   private static final LogFactory.TaggedLogger log = LogFactory.getLogger(AesKeyEncryptor.class);
   TrustCertFetcher certService;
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

   // Encrypts the AES key with the trust certificate's RSA public key and returns it Base64-encoded.
   public String encryptAesKey(SecretKey aesKey) {
      JsonSignTrustCertResponse certResponse = this.certService.fetchTrustCert();
      // No certificate gives null. Any exception while building the key or encrypting, including
      // one from a null aesKey, is logged and also gives null. Flag 0 is Base64.DEFAULT.
      if(certResponse != null) {
         try {
            String modulus = certResponse.getModulus();
            String publicExponent = certResponse.getPublicExponent();
            PublicKey publicKey = this.keyLoader.toPublicKey(modulus, publicExponent);
            byte[] encrypted = this.cipher.encryptRsa(aesKey.getEncoded(), publicKey);
            return Base64.encodeToString(encrypted, 0);
         } catch (Exception e) {
            log.errorWithCause("Failure during AES key encryption", e);
            return null;
         }
      } else {
         return null;
      }
   }
}
