/*
 * Lazily parses the release.json asset into ConfigData on the first getter call and answers every
 * later call from that cached object. Each getter returns one field unchanged. The emulator check
 * and the mock, debuggable and test flags do not depend on the file. The context field must be set
 * by the subclass before the first read.
 */
package de.welsarex.epostapp.config;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import de.welsarex.epostapp.tools.errors.CrashReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Responsible to read values from the configuration file.
 */
public class ConfigReader
{
	/**
	 * Evaluated once when the class loads: any hardware name containing "goldfish" counts as an
	 * emulator.
	 */
	private static final boolean emulator = Build.HARDWARE != null && Build.HARDWARE.contains("goldfish");

	Context context;
	CrashReporter secureStore;
	private ConfigData cachedConfig;
	private String environment = "release";


	/**
	 * A missing or unreadable asset is rethrown as an unchecked RuntimeException, so the failure
	 * reaches the first getter that triggered loading.
	 */
	private ConfigData loadConfig(String assetName)
	{
		try (InputStream stream = context.getAssets().open(assetName))
		{
			ConfigData config = new Gson().fromJson(new InputStreamReader(stream), ConfigData.class);
			return config;
		}
		catch(IOException ioe_)
		{
			throw new RuntimeException(ioe_);
		}
	}

	/**
	 * The file is read at most once per instance; later calls return the same object.
	 */
	private ConfigData getCachedConfig()
	{
		if(cachedConfig == null)
		{
			cachedConfig = loadDefaultConfig();
		}
		return cachedConfig;
	}

	private ConfigData loadDefaultConfig()
	{
		return loadReleaseConfig();
	}

	private ConfigData loadReleaseConfig()
	{
		return loadConfig("release.json");
	}

	public boolean isUseUnsecureDatabase()
	{
		return getCachedConfig().useUnsecureDatabase;
	}

	public boolean isUseBksCertKeystore()
	{
		return getCachedConfig().useBksCertKeystore;
	}

	public boolean isEmulator()
	{
		return emulator;
	}

	public String getMailboxUrl()
	{
		return getCachedConfig().mailbox.url;
	}

	public String getAppLicense()
	{
		return getCachedConfig().appLicense;
	}

	public String getDevId()
	{
		return getCachedConfig().devId;
	}

	public String getAppId()
	{
		return getCachedConfig().appId;
	}

	public String getScope()
	{
		return getCachedConfig().scope;
	}

	public boolean isAllowDifferentIssuedSslCertificates()
	{
		return getCachedConfig().allowDifferentIssuedSslCertificates;
	}

	public boolean isIgnoreTrustExceptions()
	{
		return getCachedConfig().ignoreTrustExceptions;
	}

	public String getCredentialsUserDomain()
	{
		return getCachedConfig().credentialsUserDomain;
	}

	/**
	 * Fixed constants, independent of the configuration file.
	 */
	public boolean isMockEnabled()
	{
		return false;
	}

	public boolean isDebuggable()
	{
		return false;
	}

	public boolean isTestBuild()
	{
		return false;
	}

	public String getRegisterUrl()
	{
		return getCachedConfig().registerUrl;
	}

	public String getRestorePasswordUrl()
	{
		return getCachedConfig().restorePasswordUrl;
	}

	public String getImprintUrl()
	{
		return getCachedConfig().imprintUrl;
	}

	public String getHelpUrl()
	{
		return getCachedConfig().helpUrl;
	}

	public String getEnvironmentName()
	{
		// A file value of environment takes precedence; without one, the default "release" is
		// used.
		String environment = getCachedConfig().environment != null ? getCachedConfig().environment : this.environment;
		String result = environment;

		if("mock".equalsIgnoreCase(environment))
		{
			// Only for "mock", compared ignoring case, the login URL minus its last five
			// characters is appended after a colon. cachedConfig is already loaded by the call
			// above, and a login URL shorter than five characters makes substring throw.
			result += ":" + cachedConfig.login.url.substring(0, cachedConfig.login.url.length() - 5);
		}

		return result;
	}
}
