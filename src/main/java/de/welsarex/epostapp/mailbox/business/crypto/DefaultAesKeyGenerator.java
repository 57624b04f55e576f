/*
 * AesKeyGenerator built only through create. The constructor sets the inherited keyLoader from
 * KeyCryptoFactory.create, using the same Context, before the instance is returned.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.content.Context;

import de.welsarex.keygeneration.KeyCryptoFactory;

public final class DefaultAesKeyGenerator extends AesKeyGenerator {
   private Context context;

   private DefaultAesKeyGenerator(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static DefaultAesKeyGenerator create(Context context) {
      return new DefaultAesKeyGenerator(context);
   }

   private void initDependencies() {
      this.keyLoader = KeyCryptoFactory.create(this.context);
   }
}
