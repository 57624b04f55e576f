package de.welsarex.epostapp.di2;

import android.content.Context;

import de.welsarex.epostapp.storage.data.LetterRepository;
import de.welsarex.epostapp.storage.data.LetterRepositoryImpl;
import de.welsarex.epostapp.storage.data.RestListLoader;
import de.welsarex.epostapp.storage.data.RestListLoaderImpl;

/**
 * This is part of the Dagger Dependency Injection framework.
 *
 * This class provides the storage objects
 */
public abstract class StorageModule {

    /**
     * Provides the {@link LetterRepository}
     * @param context the Android context
     * @return the Storage Repository
     */
    public static LetterRepository provideStorageRepository(Context context) {
        return LetterRepositoryImpl.getInstance_(context);
    }

    /**
     * Provides the {@link RestListLoader}
     *
     * @param context the Android context
     * @return the Entity Store
     */
    public static RestListLoader provideEntityStore(Context context) {
        return RestListLoaderImpl.getInstance_(context);
    }
}
