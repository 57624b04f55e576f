/*
 * Robolectric tests of the cipher core. They cover AES in ECB and CBC modes round-tripping through
 * Base64 and RSA encryption checked against the JDK cipher. They also cover refusal of wrong, null
 * or malformed keys, and a stream that CipherProcessor stores encrypted and AttachmentCipher
 * restores with the recorded IV.
 */
package de.welsarex.cipher.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a library test: it needs no more than a plain application
@Config(application = Application.class)
public class CryptoManagerTest {

    /**
     * 32 ASCII bytes, so a 256-bit AES key; every test uses this same key.
     */
    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    /**
     * 16 bytes, the AES block size that CBC needs for its IV.
     */
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CryptoManager crypto = CryptoManager.getInstance();

    @Test
    public void aesRoundTripsThroughBase64() {
        String ecb = crypto.encryptAesEcbStringToBase64("Brief an Frau Müller", KEY);
        assertEquals("Brief an Frau Müller", crypto.decryptAesEcbBase64ToString(ecb, KEY));
        // The byte-level decrypt must return the UTF-8 encoding, so the umlaut survives the round
        // trip in both forms.
        assertArrayEquals("Brief an Frau Müller".getBytes(StandardCharsets.UTF_8), crypto.decryptAesEcbFromBase64(ecb, KEY));

        String cbc = crypto.encryptAesCbcToBase64("secret", KEY, IV);
        assertEquals("secret", crypto.decryptAesCbcFromBase64ToString(cbc, KEY, IV));
        // Base64 without padding and line breaks (flags 3)
        assertEquals(-1, cbc.indexOf('='));
        // The same key and plaintext under a different IV must give a different ciphertext, which
        // shows the IV is really applied.
        assertNotEquals(cbc, crypto.encryptAesCbcToBase64("secret", KEY, "0000000000000000".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void rsaEncryptsForThePrivateKeyHolder() throws Exception {
        // A fresh key pair for each run; only the public half goes to the code under test.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        byte[] encrypted = crypto.encryptRsa(KEY, pair.getPublic());

        // Decrypting with the JDK's PKCS#1 cipher pins down the padding that encryptRsa must use.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(KEY, cipher.doFinal(encrypted));
    }

    @Test
    public void wrongOrMissingKeyIsRefused() {
        String ecb = crypto.encryptAesEcbStringToBase64("text", KEY);
        byte[] otherKey = "ffffffffffffffffffffffffffffffff".getBytes(StandardCharsets.US_ASCII);

        // Decrypting with a different key must fail as SecurityException rather than return
        // garbage.
        assertThrows(SecurityException.class, () -> crypto.decryptAesEcbFromBase64(ecb, otherKey));
        assertThrows(IllegalArgumentException.class, () -> crypto.decryptAesEcbFromBase64(ecb, null));
        // A 3-byte key is not a valid AES length, and encryption must report this as
        // SecurityException too.
        assertThrows(SecurityException.class, () -> crypto.encryptAesEcbToBase64(new byte[]{1}, new byte[]{1, 2, 3}));
    }

    @Test
    public void downloadedContentIsKeptEncryptedAndReadBack() throws Exception {
        byte[] pdf = "%PDF-1.4 letter".getBytes(StandardCharsets.US_ASCII);
        // The result carries both the written file and the IV, and decryption below needs both.
        CipherInfo stored = CipherProcessor.getInstance().process(folder.getRoot(), new ByteArrayInputStream(pdf), KEY);

        byte[] onDisk = Files.readAllBytes(stored.getFile().toPath());
        // Comparing the bytes as strings shows that the file holds something other than the plain
        // PDF.
        assertNotEquals(new String(pdf, StandardCharsets.US_ASCII), new String(onDisk, StandardCharsets.US_ASCII));
        File plain = AttachmentCipher.getInstance().decryptToDirectory(folder.getRoot(), stored.getFile(), KEY, stored.getIv());
        assertArrayEquals(pdf, Files.readAllBytes(plain.toPath()));
    }
}
