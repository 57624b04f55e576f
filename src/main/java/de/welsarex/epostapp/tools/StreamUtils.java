/*
 * Static stream helpers: copy moves all bytes from an input to an output stream, closeQuietly
 * closes while logging any IOException, and readText reads a whole stream as UTF-8 text.
 */
package de.welsarex.epostapp.tools;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class StreamUtils {

	private static LogFactory.TaggedLogger log = de.welsarex.epostapp.tools.LogFactory.getLogger(StreamUtils.class);

	public static int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int totalLength = 0;
		int length;
		// Loops until read returns -1; example: a 10000-byte stream read in full buffers gives
		// writes of 4096, 4096 and 1808 and returns 10000. Neither stream is closed here.
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
			totalLength += length;
		}
		out.flush();
		return totalLength;
	}

	public static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			log.errorWithCause("Error closing stream", e);
		}
	}

	public static String readText(InputStream stream) {
		StringBuilder responseString = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			// readLine drops line separators, so lines are joined with nothing between them.
			for (String s; (s = input.readLine()) != null; ) {
				responseString.append(s);
			}
		} catch (UnsupportedEncodingException e) {
			log.errorWithCause("Encoding not found", e);
		} catch (IOException e) {
			log.errorWithCause("Error reading from input stream", e);
		}
		// The stream is closed even after a read error, and whatever was read so far is returned.
		StreamUtils.closeQuietly(stream);
		return responseString.toString();
	}
}
