// Stand-in (test scope): the cloud document "safe" API: the account's folder tree, a folder's documents and
// document downloads. Only tokens that carry the "safe" scope get in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import stubs.server.StandInServers.Fail;
import stubs.server.StandInServers.Req;
import stubs.server.StandInServers.Res;

final class SafeStandIn {

    private final StandInServers servers;

    SafeStandIn(StandInServers servers) throws IOException {
        this.servers = servers;
        servers.serve(StandInServers.SAFE_PORT,
                StandInServers.route("GET", "/folders", req -> Res.json(200, tree(account(req).safeRoot))),
                StandInServers.route("GET", "/folders/([^/]+)/documents", this::documents),
                StandInServers.route("GET", "/downloads/([^/]+)", this::download));
    }

    private Store.Account account(Req req) {
        Store.Token token = servers.token(req);
        if (!token.scopes.contains("safe") || token.account.safeRoot == null) throw new Fail(403, "insufficient_scope", "no safe for this account");
        return token.account;
    }

    private static JsonObject tree(Store.SafeFolder folder) {
        JsonObject json = new JsonObject();
        json.addProperty("id", folder.id);
        json.addProperty("name", folder.name);
        json.addProperty("parentId", folder.parentId);
        JsonArray subfolders = new JsonArray();
        for (Store.SafeFolder sub : folder.subfolders) subfolders.add(tree(sub));
        json.add("subfolders", subfolders);
        json.add("documents", Store.strings(folder.documents));
        return json;
    }

    private static Store.SafeFolder find(Store.SafeFolder folder, String id) {
        if (folder.id.equals(id)) return folder;
        for (Store.SafeFolder sub : folder.subfolders) {
            Store.SafeFolder found = find(sub, id);
            if (found != null) return found;
        }
        return null;
    }

    private Res documents(Req req) throws NoSuchAlgorithmException {
        Store.Account account = account(req);
        Store.SafeFolder folder = find(account.safeRoot, req.param(1));
        if (folder == null) throw new Fail(404, "folder_not_found", req.param(1));
        JsonArray documents = new JsonArray();
        for (String id : folder.documents) {
            Store.Doc doc = account.docs.get(id);
            JsonObject json = new JsonObject();
            json.addProperty("documentId", doc.id);
            json.addProperty("folderId", doc.folderId);
            json.addProperty("contentType", doc.contentType);
            json.addProperty("name", doc.name);
            json.addProperty("blobId", "blob-" + doc.id);
            json.addProperty("size", doc.data.length);
            StringBuilder sha = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(doc.data)) sha.append(String.format("%02x", b));
            json.addProperty("sha256", sha.toString());
            JsonObject times = new JsonObject();
            times.addProperty("created", doc.created);
            times.addProperty("modified", doc.modified);
            json.add("filesystem", times);
            // This stub always reports that no thumbnail exists and serves no thumbnail route, so
            // thumbnail handling in the app is never exercised.
            json.addProperty("thumbnailAvailable", false);
            documents.add(json);
        }
        return Res.json(200, documents);
    }

    private Res download(Req req) {
        Store.Doc doc = account(req).docs.get(req.param(1));
        if (doc == null) throw new Fail(404, "document_not_found", req.param(1));
        return new Res(200, doc.contentType, doc.data);
    }
}
