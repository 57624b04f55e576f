/*
 * Starts a KeyManager on the Robolectric application context to check how the install key is
 * created and loaded. init followed by start gives a 32-byte key, and a second manager on the same
 * store loads that same key. A key flag stored without a key chain is cleared on start, and the
 * reset hint is raised through the listener.
 */
package de.welsarex.keygeneration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install's key: made on the first launch, kept over later launches, reset when its key chain is gone. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private KeyManager launch() {
        KeyManager manager = new KeyManager();
        manager.init(context);
        return manager;
    }

    @Test
    public void theFirstLaunchMakesAKeyThatLaterLaunchesLoad() throws Exception {
        // the app's own start has made this install's key already: start as a fresh install
        context.getSharedPreferences(KeyManager.STORE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // Right after init the key is present, but the manager is not initialized until start()
        // runs.
        KeyManager first = launch();
        assertTrue(first.hasKey());
        assertFalse(first.isInitialized());
        first.start();
        assertTrue(first.isInitialized());
        assertEquals(32, first.getSecretKey().length);
        // The string form is twice the byte count: 64 characters for the 32-byte key.
        assertEquals(64, first.getSecretKeyString().length());

        KeyManager later = launch();
        later.start();
        // A new manager reads the same preferences, so its start must load the existing key, not
        // make a new one.
        assertArrayEquals(first.getSecretKey(), later.getSecretKey());
    }

    @Test
    public void aKeyFlagWithoutKeyChainIsClearedAndTheResetHintAsked() throws Exception {
        KeyManager manager = launch();
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] hint = {false};
        manager.setListener(new SecretCipher() {
            public void onSync() {}
            public void enableSecurityResetHint() { hint[0] = true; }
        });
        // Only the flag is set before start, with no key chain stored alongside it.
        manager.setKeyFlag(true);
        manager.start();
        assertFalse(manager.hasKeyFlag());
        assertTrue(hint[0]);
        assertTrue(manager.isInitialized());
    }
}
