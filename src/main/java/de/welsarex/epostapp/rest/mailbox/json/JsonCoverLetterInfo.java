/*
 * Yields an empty JSON object for a cover letter: no fields are read from the source, and a null
 * source gives null.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.welsarex.epostapp.api.letter.CoverLetterInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonCoverLetterInfo {
	public static JsonCoverLetterInfo from(CoverLetterInfo model) {
		if(null == model) return null;
		JsonCoverLetterInfo json = new JsonCoverLetterInfo();
		return json;
	}
	
}
