package de.welsarex.epostapp.tools;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;

import org.a.a.b.c;

public final class StoragePathsSingleton
        extends StoragePaths {

    private Context applicationContext;

    private static StoragePathsSingleton instance;

    private StoragePathsSingleton(Context context) {
        super();
        this.applicationContext = context;
    }

    public static StoragePathsSingleton getInstance(Context context) {
        if (StoragePathsSingleton.instance == null) {
            c before = c.a((c) null);
            StoragePathsSingleton.instance = new StoragePathsSingleton(context.getApplicationContext());
            StoragePathsSingleton.instance.init();
            c.a(before);
        }
        return (StoragePathsSingleton) StoragePathsSingleton.instance;
    }

    private void init() {
        this.config = ConfigManager.getInstance(this.applicationContext);
        this.context = this.applicationContext;
    }

}
