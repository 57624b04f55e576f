/*
 * Upgrades stored app preferences when the version code changes: migrateIfOutdated compares the
 * saved lastAppVersion with the installed code, migrate applies each MigrationStep newer than
 * getCurrentVersion, and the installed code is then saved. settings and versionProvider must be
 * set first.
 */
package de.welsarex.epostapp.tools;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.setup.AppPreferences;

import java.util.Date;

public class SettingsMigrator {
	AppPreferences settings;
	VersionCodeProvider versionProvider;
	private EPostApplication app = de.welsarex.epostapp.EPostApplication.getInstance();

	public int computeSettingsVersion() {
		Integer result = 0;
		Integer foregroundCount = app.getForegroundCount();
		// When the stored code gives no version, the foreground count chooses one: 30 gives 65, 34
		// gives 70, below 30 gives 1, and any other count gives 0.
		if (foregroundCount == 30) {
			result = 65;
		} else if (foregroundCount == 34) {
			result = 70;
		} else if (foregroundCount < 30) {
			result = 1;
		}
		return result;
	}

	public int getCurrentVersion() {
		Integer lastAppVersionCode = settings.lastAppVersion.get();
		// keeps the last six decimal digits of the stored version code. A stored code of 3000000
		// has zero low digits, so the result is 0 and computeSettingsVersion decides.
		Integer discreteVersionCode = lastAppVersionCode % 1_000_000;
		return discreteVersionCode == 0 ? computeSettingsVersion() : discreteVersionCode;
	}

	public void migrate() {
		Integer lastVersionCode = settings.lastAppVersion.get();
		Integer currentVersionCode = versionProvider.getVersionCode();

		Boolean firstLaunch = app.isFirstLaunch();
		Boolean updating = app.isUpdating();
		// Steps run when a version was saved before, or when the app reports an update that is not
		// a first launch; otherwise only the new version code is stored.
		if (lastVersionCode != 0 || !firstLaunch && updating) {
			Integer currentVersion = getCurrentVersion();

			// values() follows declaration order, so steps apply oldest first; example: a current
			// version of 70 runs v71, v72, v77 and v158 but skips v68.
			for (MigrationStep step : MigrationStep.values()) {
				if (currentVersion < step.getVersion()) {
					step.apply(settings);
				}
			}
		}
		// Written even when no step ran, so the next migrateIfOutdated sees an up-to-date code.
		settings.lastAppVersion.put(currentVersionCode);
	}

	public void migrateIfOutdated() {
		Integer lastVersionCode = settings.lastAppVersion.get();
		Integer currentVersionCode = versionProvider.getVersionCode();
		if (lastVersionCode < currentVersionCode) {
			migrate();
		}
	}

	enum MigrationStep {
		v68(68) {
			@Override
			public void apply(AppPreferences settings) {
				settings.accessToken.remove();
			}
		},
		v71(71) {
			@Override
			public void apply(AppPreferences settings) {
				settings.serviceCheckIntervalMinutes.put(60);
			}
		},
		v72(72) {
			@Override
			public void apply(AppPreferences settings) {
			}
		},
		v77(77) {
			@Override
			public void apply(AppPreferences settings) {
				settings.accessToken.remove();
			}
		},
		v158(158) {
			@Override
			public void apply(AppPreferences settings) {
				settings.accessTokenRefreshNeeded.put(new Date(0));
				settings.hybridLetterAllowed.put(true);
			}
		};
		private int version;

		MigrationStep(int version) {
			this.version = version;
		}

		public int getVersion() {
			return version;
		}

		public abstract void apply(AppPreferences settings);
	}
}
