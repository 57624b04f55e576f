/*
 * Converts a DeliveryState to its label string for JSON, and converts a string back through
 * DeliveryState.fromValue.
 */
package de.welsarex.epostapp.api.internal.service.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.welsarex.epostapp.api.mail.model.DeliveryState;

import java.io.IOException;

/**
 * Serializes and deserializes a {@link DeliveryState} by its label.
 */
public final class ChannelAdapter extends TypeAdapter<DeliveryState> {

    @Override
    public void write(final JsonWriter out, DeliveryState value) throws IOException {
        if (value != null) {
            out.value(value.getLabel());
        } else {
            out.nullValue();
        }
    }

    @Override
    public DeliveryState read(final JsonReader in) throws IOException {
        final String deliveryState;
        // A JSON null is consumed and passed to fromValue as null rather than returned directly,
        // so fromValue decides the result for missing values.
        if (in.peek() != JsonToken.NULL) {
            deliveryState = in.nextString();
        } else {
            in.skipValue();
            deliveryState = null;
        }
        return DeliveryState.fromValue(deliveryState);
    }
}
