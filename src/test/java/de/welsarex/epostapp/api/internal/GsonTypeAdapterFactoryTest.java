/*
 * Parses JSON into an Envelope with the Gson that NetworkModule builds from its own type adapters.
 * Writing is checked by serializing and parsing the output again, so single fields can be read.
 * Dates are read as an instant and written back as ISO text: an empty string gives the epoch, null
 * stays null, and text in any other format raises JsonParseException. The delivery state maps by
 * its hyphenated label and falls back to not_set. Other enums match regardless of case, give null
 * when unknown, are written in lower case, and are found even under a Turkish default locale.
 */
package de.welsarex.epostapp.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import de.welsarex.epostapp.api.di.NetworkModule;
import de.welsarex.epostapp.api.mail.model.DeliveryState;
import de.welsarex.epostapp.api.mail.model.Envelope;
import de.welsarex.epostapp.api.mail.model.MessageDetails;

import java.util.Locale;

import org.junit.Test;

/** The date and enum adapters, through the Gson that the network module builds for every API. */
public class GsonTypeAdapterFactoryTest {

    /**
     * Builds a new Gson on each call, so no state is carried between reads and writes.
     */
    private static Gson gson() {
        return NetworkModule.gson(NetworkModule.gsonTypeAdapters());
    }

    private static Envelope envelope(String json) {
        return gson().fromJson(json, Envelope.class);
    }

    /**
     * Serializes and then parses again, so a test sees the JSON as written, including whether a
     * null field was left out.
     */
    private static JsonObject written(Envelope envelope) {
        return new JsonParser().parse(gson().toJson(envelope)).getAsJsonObject();
    }

    @Test
    public void date_isReadAsItsInstant_andWrittenOnceAsIsoText() {
        // The text carries a +01:00 offset, so the expected millis are the UTC instant, one hour
        // before the clock time shown.
        Envelope envelope = envelope("{\"sentDate\":\"2026-12-14T09:12:00+01:00\"}");
        assertEquals(1797235920000L, envelope.getSentDate().getTimeInMillis());

        String text = written(envelope).get("sentDate").getAsString();
        // The writer may choose Z or any offset, so only the shape is checked here; the next line
        // checks the instant.
        assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(Z|[+-]\\d\\d:\\d\\d)"));
        // Reading the written text back must give the same millis, which proves the round trip
        // keeps the instant and not just the clock time.
        assertEquals(1797235920000L, envelope("{\"sentDate\":\"" + text + "\"}").getSentDate().getTimeInMillis());
    }

    @Test
    public void emptyDate_isTheEpoch_nullStaysNull_andGarbageFails() {
        // An empty string neither fails nor gives null; it becomes a Calendar at millisecond zero.
        assertEquals(0L, envelope("{\"sentDate\":\"\"}").getSentDate().getTimeInMillis());
        assertNull(envelope("{\"sentDate\":null}").getSentDate());
        // A null date is left out of the output rather than written as JSON null, so get returns
        // null.
        assertNull(written(envelope("{\"sentDate\":null}")).get("sentDate"));
        try {
            envelope("{\"sentDate\":\"14.12.2026\"}");
            // Thrown as AssertionError so that the JsonParseException handler below cannot catch
            // it.
            throw new AssertionError("a date in another format was accepted");
        } catch (JsonParseException expected) {
            // the one failure type callers handle
        }
    }

    @Test
    public void deliveryState_goesByItsLabel_andUnknownIsNotSet() {
        Envelope inDelivery = envelope("{\"deliveryState\":\"in-delivery\"}");
        assertEquals(DeliveryState.in_delivery, inDelivery.getDeliveryState());
        // The constant uses an underscore and the wire label a hyphen; both directions translate
        // between them.
        assertEquals("in-delivery", written(inDelivery).get("deliveryState").getAsString());

        // An unknown label and a JSON null both give not_set, unlike the other enums, which give
        // null.
        assertEquals(DeliveryState.not_set, envelope("{\"deliveryState\":\"lost\"}").getDeliveryState());
        assertEquals(DeliveryState.not_set, envelope("{\"deliveryState\":null}").getDeliveryState());
    }

    @Test
    public void enums_ignoreCase_unknownIsNull_andAreWrittenLowerCase() {
        Envelope envelope = envelope("{\"letterType\":{\"messageType\":\"Fax\",\"senderType\":\"BUSINESS\"}}");
        assertEquals(MessageDetails.MessageType.FAX, envelope.getLetterType().getMessageType());
        assertEquals(MessageDetails.SenderType.BUSINESS, envelope.getLetterType().getSenderType());
        assertEquals("fax", written(envelope).getAsJsonObject("letterType").get("messageType").getAsString());

        // An unknown value gives null rather than an exception or a default constant.
        assertNull(envelope("{\"letterType\":{\"messageType\":\"pigeon\"}}").getLetterType().getMessageType());
    }

    @Test
    public void enums_withAnI_areFoundUnderATurkishLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            MessageDetails type = envelope("{\"letterType\":{\"messageType\":\"MAIL\",\"senderType\":\"private\"}}").getLetterType();
            assertEquals(MessageDetails.MessageType.MAIL, type.getMessageType());
            assertEquals(MessageDetails.SenderType.PRIVATE, type.getSenderType());
        } finally {
            // Restoring the locale in finally keeps it from leaking into later tests in the same
            // JVM, even when an assertion fails.
            Locale.setDefault(before);
        }
    }
}
