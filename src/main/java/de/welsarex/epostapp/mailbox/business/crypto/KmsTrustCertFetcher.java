/*
 * Builds a TrustCertFetcher whose KmsClient comes from KmsManager.getInstance for the given
 * context; create is the only way to obtain one.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import android.content.Context;

import de.welsarex.epostapp.rest.kms.KmsClient;
import de.welsarex.epostapp.rest.kms.KmsManager;

public final class KmsTrustCertFetcher extends TrustCertFetcher {
   private Context context;

   private KmsTrustCertFetcher(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static KmsTrustCertFetcher create(Context context) {
      return new KmsTrustCertFetcher(context);
   }

   private void initDependencies() {
      KmsClient client = KmsManager.getInstance(this.context);
      this.api = client;
   }
}
