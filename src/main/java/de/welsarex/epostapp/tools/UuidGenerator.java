/*
 * Returns a new random version 4 UUID as its 36-character hyphenated string.
 */
package de.welsarex.epostapp.tools;

import java.util.UUID;

public class UuidGenerator {

	public String generateUuid() {
		return UUID.randomUUID().toString();
	}
}
