package de.welsarex.keygeneration;

import android.content.Context;

public final class KeyManagerSingleton extends KeyManager {

    private static KeyManagerSingleton instance;

    private KeyManagerSingleton() {
    }

    /**
     * Built once on the application context; the first call makes the install's key if none exists.
     */
    public static synchronized KeyManagerSingleton getInstance(Context context) {
        if (instance == null) {
            KeyManagerSingleton manager = new KeyManagerSingleton();
            manager.init(context.getApplicationContext());
            instance = manager;
        }
        return instance;
    }
}
