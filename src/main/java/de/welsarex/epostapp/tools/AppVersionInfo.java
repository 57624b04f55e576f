/*
 * Reads this app's own PackageInfo from the PackageManager and exposes its version code and name.
 * It queries again on every call, with nothing cached.
 */
package de.welsarex.epostapp.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.welsarex.epostapp.EPostApplication;

public class AppVersionInfo {

    private final LogFactory.TaggedLogger log = LogFactory.getLogger(this.getClass());

    public PackageInfo getPackageInfo() {
        PackageManager pm = EPostApplication.getInstance().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only the basic package fields. If the package is not found, the
            // exception is logged and null is returned, which the getters turn into 0 and the
            // empty string.
            packageInfo = pm.getPackageInfo(EPostApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            log.errorFrom(e);
        }
        return packageInfo;
    }

    public int getVersionCode() {
        PackageInfo packageInfo = this.getPackageInfo();
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public String getVersionName() {
        PackageInfo packageInfo = this.getPackageInfo();
        return packageInfo != null ? packageInfo.versionName : "";
    }
}
