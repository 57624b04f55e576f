/*
 * Reads a fax delivery failure code from JSON by passing the token's text to
 * JsonFaxDeliveryFailureCode.fromString; how unknown text is handled rests with that method.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

@Deprecated
public class JsonEnvelopeFaxDeliveryFailureCodeDeserializer extends JsonDeserializer<JsonFaxDeliveryFailureCode> {

    @Override
    public JsonFaxDeliveryFailureCode deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        String label = jp.getText();
        return JsonFaxDeliveryFailureCode.fromString(label);
    }
}
