// Stand-in (test scope): the portal key server (/kms) the app fetches its keys from. It hands out the
// transport certificate (RSA modulus and exponent) and returns the account's private key encrypted with the
// AES transport key the app sends RSA-wrapped. It also makes the accounts' certificates and the CMS
// enveloped data of encrypted attachments, so that the app's own decryption has real work to do.
package stubs.server;

import com.google.gson.JsonObject;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.StandInServers.Fail;
import stubs.server.StandInServers.Req;
import stubs.server.StandInServers.Res;

final class PortalStandIn {

    private static final String RSA_OID = "1.2.840.113549.1.1.1";
    private final StandInServers servers;

    PortalStandIn(StandInServers servers) throws IOException {
        this.servers = servers;
        servers.serve(StandInServers.PORTAL_PORT,
                StandInServers.route("GET", "/kms/signtrust/publiccert", req -> publicCert()),
                StandInServers.route("POST", "/kms/keys/encryptedPrivateKey", this::encryptedPrivateKey));
    }

    private Res publicCert() {
        RSAPublicKey key = (RSAPublicKey) servers.store.transportKeys.getPublic();
        JsonObject body = new JsonObject();
        body.addProperty("modulus", key.getModulus().toString(16));
        body.addProperty("publicExponent", key.getPublicExponent().toString(16));
        return Res.json(200, body);
    }

    private Res encryptedPrivateKey(Req req) throws GeneralSecurityException {
        Store.Account account = servers.token(req).account;
        JsonObject wrapped = req.json().getAsJsonObject("encryptedTransportKey");
        if (wrapped == null || !wrapped.has("cipher") || !wrapped.has("cipherAlgo") || !RSA_OID.equals(wrapped.get("cipherAlgo").getAsString())) {
            throw new Fail(400, "invalid_request", "encryptedTransportKey must hold an RSA-wrapped key");
        }
        byte[] aesKey;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, servers.store.transportKeys.getPrivate());
            aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(wrapped.get("cipher").getAsString()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Fail(400, "invalid_request", "the transport key cannot be unwrapped");
        }
        if (aesKey.length != 16 && aesKey.length != 24 && aesKey.length != 32) {
            throw new Fail(400, "invalid_request", "the transport key is no AES key");
        }
        byte[] iv = new byte[16];
        Store.RANDOM.nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        JsonObject payload = new JsonObject();
        // aes128-CBC, aes192-CBC, aes256-CBC
        payload.addProperty("cipherAlgo", "2.16.840.1.101.3.4.1." + (aesKey.length == 16 ? 2 : aesKey.length == 24 ? 22 : 42));
        payload.addProperty("iv", Base64.getEncoder().encodeToString(iv));
        payload.addProperty("cipher", Base64.getEncoder().encodeToString(aes.doFinal(account.keys.getPrivate().getEncoded())));
        JsonObject body = new JsonObject();
        body.add("encryptedPrivateKey", payload);
        return Res.json(200, body);
    }

    static X509Certificate selfSigned(KeyPair keys, String dn) throws Exception {
        X500Name name = new X500Name(dn);
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86_400_000L),
                new Date(now + 365L * 86_400_000L), name, keys.getPublic());
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** A multipart/mixed body whose first part is the file, base64-encoded: what the app reads after the CMS layer. */
    static byte[] mimePart(String filename, String contentType, byte[] data) {
        String boundary = "stand-in-" + Store.randomId();
        String mime = "--" + boundary + "\r\n"
                + "Content-Type: " + contentType + "; name=\"" + filename + "\"\r\n"
                + "Content-Disposition: attachment; filename=\"" + filename + "\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + Base64.getMimeEncoder().encodeToString(data) + "\r\n"
                + "--" + boundary + "--\r\n";
        return mime.getBytes(StandardCharsets.US_ASCII);
    }

    /** CMS enveloped data (AES-128-CBC content key, RSA key transport) for the certificate's owner. */
    static byte[] envelope(byte[] content, X509Certificate recipient) throws Exception {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient));
        return generator.generate(new CMSProcessableByteArray(content), new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded();
    }
}
