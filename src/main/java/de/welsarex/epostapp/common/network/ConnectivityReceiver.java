/*
 * Broadcast receiver that reads the active network on each broadcast, stores whether it is
 * connected in the shared NetworkHelper, and then posts an InternetConnectionChangedEvent with the
 * same flag, so the stored state is updated before any subscriber hears of it. The eventBus and
 * networkState fields are not set here: a subclass must fill them before onReceive runs, or the
 * resulting exception ends in the catch and is only logged.
 */
package de.welsarex.epostapp.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.welsarex.epostapp.common.events.InternetConnectionChangedEvent;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.NetworkHelper;

/**
 * Network Connectivity Broadcast Receiver
 *
 * Stores the current connection state and posts it on the event bus. Any exception while doing so
 * is logged.
 */
public class ConnectivityReceiver extends BroadcastReceiver
{
	private final LogFactory.TaggedLogger logger = LogFactory.getLogger(getClass());

	protected EventBusHelper eventBus;
	NetworkHelper networkState;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without the system service nothing is stored or posted.
			if (connectivityManager == null) {
				return;
			}
			NetworkInfo network_info = connectivityManager.getActiveNetworkInfo();
			// False when there is no active network or it is not connected yet.
			boolean hasDataConnection = (network_info != null) && network_info.isConnected();
			networkState.setConnected(hasDataConnection);
			eventBus.post(new InternetConnectionChangedEvent(hasDataConnection));
		}
		catch (Exception e) {
			logger.errorFrom(e);
		}
	}
}
