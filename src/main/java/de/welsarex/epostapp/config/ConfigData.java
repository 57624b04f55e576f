/*
 * Gson target for the JSON configuration that ConfigReader reads from the release.json asset. Each
 * field is filled from the key named in its SerializedName annotation, so Java names may change
 * but keys must match the file. Keys missing from the file leave booleans false and objects null,
 * and ConfigReader hands these values to callers unchanged.
 */
package de.welsarex.epostapp.config;

import com.google.gson.annotations.SerializedName;

/**
 * Data holder for the configuration file data (JSON).
 */
@SuppressWarnings({"unused", "CanBeFinal", "SpellCheckingInspection"})
class ConfigData
{
	@SerializedName("USE_UNSECURE_DATABASE")
	boolean useUnsecureDatabase;
	@SerializedName("USE_BKS_CERT_KEYSTORE")
	boolean useBksCertKeystore;
	@SerializedName("epostapp_credentials_app_license")
	String appLicense;
	@SerializedName("epostapp_credentials_dev_id")
	String devId;
	@SerializedName("epostapp_credentials_app_id")
	String appId;
	@SerializedName("epostapp_credentials_scope")
	String scope;
	// Nested objects holding one URL each; see ServerConfig.
	@SerializedName("mailbox")
	ServerConfig mailbox;
	@SerializedName("login")
	ServerConfig login;
	@SerializedName("allow_different_issued_SSL_certificates")
	boolean allowDifferentIssuedSslCertificates;
	@SerializedName("ignoreTrustExceptions")
	boolean ignoreTrustExceptions;
	@SerializedName("credentials_user_domain")
	String credentialsUserDomain;
	@SerializedName("epostapp_register_url")
	String registerUrl;
	@SerializedName("restore_password_url_epost")
	String restorePasswordUrl;
	@SerializedName("const_imprint_url")
	String imprintUrl;
	@SerializedName("const_help_url")
	String helpUrl;
	// Names the server environment, e.g. "mock" for the stand-in servers; null means "release".
	@SerializedName("environment")
	String environment;
}
