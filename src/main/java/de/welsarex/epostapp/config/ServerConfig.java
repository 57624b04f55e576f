/*
 * Gson holder for one server entry, read from the JSON key "URL".
 */
package de.welsarex.epostapp.config;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ServerConfig
{
	@SerializedName("URL")
	String url;
}
