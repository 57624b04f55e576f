package de.welsarex.epostapp.di2;

import android.app.Application;
import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiConfiguration;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.api.Credentials;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.filetypes.AppInfo;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.rest.RestClientBase;
import de.welsarex.epostapp.security.CertificatePinningPolicy;
import de.welsarex.epostapp.storage.AccountStorage;
import de.welsarex.epostapp.storage.CredentialsStorage;
import de.welsarex.epostapp.tools.ssl.KeyStoreLoader;
import de.welsarex.epostapp.tools.ssl.ServerCertificateValidator;
import de.welsarex.keygeneration.KeyManagerSingleton;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

/**
 * This is part of the Dagger Dependency Injection framework.
 *
 * This class provides all objects that are globally needed.
 */
public abstract class AppModule {

    /**
     * Provides the cache directory of the app
     * @return a cache directory
     * @param application this is needed to get the Cache Directory
     */
    public static File provideCacheDir(Application application) {
        return application.getCacheDir();
    }

    public static byte[] provideKeyBytes(Application application) {
        // Wait for the key generation to finish.
        waitForKeyGeneration(application.getApplicationContext());

        byte[] secretKey = KeyManagerSingleton.getInstance(application).getSecretKey();
        if (secretKey == null) {
            throw new IllegalStateException("Secret key has not been generated");
        }
        return secretKey;
    }

    /**
     * Creates the device id from the {@link AppInfo}.
     *
     * @return the deviceId
     */
    public static String provideDeviceId() {
        return new AppInfo(EPostApplication.getInstance()).getUserAgent();
    }

    /**
     * Provides the {@link AccountStorage}
     * @param context the Android context
     */
    public static AccountStorage provideSecureStorage(Context context) {
        return new AccountStorage(context);
    }

    public static CertificatePinningPolicy providePinningPolicy(Context context) {
        return new ServerCertificateValidator(context);
    }

    /**
     * Creates the {@link ApiServiceImpl.ApiSettings} to configure our client
     *
     * @param context the Android context
     * @param storage the client's data storage
     * @return the ApiSettings
     */
    public static ApiServiceImpl.ApiSettings provideApiClientBuilder(Context context, AccountStorage storage) {
        RestClientBase restClient = RestClient.create(context);
        ConfigReader configuration = ConfigManager.getInstance(context);

        return ApiConfiguration.builder()
                .setCredentials(new Credentials(
                        configuration.getDevId(),
                        configuration.getAppId(),
                        configuration.getAppLicense()
                ))
                .setCacheDir(context.getCacheDir())
                .setEnvironment(configuration.getEnvironmentName())
                .setTokenStore(storage)
                .setDefaultScope(restClient.getAuthToken())
                .setUserCredentialsStore(new CredentialsStorage(SingletonAppPreferences.getInstance(context)))
                .build();
    }

    /**
     * Provides a flag for the TestMode.
     *
     * @return returns the TestMode, always false
     */
    public static boolean isTestMode() {
        return false;
    }

    /**
     * @param context   the Android context
     * @return  the configured flag for ignoring trust exceptions
     */
    public static boolean ignoresTrustExceptions(Context context) {
        return ConfigManager.getInstance(context).isIgnoreTrustExceptions();
    }


    public static KeyStore[] loadKeyStores(Context context) {
        try {
            return new KeyStore[]{KeyStoreLoader.loadKeyStore(context)};
        } catch (IOException | NoSuchProviderException | KeyStoreException e) {
            return new KeyStore[0];
        }

    }

    // we should wait for our KeyManager to finish generating the keys,
    // as we cannot ensure that this process is finished we poll for it
    private static void waitForKeyGeneration(Context context) {
        int counter = 0;

        // check up to 10 times whether the keys have been generated
        while (!KeyManagerSingleton.getInstance(context).isInitialized() && counter<10){
            try {
                // wait for 100ms between the checks
                Thread.sleep(100);
                counter++;
            } catch (InterruptedException e) {
                // finish waiting if another Thread has interrupted this one
                break;
            }
        }
    }
}
