/*
 * Turns a JSON delivery-state token into the enum by its text, so a label that fromString does not
 * recognise yields not_set instead of a parse error.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

@Deprecated
public class JsonEnvelopeDeliveryStateDeserializer extends JsonDeserializer<JsonEnvelopeDeliveryState> {
    @Override
    public JsonEnvelopeDeliveryState deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        String label = jp.getText();
        return JsonEnvelopeDeliveryState.fromString(label);
    }
}
