package de.welsarex.epostapp.common.setup;

import android.os.Build;

/**
 * Compares against the running device's API level; JELLY_BEAN_MR2 is API 18 and LOLLIPOP is API
 * 21.
 */
public class VersionSupport {

    /*
     * Checks if minimum requied API is supported by the android version of the device
	 */
    public boolean supportsJellyBeanMr2() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }


    /*
 	* Checks if minimum requied API is supported by the android version of the device
 	*/
    public boolean supportsLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
}
