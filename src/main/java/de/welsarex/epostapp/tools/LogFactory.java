/*
 * Hands out TaggedLogger wrappers that forward error messages to an SLF4J logger named after the
 * given class; trace produces no output, and errorWithCause and errorWithException log the same
 * way.
 */
package de.welsarex.epostapp.tools;

import org.slf4j.LoggerFactory;

@Deprecated()
public class LogFactory {
	public static TaggedLogger getLogger(Class clazz) {
		return new TaggedLogger(clazz);
	}

	public static String getTag() {
		return "";
	}

	public static class TaggedLogger {

		private final org.slf4j.Logger logger;

		public TaggedLogger(Class clazz) {
			logger = LoggerFactory.getLogger(clazz);
		}

		public void error(String message) {
			logger.error(message);
		}

		public void errorWithCause(String message, Throwable e) {
			logger.error(message, e);
		}

		public void errorWithException(String message, Throwable e) {
			logger.error(message, e);
		}

		public void trace(String message) {
		}

		public void errorFrom(Throwable e) {
			// The logged message is the throwable's own message, which may be null.
			logger.error(e.getMessage(), e);
		}

	}
}
