/*
 * Loads the bundled trust store from a raw resource, choosing both the keystore type and the
 * resource from one config flag: BKS with the test resource when set, otherwise UBER from the SC
 * provider with the regular resource.
 */
package de.welsarex.epostapp.tools.ssl;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

public class KeyStoreLoader {

  private static KeyStore getKeyStoreInstance(final Context context)
        throws NoSuchProviderException, KeyStoreException {
    if (!ConfigManager.getInstance(context).isUseBksCertKeystore()) {
      // Throws NoSuchProviderException if no provider named SC is registered.
      return KeyStore.getInstance("UBER", "SC");
    } else {
      return KeyStore.getInstance("BKS");
    }
  }

  private static int getKeyStoreResId(final Context context) {
    if (ConfigManager.getInstance(context).isUseBksCertKeystore()) {
      return R.raw.epostserverbksfortest;
    } else {
      return R.raw.epostserver;
    }
  }

  public static KeyStore loadKeyStore(final Context context)
        throws IOException, NoSuchProviderException, KeyStoreException {
    final KeyStore uberKeyStore = getKeyStoreInstance(context);
    // trusted certificates are bundled as a raw resource
    int resourceId = getKeyStoreResId(context);
    final InputStream in = context.getResources().openRawResource(resourceId);
    try {
      final char[] password = context.getString(R.string.const_epostserver_sslkeystorepassword)
            .toCharArray();
      // Checked load errors are rethrown as RuntimeException, while the stream is still closed in
      // finally; an IOException from close itself propagates to the caller.
      uberKeyStore.load(in, password);
    }
    catch (IOException | CertificateException | NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    finally {
      in.close();
    }
    return uberKeyStore;
  }

}
