// Stand-in (test scope): the mailbox API (service document, identity, folders, folder content, letters,
// cover letters, attachments) and the send API (postage price, send). All of it is keyed by the access
// token's account; what the app stores is kept in Store and served back.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServers.Fail;
import stubs.server.StandInServers.Req;
import stubs.server.StandInServers.Res;

import static stubs.server.StandInServers.route;

final class MailboxStandIn {

    private static final String MAILBOX = "http://localhost:" + StandInServers.MAILBOX_PORT;
    private static final String SEND = "http://localhost:" + StandInServers.SEND_PORT;
    private final StandInServers servers;
    private final Store store;

    MailboxStandIn(StandInServers servers) throws IOException {
        this.servers = servers;
        this.store = servers.store;
        servers.serve(StandInServers.MAILBOX_PORT,
                route("GET", "/", this::serviceDocument),
                route("GET", "/me/identity", req -> new Res(200, "application/vnd.epost-userIdentity+json; charset=utf-8",
                        StandInServers.GSON.toJson(account(req).identity).getBytes(StandardCharsets.UTF_8))),
                route("GET", "/folders", this::folders),
                route("POST", "/folders", this::createFolder),
                route("GET", "/folders/([^/]+)/letters", this::folderContent),
                route("POST", "/letters", this::createLetter),
                route("GET", "/letters/([^/]+)", this::letter),
                route("DELETE", "/letters/([^/]+)", req -> {
                    Store.Account account = account(req);
                    account.letters.remove(letter(account, req.param(1)).id);
                    return Res.empty();
                }),
                route("PUT", "/letters/([^/]+)/folders", this::moveLetter),
                route("GET", "/letters/([^/]+)/coverletter", req -> new Res(200, "text/plain; charset=utf-8",
                        letter(account(req), req.param(1)).coverLetter.getBytes(StandardCharsets.UTF_8))),
                route("PUT", "/letters/([^/]+)/coverletter", req -> {
                    draft(account(req), req.param(1)).coverLetter = req.text();
                    return Res.empty();
                }),
                route("POST", "/letters/([^/]+)/attachments", this::upload),
                route("GET", "/letters/([^/]+)/attachments/([^/]+)/content", this::attachmentContent),
                route("DELETE", "/trash/([^/]+)", this::trash));
        servers.serve(StandInServers.SEND_PORT,
                route("POST", "/letters/([^/]+)/postage-info", this::postage),
                route("POST", "/letters/([^/]+)/send", this::send));
    }

    private Store.Account account(Req req) {
        return servers.token(req).account;
    }

    private static Store.Letter letter(Store.Account account, String id) {
        Store.Letter letter = account.letters.get(id);
        if (letter == null) throw new Fail(404, "letter_not_found", id);
        return letter;
    }

    private static Store.Letter draft(Store.Account account, String id) {
        Store.Letter letter = letter(account, id);
        if (!"DRAFT".equals(letter.state())) throw new Fail(409, "invalid_letter", "the letter is no draft");
        return letter;
    }

    private Res serviceDocument(Req req) {
        account(req);
        JsonObject links = new JsonObject();
        link(links, "self", "/");
        link(links, "meIdentity", "/me/identity");
        link(links, "folders", "/folders");
        link(links, "folderContent", "/folders/{folderId}/letters");
        for (String system : new String[]{"inbox", "sent", "drafts"}) link(links, system, "/folders/" + system + "/letters");
        link(links, "trash", "/trash");
        link(links, "letters", "/letters");
        link(links, "letter", "/letters/{letterId}");
        link(links, "letterFolders", "/letters/{letterId}/folders");
        link(links, "coverletter", "/letters/{letterId}/coverletter");
        link(links, "attachments", "/letters/{letterId}/attachments");
        link(links, "attachmentContent", "/letters/{letterId}/attachments/{attachmentId}/content");
        JsonObject body = new JsonObject();
        body.add("links", links);
        return Res.json(200, body);
    }

    private static void link(JsonObject links, String key, String path) {
        JsonObject link = new JsonObject();
        link.addProperty("href", MAILBOX + path);
        link.addProperty("templated", path.contains("{"));
        links.add(key, link);
    }

    /** The letters of a folder that the query asks for: requestedMessageTypes, and status messages only on includeStatusMessages=true. */
    private static List<Store.Letter> listed(Store.Account account, String folderId, Req req) {
        String types = req.query.get("requestedMessageTypes");
        Set<String> wanted = types == null ? null : new HashSet<>(Arrays.asList(types.toUpperCase().split(",")));
        boolean statusMessages = "true".equals(req.query.get("includeStatusMessages"));
        List<Store.Letter> result = new ArrayList<>();
        for (Store.Letter letter : account.lettersIn(folderId)) {
            JsonObject type = letter.envelope.getAsJsonObject("letterType");
            boolean status = type != null && type.has("systemMessage") && type.get("systemMessage").getAsBoolean();
            if ((wanted == null || wanted.contains(letter.messageType())) && (statusMessages || !status)) result.add(letter);
        }
        result.sort(Comparator.comparing((Store.Letter l) -> Store.parseDate(l.envelope.get("sentDate").getAsString())).reversed());
        return result;
    }

    private static JsonObject status(List<Store.Letter> letters) {
        int unread = 0;
        for (Store.Letter letter : letters) if (!letter.envelope.get("read").getAsBoolean()) unread++;
        JsonObject status = new JsonObject();
        status.addProperty("totalCount", letters.size());
        status.addProperty("unreadCount", unread);
        return status;
    }

    /** Answers 304 when If-None-Match names the ETag of the body. */
    private static Res etagged(Req req, JsonObject body) throws NoSuchAlgorithmException {
        byte[] bytes = StandInServers.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        StringBuilder etag = new StringBuilder("\"");
        for (byte b : Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(bytes), 10)) etag.append(String.format("%02x", b));
        String tag = etag.append('"').toString();
        if (tag.equals(req.header("If-None-Match"))) return new Res(304, null, null).header("ETag", tag);
        return new Res(200, "application/json; charset=utf-8", bytes).header("ETag", tag);
    }

    private Res folders(Req req) throws NoSuchAlgorithmException {
        Store.Account account = account(req);
        JsonArray entries = new JsonArray();
        for (JsonObject folder : account.folders.values()) {
            JsonObject entry = new JsonObject();
            entry.add("folderInfo", folder);
            entry.add("folderStatus", status(listed(account, folder.get("id").getAsString(), req)));
            entries.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add("entries", entries);
        return etagged(req, body);
    }

    private Res createFolder(Req req) {
        Store.Account account = account(req);
        JsonElement name = req.json().get("folderName");
        if (name == null || name.getAsString().trim().isEmpty()) throw new Fail(400, "invalid_request", "folderName is missing");
        for (JsonObject folder : account.folders.values()) {
            if (folder.get("name").getAsString().equalsIgnoreCase(name.getAsString().trim())) throw new Fail(409, "folder_exists", name.getAsString());
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("name", name.getAsString().trim());
        folder.addProperty("id", "f-" + Store.randomId());
        folder.addProperty("type", "USER");
        account.folders.put(folder.get("id").getAsString(), folder);
        return Res.json(201, folder);
    }

    private Res folderContent(Req req) throws NoSuchAlgorithmException {
        Store.Account account = account(req);
        JsonObject folder = account.folders.get(req.param(1));
        if (folder == null) throw new Fail(404, "folder_not_found", req.param(1));
        List<Store.Letter> letters = listed(account, req.param(1), req);
        JsonArray envelopes = new JsonArray();
        for (Store.Letter letter : letters) envelopes.add(letter.envelope);
        JsonObject paging = new JsonObject();
        // Paging is fixed in this stub: the offset is always 0 and the limit is the full list
        // size, and no query parameter narrows it. Every matching envelope of the folder comes
        // back in one page, unlike a server that pages.
        paging.addProperty("currentOffset", 0);
        paging.addProperty("currentLimit", letters.size());
        JsonObject body = new JsonObject();
        body.add("folderInfo", folder);
        body.add("folderStatus", status(letters));
        body.add("paging", paging);
        body.add("envelopes", envelopes);
        return etagged(req, body);
    }

    private static boolean hasAny(JsonObject envelope, String key) {
        return envelope.has(key) && envelope.get(key).isJsonArray() && envelope.getAsJsonArray(key).size() > 0;
    }

    private Res createLetter(Req req) {
        Store.Account account = account(req);
        JsonObject details = req.json();
        if (!details.has("envelope") || !details.get("envelope").isJsonObject()) throw new Fail(409, "invalid_meta_data", "the letter has no envelope");
        JsonObject envelope = details.getAsJsonObject("envelope").deepCopy();
        for (String serverSide : new String[]{"letterId", "letterState", "isDraft", "sentDate", "deliveryState", "deliveryFailureCode"}) envelope.remove(serverSide);
        Store.Letter probe = new Store.Letter();
        probe.envelope = envelope;
        boolean addressed = "FAX".equals(probe.messageType()) ? hasAny(envelope, "faxRecipients")
                : "EPB".equals(probe.messageType()) && (hasAny(envelope, "recipients") || hasAny(envelope, "recipientsPrinted"));
        if (!addressed) throw new Fail(409, "invalid_meta_data", "an EPB letter needs recipients, a FAX letter fax recipients");
        JsonObject sender = new JsonObject();
        JsonObject identity = account.identity;
        sender.addProperty("displayName", identity.get("firstName").getAsString() + " " + identity.get("lastName").getAsString());
        sender.add("epostAddress", identity.getAsJsonArray("epbAddresses").get(0).getAsJsonObject().get("epostAddress"));
        envelope.add("sender", sender);
        envelope.addProperty("read", true);
        Store.Letter letter = store.newLetter(account, "drafts", envelope);
        JsonObject links = new JsonObject();
        links.add("attachments", href(MAILBOX + "/letters/" + letter.id + "/attachments"));
        links.add("send", href(SEND + "/letters/" + letter.id + "/send"));
        links.add("postage-info", href(SEND + "/letters/" + letter.id + "/postage-info"));
        JsonObject body = new JsonObject();
        body.addProperty("id", letter.id);
        body.add("_links", links);
        return Res.json(201, body);
    }

    private static JsonObject href(String url) {
        JsonObject link = new JsonObject();
        link.addProperty("href", url);
        return link;
    }

    /** The letter with its attachments; drafts carry their send and postage links. Reading marks it read. */
    private Res letter(Req req) {
        Store.Letter letter = letter(account(req), req.param(1));
        letter.envelope.addProperty("read", true);
        JsonArray attachments = new JsonArray();
        for (Store.Attachment a : letter.attachments) {
            JsonObject json = new JsonObject();
            json.addProperty("attachmentId", a.id);
            json.addProperty("filename", a.filename);
            json.addProperty("contentType", a.contentType);
            json.addProperty("inline", a.inline);
            json.addProperty("cid", a.cid);
            json.addProperty("size", a.data.length);
            json.addProperty("encrypted", a.encrypted);
            attachments.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("envelope", letter.envelope);
        body.add("coverLetterInfo", new JsonObject());
        body.add("attachments", attachments);
        if ("DRAFT".equals(letter.state())) {
            JsonObject links = new JsonObject();
            links.add("send", href(SEND + "/letters/" + letter.id + "/send"));
            links.add("postage-info", href(SEND + "/letters/" + letter.id + "/postage-info"));
            body.add("_links", links);
        }
        return Res.json(200, body);
    }

    private Res moveLetter(Req req) {
        Store.Account account = account(req);
        Store.Letter letter = letter(account, req.param(1));
        JsonElement ids = req.json().get("folderIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Fail(400, "invalid_request", "folderIds is missing");
        String target = ids.getAsJsonArray().get(0).getAsString();
        if (!account.folders.containsKey(target)) throw new Fail(404, "folder_not_found", target);
        letter.folder = target;
        return Res.empty();
    }

    /** Deleting below the trash link moves a letter to the trash, and deletes it for good when it is there already. */
    private Res trash(Req req) {
        Store.Account account = account(req);
        Store.Letter letter = letter(account, req.param(1));
        if ("trash".equals(letter.folder)) account.letters.remove(letter.id);
        else letter.folder = "trash";
        return Res.empty();
    }

    private Res upload(Req req) throws Exception {
        Store.Account account = account(req);
        Store.Letter letter = draft(account, req.param(1));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(req.header("Content-Type")));
        if (!boundary.find()) throw new Fail(400, "invalid_request", "multipart/form-data expected");
        byte[] body = req.body;
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length - 2 + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher file = Pattern.compile("name=\"file\"(?:; *filename=\"([^\"]*)\")?").matcher(headers);
            if (file.find()) {
                Matcher type = Pattern.compile("(?im)^Content-Type: *([^\r\n;]+)").matcher(headers);
                Store.Attachment attachment = store.addAttachment(account, letter, file.group(1) == null ? "attachment" : file.group(1),
                        type.find() ? type.group(1).trim() : "application/octet-stream", Arrays.copyOfRange(body, headersEnd + 4, next), false);
                JsonObject json = new JsonObject();
                json.addProperty("attachmentId", attachment.id);
                json.addProperty("filename", attachment.filename);
                json.addProperty("contentType", attachment.contentType);
                json.addProperty("size", attachment.data.length);
                return Res.json(201, json);
            }
            at = next + 2;
        }
        throw new Fail(400, "invalid_request", "the upload has no part named file");
    }

    /** The pages an attachment prints on: a PDF's own count, one for an image; other content is refused. */
    private static int pages(Store.Attachment a) {
        byte[] d = a.data;
        if ("application/pdf".equals(a.contentType)) {
            try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(d)) {
                return pdf.getNumberOfPages();
            } catch (IOException e) {
                throw new Fail(409, "invalid_media_type", a.filename + " is no PDF");
            }
        }
        boolean jpeg = "image/jpeg".equals(a.contentType) && d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
        boolean png = "image/png".equals(a.contentType) && d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
        if (!jpeg && !png) throw new Fail(409, "invalid_media_type", a.filename + " is no PDF, JPEG or PNG");
        return 1;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private Res attachmentContent(Req req) {
        Store.Letter letter = letter(account(req), req.param(1));
        for (Store.Attachment a : letter.attachments) {
            if (a.id.equals(req.param(2)) && a.failWith > 0) throw new Fail(a.failWith, "unavailable", a.id);
            if (a.id.equals(req.param(2))) return new Res(200, a.contentType, a.data);
        }
        throw new Fail(404, "attachment_not_found", req.param(2));
    }

    // ---- send API ----

    /** The price from the seed's tariff for the letter's type: base plus each page over the included ones, per recipient. */
    private double price(Store.Letter letter) {
        JsonObject envelope = letter.envelope;
        boolean printed = "EPB".equals(letter.messageType()) && hasAny(envelope, "recipientsPrinted");
        JsonObject tariff = store.seed.getAsJsonObject("tariffs").getAsJsonObject(printed ? "EPB_PRINTED" : letter.messageType());
        if (tariff == null) throw new Fail(409, "invalid_meta_data", "no tariff for " + letter.messageType());
        int pages = letter.coverLetter.trim().isEmpty() ? 0 : 1;
        for (Store.Attachment a : letter.attachments) {
            pages += a.contentType.equals("application/pdf") ? Store.pdfPages(a.data)
                    : a.contentType.startsWith("image/") ? 1 : (a.data.length + 102_399) / 102_400;
        }
        int recipients = 0;
        for (String key : new String[]{"recipients", "recipientsPrinted", "faxRecipients"}) {
            if (hasAny(envelope, key)) recipients += envelope.getAsJsonArray(key).size();
        }
        double each = tariff.get("base").getAsDouble()
                + Math.max(0, pages - tariff.get("pagesIncluded").getAsInt()) * tariff.get("perExtraPage").getAsDouble();
        return Math.round(Math.max(1, recipients) * each * 100) / 100.0;
    }

    private Res postage(Req req) {
        Store.Letter letter = draft(account(req), req.param(1));
        JsonObject price = new JsonObject();
        price.addProperty("gross-amount", price(letter));
        price.addProperty("currency", "EUR");
        JsonObject body = new JsonObject();
        body.add("total-price", price);
        return Res.json(200, body);
    }

    /** Sends a draft: it moves to sent, and copies reach the inboxes of recipients who have an account here. */
    private Res send(Req req) {
        Store.Account account = account(req);
        Store.Letter letter = draft(account, req.param(1));
        if (!account.billable) throw new Fail(403, "not_billable", "this account cannot pay for letters");
        if (letter.coverLetter.trim().isEmpty() && letter.attachments.isEmpty()) throw new Fail(409, "invalid_letter", "the letter is empty");
        long bytes = 0;
        int pages = 0;
        for (Store.Attachment a : letter.attachments) {
            bytes += a.data.length;
            pages += pages(a);
        }
        if (bytes > 10 * 1024 * 1024) throw new Fail(409, "letter_size_limit_exceeded", "the attachments exceed 10 MB");
        if (pages > 93) throw new Fail(409, "too_many_attachments", "a letter has at most 93 pages");
        // In this stub, sending only refiles and stamps the draft. Nothing is printed, faxed or
        // charged, and only accounts held in this store receive a copy.
        letter.folder = "sent";
        letter.envelope.addProperty("letterState", "SENT");
        letter.envelope.addProperty("isDraft", false);
        letter.envelope.addProperty("sentDate", Store.formatDate(new java.util.Date()));
        // In this stub, a fax counts as delivered the moment it is sent and no transmission takes
        // place, so the app never sees a pending or failed fax here.
        if ("FAX".equals(letter.messageType())) letter.envelope.addProperty("deliveryState", "success"); // a fax's transmission state
        if (hasAny(letter.envelope, "recipients")) {
            for (JsonElement recipient : letter.envelope.getAsJsonArray("recipients")) {
                JsonElement address = recipient.getAsJsonObject().get("epostAddress");
                for (Store.Account other : store.accounts.values()) {
                    for (JsonElement own : other.identity.getAsJsonArray("epbAddresses")) {
                        if (address != null && address.equals(own.getAsJsonObject().get("epostAddress"))) deliver(letter, other);
                    }
                }
            }
        }
        return Res.empty();
    }

    private void deliver(Store.Letter sent, Store.Account to) {
        JsonObject envelope = sent.envelope.deepCopy();
        for (String perCopy : new String[]{"letterState", "isDraft", "read"}) envelope.remove(perCopy);
        Store.Letter copy = store.newLetter(to, "inbox", envelope);
        copy.coverLetter = sent.coverLetter;
        copy.attachments.addAll(sent.attachments);
        Store.updateAttachmentFlags(copy);
    }
}
