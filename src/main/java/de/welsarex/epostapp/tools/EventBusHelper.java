/*
 * Wraps one EventBus that init builds with subscriber-exception logging off; init must run before
 * register, unregister or post, and later init calls keep the first bus.
 */
package de.welsarex.epostapp.tools;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

	private EventBus bus;

	public void init() {
		if (bus == null) {
			bus = EventBus.builder()
					.logSubscriberExceptions(false)
					.build();
		}
	}

	public void registerIfNeeded(Object listener) {
		if (!bus.isRegistered(listener)) {
			bus.register(listener);
		}
	}

	public void unregister(Object listener) {
		bus.unregister(listener);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
