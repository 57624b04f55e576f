// Stand-in (test scope): the in-memory state behind the stand-in servers for the app's login, mailbox,
// send, key (portal), safe and imprint services, which cannot be had here. Seeded from stubs/servers/seed.json;
// attachment and document bytes (PDF, PNG, text) and all keys are made when the stand-ins start.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Store {

    static final SecureRandom RANDOM = new SecureRandom();

    public final JsonObject seed;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    /** refresh_token -> the token it was issued with; logging out that token revokes it too. */
    public final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    public final KeyPair transportKeys;

    public static final class Account {
        public String user, password, idLevel;
        public boolean billable;
        public List<String> scopes = new ArrayList<>();
        public JsonObject identity;
        public final Map<String, JsonObject> folders = new LinkedHashMap<>(); // id -> {name, id, type}
        public final Map<String, Letter> letters = new LinkedHashMap<>();
        public SafeFolder safeRoot;
        public final Map<String, Doc> docs = new LinkedHashMap<>();
        public KeyPair keys;
        public java.security.cert.X509Certificate certificate;

        public List<Letter> lettersIn(String folderId) {
            List<Letter> result = new ArrayList<>();
            for (Letter letter : letters.values()) if (letter.folder.equals(folderId)) result.add(letter);
            return result;
        }
    }

    public static final class Letter {
        public String id, folder, coverLetter = "";
        public JsonObject envelope;
        public final List<Attachment> attachments = new ArrayList<>();

        public String state() { return envelope.get("letterState").getAsString(); }
        public String messageType() {
            JsonObject type = envelope.getAsJsonObject("letterType");
            return type == null || !type.has("messageType") ? "" : type.get("messageType").getAsString().toUpperCase(Locale.ROOT);
        }
    }

    public static final class Attachment {
        public String id, filename, contentType;
        public byte[] data;
        public String cid; // the content id a cover letter's "cid:" image names, null for none
        public boolean encrypted, inline;
        public int failWith; // an HTTP status a test lets the content download answer with, 0 for none
    }

    public static final class SafeFolder {
        public String id, name, parentId;
        public final List<SafeFolder> subfolders = new ArrayList<>();
        public final List<String> documents = new ArrayList<>();
    }

    public static final class Doc {
        public String id, folderId, name, contentType;
        public byte[] data;
        public long created, modified;
    }

    public static final class Token {
        public String value;
        public Account account;
        public long expiresAt;
        public boolean revoked;
        public List<String> scopes;
    }

    Store(File seedFile) throws Exception {
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        transportKeys = rsaKeys();
        for (JsonElement e : seed.getAsJsonArray("accounts")) addAccount(e.getAsJsonObject());
    }

    private void addAccount(JsonObject a) throws Exception {
        Account account = new Account();
        account.user = a.get("user").getAsString();
        account.password = a.get("password").getAsString();
        account.idLevel = a.get("idLevel").getAsString();
        account.billable = a.get("billable").getAsBoolean();
        for (JsonElement s : a.getAsJsonArray("scopes")) account.scopes.add(s.getAsString());
        account.identity = a.getAsJsonObject("identity");
        account.keys = rsaKeys();
        account.certificate = PortalStandIn.selfSigned(account.keys, "CN=" + account.user);
        for (JsonElement f : a.getAsJsonArray("folders")) {
            JsonObject folder = f.getAsJsonObject();
            account.folders.put(folder.get("id").getAsString(), folder);
        }
        accounts.put(account.user.toLowerCase(Locale.ROOT), account);
        for (JsonElement l : a.getAsJsonArray("letters")) {
            JsonObject spec = l.getAsJsonObject();
            Letter letter = newLetter(account, spec.get("folder").getAsString(), spec.getAsJsonObject("envelope").deepCopy());
            if (spec.has("id")) {
                account.letters.remove(letter.id);
                letter.id = spec.get("id").getAsString();
                letter.envelope.addProperty("letterId", letter.id);
                account.letters.put(letter.id, letter);
            }
            letter.coverLetter = spec.has("coverLetter") ? spec.get("coverLetter").getAsString() : "";
            if (spec.has("attachments")) {
                for (JsonElement at : spec.getAsJsonArray("attachments")) {
                    JsonObject as = at.getAsJsonObject();
                    Attachment att = addAttachment(account, letter, as.get("filename").getAsString(), as.get("contentType").getAsString(),
                            content(as), as.has("encrypted") && as.get("encrypted").getAsBoolean());
                    att.cid = as.has("cid") ? as.get("cid").getAsString() : null;
                    att.inline = as.has("inline") && as.get("inline").getAsBoolean();
                }
            }
        }
        if (a.has("safe")) account.safeRoot = addSafeFolder(account, a.getAsJsonObject("safe"), null);
    }

    private SafeFolder addSafeFolder(Account account, JsonObject spec, String parentId) throws IOException {
        SafeFolder folder = new SafeFolder();
        folder.id = spec.get("id").getAsString();
        folder.name = spec.get("name").getAsString();
        folder.parentId = parentId;
        if (spec.has("documents")) {
            for (JsonElement d : spec.getAsJsonArray("documents")) {
                JsonObject ds = d.getAsJsonObject();
                Doc doc = new Doc();
                doc.id = ds.get("id").getAsString();
                doc.folderId = folder.id;
                doc.name = ds.get("name").getAsString();
                doc.contentType = ds.get("contentType").getAsString();
                doc.data = content(ds);
                doc.created = parseDate(ds.get("created").getAsString()).getTime();
                doc.modified = ds.has("modified") ? parseDate(ds.get("modified").getAsString()).getTime() : doc.created;
                account.docs.put(doc.id, doc);
                folder.documents.add(doc.id);
            }
        }
        if (spec.has("subfolders")) {
            for (JsonElement s : spec.getAsJsonArray("subfolders")) folder.subfolders.add(addSafeFolder(account, s.getAsJsonObject(), folder.id));
        }
        return folder;
    }

    /** A new letter in the folder; the server sets id, state, draft flag and the attachment flags. */
    Letter newLetter(Account account, String folder, JsonObject envelope) {
        Letter letter = new Letter();
        letter.id = randomId();
        letter.folder = folder;
        letter.envelope = envelope;
        envelope.addProperty("letterId", letter.id);
        if (!envelope.has("letterState")) {
            envelope.addProperty("letterState", "drafts".equals(folder) ? "DRAFT" : "sent".equals(folder) ? "SENT" : "RECEIVED");
        }
        envelope.addProperty("isDraft", "DRAFT".equals(letter.state()));
        if (!envelope.has("sentDate")) envelope.addProperty("sentDate", formatDate(new Date()));
        if (!envelope.has("read")) envelope.addProperty("read", !"RECEIVED".equals(letter.state()));
        for (String list : new String[]{"recipients", "recipientsInCopy", "recipientsPrinted"}) {
            if (!envelope.has(list)) envelope.add(list, new com.google.gson.JsonArray()); // a server sends each address list, empty or not
        }
        updateAttachmentFlags(letter);
        account.letters.put(letter.id, letter);
        return letter;
    }

    Attachment addAttachment(Account account, Letter letter, String filename, String contentType, byte[] data, boolean encrypt) throws Exception {
        Attachment att = new Attachment();
        att.id = randomId();
        att.filename = filename;
        att.contentType = contentType;
        att.data = data;
        if (encrypt) {
            att.encrypted = true;
            att.data = PortalStandIn.envelope(PortalStandIn.mimePart(filename, contentType, data), account.certificate);
            att.contentType = "application/pkcs7-mime";
            att.filename = "smime.p7m";
        }
        letter.attachments.add(att);
        updateAttachmentFlags(letter);
        return att;
    }

    static void updateAttachmentFlags(Letter letter) {
        boolean encrypted = false;
        for (Attachment a : letter.attachments) encrypted |= a.encrypted;
        letter.envelope.addProperty("hasAttachments", !letter.attachments.isEmpty());
        letter.envelope.addProperty("encryptedAttachment", encrypted);
    }

    /** Seeded bytes: "pdf" = list of page texts, "png" = a solid colour "#rrggbb", "text" = plain text. */
    static byte[] content(JsonObject spec) throws IOException {
        if (spec.has("pdf")) {
            List<String> pages = new ArrayList<>();
            for (JsonElement p : spec.getAsJsonArray("pdf")) pages.add(p.getAsString());
            return pdf(pages);
        }
        if (spec.has("png")) return png(32, 32, Integer.parseInt(spec.get("png").getAsString().substring(1), 16));
        return spec.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] pdf(List<String> pages) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // pdfbox's bundled font, so that no system font lookup runs
            PDFont font = PDType0Font.load(doc, PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(doc, page)) {
                    stream.beginText();
                    stream.setFont(font, 14);
                    stream.newLineAtOffset(72, 700);
                    stream.showText(text);
                    stream.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    static int pdfPages(byte[] data) {
        try (PDDocument doc = PDDocument.load(data)) {
            return doc.getNumberOfPages();
        } catch (IOException e) {
            return 1;
        }
    }

    /** A solid-colour RGB PNG, written by hand (signature, IHDR, IDAT, IEND). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", idat.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, RANDOM);
        return generator.generateKeyPair();
    }

    static String randomId() {
        return new BigInteger(80, RANDOM).toString(36);
    }

    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static Date parseDate(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).parse(value);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad date in seed: " + value, e);
        }
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) array.add(v);
        return array;
    }
}
