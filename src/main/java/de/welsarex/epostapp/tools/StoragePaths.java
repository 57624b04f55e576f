package de.welsarex.epostapp.tools;

import android.content.Context;
import android.os.Environment;

import de.welsarex.epostapp.config.ConfigReader;

import java.io.File;

/**
 * Hands out standard storage directories and an emulator check. config and context must be set
 * before isEmulator and getPicturesDir are called.
 */
public class StoragePaths {

	ConfigReader config;

	Context context;

	/**
	 * without check of availability of folder, because we only want the
	 * standardized folder.
	 */
	public File getDownloadsDir() {
		// Returns the public Downloads directory without creating it or checking that it exists.
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	public File getExternalStorageDir() {
		return Environment.getExternalStorageDirectory();
	}

	public File getRootDir() {
		return Environment.getRootDirectory();
	}

	public File getPicturesDir() {
		// Returns an "E-Post App" subfolder of the app-specific external Pictures directory.
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "E-Post App");
	}

	public boolean isEmulator() {
		// In a debuggable build, the java.vendor.url system property is compared with a fixed URL.
		// When the property is absent, the default "nix" makes the result false.
		if (this.config.isDebuggable()) {
			String vendorURL = System.getProperties().getProperty(
					"java.vendor.url", "nix");
			return "http://www.android.com/".equals(vendorURL);
		} else {
			return true;
		}
	}
}
