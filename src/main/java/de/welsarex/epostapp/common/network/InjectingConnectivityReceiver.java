/*
 * Fills the inherited eventBus and networkState from their per-context instances on every
 * broadcast, then delegates, so the base receiver's fields are set before it uses them.
 */
package de.welsarex.epostapp.common.network;

import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.NetworkHelperInstance;

public final class InjectingConnectivityReceiver extends ConnectivityReceiver
{
	private void initDependencies(Context context) {
		eventBus = EventBusManager.getInstance(context);
		networkState = NetworkHelperInstance.getInstance(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		initDependencies(context);
		super.onReceive(context, intent);
	}
}
