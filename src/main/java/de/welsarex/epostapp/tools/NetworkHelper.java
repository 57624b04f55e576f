/*
 * Tracks network reachability through the system ConnectivityManager: checkConnection queries the
 * active network and stores the answer in connected, which refresh also updates, while
 * isWifiConnected queries the Wi-Fi network directly without touching that state. connected starts
 * as true until the first check.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
	Context context;
	private boolean connected = true;

	public void refresh() {
		checkConnection();
	}

	public boolean checkConnection() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both count as disconnected.
		connected = manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo(). isConnected();
		return connected;
	}

	/**
	 * Warning! This method returns stale state. Use checkConnection() instead.
	 */
	@Deprecated
	public boolean isConnected2() {
		return connected;
	}

	public void setConnected(boolean newState) {
		connected = newState;
	}

	public boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager != null ? manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
		return networkInfo != null && networkInfo.isConnected();
	}
}
