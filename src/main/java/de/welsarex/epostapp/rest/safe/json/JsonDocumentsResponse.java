/*
 * Jackson list of JsonDocument, built by mapping each DocumentInfo in array order. An empty array
 * gives an empty list, and a null array throws NullPointerException.
 */
package de.welsarex.epostapp.rest.safe.json;

import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.rest.common.json.JsonBase;

import java.util.ArrayList;

@Deprecated
public class JsonDocumentsResponse extends ArrayList<JsonDocument> implements JsonBase {

    public JsonDocumentsResponse() {
    }

    @Deprecated
    public static JsonDocumentsResponse map(DocumentInfo[] documentInfos) {
        JsonDocumentsResponse response = new JsonDocumentsResponse();
        for (DocumentInfo d : documentInfos) {
            response.add(JsonDocument.map(d));
        }
        return response;
    }
}
