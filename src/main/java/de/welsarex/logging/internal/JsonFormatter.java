/*
 * Checks whether text looks like a JSON object or array and reformats it with org.json. The check
 * compares only the first and last characters, so format can still throw JSONException on text
 * that passes isJson.
 */
package de.welsarex.logging.internal;

import de.welsarex.logging.ErrorDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatter {

    public boolean isJson(String str) {
        return isJsonObject(str) || isJsonArray(str);
    }

    /**
     * Only details typed JSON with a non-null value qualify; the value is cast to String, so a
     * non-String value under that type throws ClassCastException.
     */
    public boolean isJson(ErrorDetail detail) {
        if (detail.getValue() == null || detail.getValueType() != ErrorDetail.ValueType.JSON) {
            return false;
        }
        return isJson(((String) detail.getValue()).trim());
    }

    /**
     * Null gives an empty string, as does trimmed text that is neither object- nor array-shaped. A
     * negative indent gives the compact single-line form, while zero or more is passed to toString
     * as the indent.
     */
    public String format(String str, int indent) throws JSONException {
        if (str == null)
            return "";

        str = str.trim();

        if (isJsonObject(str)) {
            final JSONObject jsonObject = new JSONObject(str);
            return isIndented(indent) ? jsonObject.toString(indent) : jsonObject.toString();
        } else if (isJsonArray(str)) {
            final JSONArray jsonArray = new JSONArray(str);
            return isIndented(indent) ? jsonArray.toString(indent) : jsonArray.toString();
        } else {
            return "";
        }
    }

    private boolean isJsonObject(String str) {
        if (isNullOrEmpty(str)) {
            return false;
        }

        return str.startsWith("{") && str.endsWith("}");
    }

    private boolean isJsonArray(String str) {
        if (isNullOrEmpty(str)) {
            return false;
        }

        return str.startsWith("[") && str.endsWith("]");
    }

    private boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    private boolean isIndented(int indent) {
        return indent >= 0;
    }

}
