/*
 * Fetches the trust certificate from the KMS through KmsClient.signTrustCert and returns the
 * response extra on success, otherwise null.
 */
package de.welsarex.epostapp.mailbox.business.crypto;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.kms.KmsClient;
import de.welsarex.epostapp.rest.kms.json.JsonSignTrustCertResponse;

public class TrustCertFetcher {
   KmsClient api;

   public JsonSignTrustCertResponse fetchTrustCert() {
      ServiceResult result = this.api.signTrustCert();
      return result.success.booleanValue()?(JsonSignTrustCertResponse)result.data.extra:null;
   }
}
