package de.welsarex.epostapp.api.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Message query parameters which can be passed as a query map to retrofit interfaces.
 */
public final class MessageQuery {

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    private MessageQuery() {}

    private void setParam(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public static MessageQuery create() {
        return new MessageQuery();
    }

    /**
     * Specifies message types that should be requested.
     *
     * @param messageTypes comma separated list of message types, or null to remove the parameter.
     * @return this instance
     */
    public MessageQuery requestedMessageTypes(String messageTypes) {
        setParam("requestedMessageTypes", messageTypes);
        return this;
    }


    /**
     * Indicates if eIDAS information regarding a senders identification should be included.
     *
     * @param enableEidasInfo true if sender should be identified by eIDAS.
     * @return this instance
     */
    public MessageQuery enableEidasInfo(Boolean enableEidasInfo) {
        // Boolean rather than boolean, so that null can drop the parameter from the query.
        setParam("enableEidasInfo", enableEidasInfo);
        return this;
    }

    /**
     * Indicates if status messages should be included.
     *
     * @param includeStatusMessages true if status messages should be included, false if not.
     * @return this instance
     */
    public MessageQuery includeStatusMessages(Boolean includeStatusMessages) {
        setParam("includeStatusMessages", includeStatusMessages);
        return this;
    }

    public final Map<String, Object> build() {
        // A read-only view, not a copy: parameters set after build still appear in it.
        // create().includeStatusMessages(true).build() yields {includeStatusMessages=true}.
        return Collections.unmodifiableMap(params);
    }
}
