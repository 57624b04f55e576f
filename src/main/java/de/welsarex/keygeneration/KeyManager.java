package de.welsarex.keygeneration;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Holds the per-install secret of the app (attachment files, encrypted responses, cache database
 * password). The secret is made on the first launch and kept in its own preferences file, apart
 * from the app preferences that a sync clears. The key flag says the user chose to bind the key to
 * the device's key chain (a secured lock screen); when that lock screen is gone, loadKey resets the
 * key to a simple one and asks the listener to show the reset hint.
 */
public class KeyManager {

    static final String STORE_NAME = "de.welsarex.keygeneration";
    static final String SECRET = "secret";
    static final String KEY_FLAG = "keyFlag";
    static final int KEY_LENGTH = 32;

    protected Context context;
    private SharedPreferences store;
    private SecretCipher listener;
    private volatile byte[] secretKey;
    private volatile boolean initialized;

    /**
     * Opens the key store and makes the secret when this install has none yet.
     */
    protected void init(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        if (!hasKey()) {
            generateKey();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasKey() {
        return store.contains(SECRET);
    }

    public void start() throws KeyGenerationException {
        if (!hasKey()) {
            throw new KeyGenerationException("no key");
        }
        loadKey();
    }

    /**
     * Loads the secret into memory; a missing one is made anew, which is a key change the listener
     * is told of.
     */
    public synchronized void loadKey() throws KeyGenerationException {
        if (hasKeyFlag() && !isKeyChainAvailable()) {
            setKeyFlag(false);
            if (listener != null) {
                listener.enableSecurityResetHint();
            }
        }
        boolean changed = false;
        if (!hasKey()) {
            generateKey();
            changed = true;
        }
        try {
            secretKey = Base64.decode(store.getString(SECRET, ""), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new KeyGenerationException("stored key unreadable", e);
        }
        initialized = true;
        if (changed && listener != null) {
            listener.onSync();
        }
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    /**
     * The secret as hex, used as the cache database password; null until the key is loaded.
     */
    public String getSecretKeyString() {
        byte[] key = secretKey;
        if (key == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(key.length * 2);
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public Boolean hasKeyFlag() {
        return store.getBoolean(KEY_FLAG, false);
    }

    public void setKeyFlag(Boolean keyFlag) {
        store.edit().putBoolean(KEY_FLAG, Boolean.TRUE.equals(keyFlag)).commit();
    }

    /**
     * Drops the key copy held for the key chain; the next loadKey reads it again under the
     * current key flag.
     */
    public synchronized void deleteKeyFromKeyChain() {
        secretKey = null;
    }

    /**
     * The key chain is usable when the device has a secured lock screen.
     */
    public boolean isKeyChainAvailable() throws KeyGenerationException {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }

    public void setListener(SecretCipher listener) {
        this.listener = listener;
    }

    private void generateKey() {
        byte[] key = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(key);
        store.edit().putString(SECRET, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
    }
}
