package de.welsarex.epostapp;

import android.annotation.SuppressLint;

import androidx.work.Configuration;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import de.welsarex.cipher.CipherSupport;
import de.welsarex.epostapp.common.setup.AppStarter;
import de.welsarex.epostapp.common.setup.DefaultAppStarter;
import de.welsarex.epostapp.common.ui.ForegroundTracker;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.di.DaggerEPostAppComponent;
import de.welsarex.epostapp.di.EPostAppComponent;
import de.welsarex.epostapp.storage.provider.BaseCacheProvider;
import de.welsarex.epostapp.tools.AsyncCacheCleaner;
import de.welsarex.epostapp.tools.CacheCleaner;
import de.welsarex.epostapp.tools.SecurityProviderInstaller;
import de.welsarex.epostapp.tools.StoragePaths;
import de.welsarex.epostapp.tools.StoragePathsSingleton;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.keygeneration.KeyGenerationException;
import de.welsarex.keygeneration.KeyManager;
import de.welsarex.keygeneration.KeyManagerSingleton;
import de.welsarex.logging.LogMessage;

import io.fabric.sdk.android.Fabric;

/**
 * ePost-App application which initializes the application components. 
 *
 */
public class EPostApplication extends DaggerApplication implements Configuration.Provider
{

	/**
	 * Set in the constructor, so it is available before onCreate runs.
	 */
	protected static EPostApplication instance;

	protected AppStarter crashReporter;
	protected CacheCleaner lifecycleHelper = new CacheCleaner();

	private KeyManager keyGenerator;
	private BaseCacheProvider storageProvider;

	private StoragePaths appSettings;
	private EPostAppComponent appComponent;
	private Logger2 analyticsInitializer = Logger2.getInstance();

	private int foregroundCount = 0;
	private int backgroundCount = 0;

	private boolean firstLaunch = false;
	private boolean updating = false;

	public EPostApplication()
	{
		instance = this;
	}

	public static EPostApplication getInstance() { return instance; }

	/**
	 * Built on the first call and reused by every later call.
	 */
	public EPostAppComponent getAppComponent()
	{
		if(appComponent == null) {
			appComponent = DaggerEPostAppComponent
					.builder()
					.application(getInstance())
					.build();
		}

		return appComponent;
	}


	//injector component
	@Override
	protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
		// Both calls return the same cached component; inject fills this application's
		// injected fields.
		EPostAppComponent appComponent = getAppComponent();
		getAppComponent().inject(this);
		return appComponent;
	}

	/**
	 * super.onCreate is still called, through superOnCreate; that is why the lint check is
	 * suppressed.
	 */
	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate()
	{
		// Crashlytics is set up before any of the other startup steps.
		setupFabric();

		checkFirstRun();

		// This must run before startLifecycle, which uses lifecycleHelper and appSettings;
		// initCipher would fail on a null appSettings.
		initDependencies();
		// DaggerApplication.onCreate performs the injection through applicationInjector, after the
		// dependencies above are set.
		superOnCreate();

		//add ActivityLifecycleCallbacks
		startLifecycle();

		initAnalytics();
	}

	/**
	 * Calls super.onCreate(); invoked from {@link #onCreate()} after the dependencies are initialized.
	 */
	public void superOnCreate()
	{
		super.onCreate();
	}

	private void setupFabric()
	{
		// Set up Crashlytics with the core kit enabled
		Crashlytics crashlytics = new Crashlytics.Builder()
				.core(new CrashlyticsCore.Builder()
						.disabled(false)
						.build())
				.build();

		Fabric.with(new Fabric.Builder(this)
				.kits(crashlytics)
				.debuggable(false)
				.build());
	}

	/**
	 * Installs the security provider unless the BKS certificate keystore is configured.
	 */
	private void checkFirstRun()
	{
		// True whenever the config leaves the BKS cert keystore off; nothing here tracks earlier
		// runs.
		boolean isFirstRun = !ConfigManager.getInstance(this).isUseBksCertKeystore();
		if(isFirstRun)
		{
			SecurityProviderInstaller securityProviderInstaller = new SecurityProviderInstaller();
			securityProviderInstaller.install();
		}
	}

	/**
	 * This method will be executed on application creation.
	 * Initializes the cache cleaner and the storage paths.
	 */
	protected void initDependencies()
	{
		// Replaces the field's initial CacheCleaner, so startLifecycle clears through the
		// AsyncCacheCleaner.
		this.lifecycleHelper = AsyncCacheCleaner.create(this);
		this.appSettings = StoragePathsSingleton.getInstance(this);
	}

	/**
	 * Initializes the life cycle of the application by adding {@link ActivityLifecycleCallbacks}, clearing the cache
	 * and calling {@link #initCipher()} and {@link #ensureKeys()}.
	 */
	public final void startLifecycle()
	{
		registerActivityLifecycleCallbacks(new ForegroundTracker());
		// The cache is cleared on every call of startLifecycle.
		lifecycleHelper.clear();

		initCipher();
		ensureKeys();
	}

	/**
	 * Initializes the analytics.
	 */
	private void initAnalytics()
	{
		analyticsInitializer.init(this, false);
	}

	protected void initCipher()
	{
		// Installed only on an emulator and only when CipherSupport reports it as required.
		if(appSettings.isEmulator() && CipherSupport.isRequired())
		{
			CipherSupport.install();
		}
	}

	/**
	 * Ensures that the key manager is running. If it is not initialized yet and a key exists, it is started and the
	 * dependent application services are initialized (see {@link #initAppServices()}).
	 *
	 * @return true, if the key manager is already initialized or could be started, otherwise false
	 */
	public boolean ensureKeys()
	{

		if(keyGenerator == null) //not properly initialized
		{
			keyGenerator = KeyManagerSingleton.getInstance(this);
		}

		if(keyGenerator.isInitialized()) // already running
		{
			return true;
		}
		if(keyGenerator.hasKey())
		{
			try
			{
				keyGenerator.start();
			}
			catch(KeyGenerationException kge_)
			{
				// A start failure is reported and the app services stay uninitialized.
				AppCrashReporter.getInstance(this).endTracking(new LogMessage().setMessage(kge_.getMessage()));
				return false;
			}

			initAppServices();
		}
		else // keys do not exist
		{
			return false;
		}
		return true;
	}

	protected void initAppServices()
	{
		// The starter is created once, but start runs on every call.
		if (crashReporter == null)
		{
			crashReporter = DefaultAppStarter.create(this);
		}

		crashReporter.start();
	}

	public BaseCacheProvider getStorageProvider()
	{
		return storageProvider;
	}

	public void setStorageProvider(BaseCacheProvider storageProvider)
	{
		this.storageProvider = storageProvider;
	}

	public int getForegroundCount()
	{
		return foregroundCount;
	}

	public void setForegroundCount(int foregroundCount)
	{
		this.foregroundCount = foregroundCount;
	}
	public int getBackgroundCount()
	{
		return backgroundCount;
	}

	public void setBackgroundCount(int backgroundCount)
	{
		this.backgroundCount = backgroundCount;
	}

	public boolean isFirstLaunch()
	{
		return firstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch)
	{
		this.firstLaunch = firstLaunch;
	}

	public boolean isUpdating()
	{
		return updating;
	}

	public void setUpdating(boolean updating)
	{
		this.updating = updating;
	}

	@Override
	public Configuration getWorkManagerConfiguration()
	{
		return new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build();
	}

	public String getString2(int id)
	{
		// Resolves through the static instance rather than this object.
		return getInstance().getString(id);
	}
}
