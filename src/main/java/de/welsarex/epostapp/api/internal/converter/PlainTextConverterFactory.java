package de.welsarex.epostapp.api.internal.converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class PlainTextConverterFactory extends Converter.Factory {

	private final Converter<ResponseBody, String> stringConverter;

	public PlainTextConverterFactory() {
		this.stringConverter = PlainTextBodyConverter.getInstance();
	}

	@Override
	public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		for (Annotation annotation : annotations) {
			// Any return type is accepted once the method carries PlainText; the body is always
			// read as a String.
			if (annotation instanceof AnnotationConverterFactory.PlainText) {
				return stringConverter;
			}
		}
		return null;
	}

	static final class PlainTextBodyConverter implements Converter<ResponseBody, String> {
		private static PlainTextBodyConverter instance;

		static synchronized PlainTextBodyConverter getInstance() {
			if (instance == null) {
				instance = new PlainTextBodyConverter();
			}
			return instance;
		}

		@Override
		public String convert(ResponseBody responseBody) throws IOException {
			// A missing stream yields an empty string instead of an exception.
			if (responseBody.byteStream() == null) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-8"));
			StringBuilder responseBuilder = new StringBuilder();
			// readLine strips line endings, so every kept line ends in a single newline, including
			// the last.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!isPlaceholderLine(line)) {
					responseBuilder.append(line).append('\n');
				}
			}
			// The text is already complete here, so a close failure is ignored.
			try {
				reader.close();
			} catch (IOException e) {
				// ignore exception while closing stream
			}
			return responseBuilder.toString();
		}

		private boolean isPlaceholderLine(String line) {
			// Matches only a line whose trimmed content is exactly this token.
			return line.trim().contentEquals("&#34;&#34;");
		}
	}
}
