package de.welsarex.epostapp.tools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static text helpers: reading text from streams and files, and simple checks.
 */
public class AssetReader {

	/**
	 * Null and "" both count as empty; blanks do not.
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/**
	 * Reads the whole stream as UTF-8, line breaks included, and closes it.
	 */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			StreamUtils.copy(in, out);
		} finally {
			StreamUtils.closeQuietly(in);
		}
		return out.toString("UTF-8");
	}

	public static String readFile(String path) throws IOException {
		return readString(new FileInputStream(path));
	}

	/**
	 * A German postal code: exactly five digits.
	 */
	public static boolean isValidPostalCode(String code) {
		return code != null && code.matches("[0-9]{5}");
	}
}
