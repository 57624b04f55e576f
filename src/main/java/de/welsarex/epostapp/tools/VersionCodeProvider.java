/*
 * Reads the installed app's version code from the PackageManager for the application's own
 * package, logging the error and returning 0 when the package cannot be found.
 */
package de.welsarex.epostapp.tools;

import android.content.pm.PackageManager;

public class VersionCodeProvider {
	private final LogFactory.TaggedLogger log = de.welsarex.epostapp.tools.LogFactory.getLogger(de.welsarex.epostapp.tools.VersionCodeProvider.class);

	public Integer getVersionCode() {
		Integer versionCode = 0;
		PackageManager packageManager = de.welsarex.epostapp.EPostApplication.getInstance().getPackageManager();
		try {
			// Flags 0 asks for the basic PackageInfo without extra package details.
			versionCode = packageManager.getPackageInfo(de.welsarex.epostapp.EPostApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			log.errorWithCause(LogFactory.getTag() + " - Caught Exception" + e.getMessage(), e);
		}
		return versionCode;
	}
}
