/*
 * Gson adapter that writes a Calendar as a date-time string with a zone offset and reads one back.
 * JSON null maps to a null Calendar both ways. When reading, an empty string becomes the epoch.
 * Any other string is parsed with the XXX pattern first, then with the ZZZZZ pattern. A failure of
 * both patterns is raised as JsonParseException. Each call builds a new US-locale
 * SimpleDateFormat.
 */
package de.welsarex.epostapp.api.internal.json;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.welsarex.util.base.Validators;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarTypeAdapter extends TypeAdapter<Calendar> {

	@Override
	public void write(JsonWriter writer, Calendar source) throws IOException {
		writeCalendar(writer, source);
	}

	@Override
	public Calendar read(JsonReader reader) throws IOException {
		return readCalendar(reader);
	}

	public void writeCalendar(JsonWriter writer, Calendar value) throws IOException {
		if (value != null) {
			// Only a non-null Calendar has a date value; a null one is written as JSON null.
			writer.value(formatDate(value.getTime()));
		} else {
			writer.nullValue();
		}
	}

	public Calendar readCalendar(JsonReader reader) throws IOException {
		// Every token except NULL goes to nextString, which Gson also accepts for numbers. Objects
		// and arrays fail there.
		switch (reader.peek()) {
		case NULL: {
			reader.nextNull();
			return null;
		}
		default: {
			String dateString = reader.nextString();
			try {
				// The Calendar uses the default zone. Only the parsed instant is kept, not the
				// offset written in the string.
				Calendar target = Calendar.getInstance();
				// an empty date string maps to the epoch
				if (Validators.allNotEmpty(new String[] { dateString })) {
					target.setTime(parseDate(dateString));
				} else {
					target.setTime(new Date(0L));
				}
				return target;
			} catch (ParseException e) {
				throw new JsonParseException(e);
			}
		}
		}
	}

	private Date parseDate(String dateString) throws ParseException {
		try {
			// Any exception from the first pattern, including its ParseException, leads to the
			// second pattern. A ParseException from the second pattern is what propagates.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(dateString);
		} catch (Exception ignored) {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).parse(dateString);
		}
	}

	private String formatDate(Date date) {
		try {
			// XXX writes the offset with a colon, such as +01:00, or Z for a zero offset.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date);
		} catch (Exception ignored) {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).format(date);
		}
	}
}
