/*
 * Creates a new AES key through the KeyCrypto in keyLoader, which must be assigned before
 * generateKey is called.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.keygeneration.KeyCrypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

public class AesKeyGenerator {
   private static final LogFactory.TaggedLogger log = LogFactory.getLogger(AesKeyGenerator.class);
   KeyCrypto keyLoader;

   public SecretKey generateKey() {
      try {
         return this.keyLoader.generateAesKey();
      } catch (NoSuchAlgorithmException e) {
         log.errorWithCause("Failure during AES key generation", e);
         return null;
      }
   }
}
