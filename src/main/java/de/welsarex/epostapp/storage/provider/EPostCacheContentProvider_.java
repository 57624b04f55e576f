package de.welsarex.epostapp.storage.provider;

import de.welsarex.keygeneration.KeyManagerSingleton;

/**
 * Content provider used to access EPost cache data, stored in an sqlite database.
 */
public final class EPostCacheContentProvider_ extends BaseCacheProvider {


    private void setup() {
        // keyHolder must be set before refresh(), because opening the database reads the secret
        // key from it.
        keyHolder = KeyManagerSingleton.getInstance(getContext());
        refresh();
    }

    @Override
    public boolean onCreate() {
        // setup() runs before super.onCreate(), so the database is opened here when the keys are
        // available; the base onCreate only returns true.
        setup();
        return super.onCreate();
    }
}
