/*
 * Represents a hypermedia link in JSON: href, a templated flag, an HTTP method name and a list of
 * headers, all copied from the API Link by from. The constructor gives every field a non-null
 * default, and setTemplated and both setHeaders overloads replace null with false or an empty
 * list.
 */
package de.welsarex.epostapp.rest.common.json;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import de.welsarex.epostapp.api.link.Link;
import de.welsarex.util.base.Strings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonLink {

	@JsonProperty("href")
	private String href;

	@JsonProperty("templated")
	private Boolean templated;

	/**
	 * Has no field annotation; Jackson reaches it only through the array-typed getter and setter
	 * annotated with "headers".
	 */
	private List<JsonHeader> headers;

	@JsonProperty("method")
	private String method;

	public JsonLink() {
		href = "";
		templated = false;
		headers = Collections.emptyList();
		method = "";
	}

	public String getHref() {
		return href;
	}

	public void setHref(String newHref) {
		this.href = Strings.nullToEmpty(newHref);
	}

	public Boolean getTemplated() {
		return templated;
	}

	public void setTemplated(Boolean value) {
		this.templated = value != null ? value : false;
	}

	@JsonGetter("headers")
	public JsonHeader[] getHeaders() {
		// toArray returns a new array, so changes to the result do not reach the stored list.
		return headers.toArray(new JsonHeader[0]);
	}

	public void setHeaders(List<JsonHeader> list) {
		// The given list is stored without copying, and the emptyList default cannot be modified.
		headers = list == null ? Collections.<JsonHeader> emptyList() : list;
	}

	@JsonSetter("headers")
	public void setHeaders(JsonHeader[] headers) {
		// Arrays.asList wraps the array without copying, so later writes to that array show up in
		// this link's headers.
		setHeaders(headers != null ? Arrays.asList(headers) : Collections.<JsonHeader> emptyList());
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String newMethod) {
		this.method = Strings.nullToEmpty(newMethod);
	}

	public static JsonLink from(Link link) {
		if (link == null) {
			return null;
		}
		JsonHeaderMapper headerMapper = new JsonHeaderMapper();
		JsonLink jsonLink = new JsonLink();
		jsonLink.setHeaders(headerMapper.map(link.getHeaders()));
		jsonLink.setHref(link.getHref());
		// The link's method must not be null, because name() is called on it directly.
		jsonLink.setMethod(link.getMethod().name());
		jsonLink.setTemplated(link.getTemplated());
		return jsonLink;
	}

}
