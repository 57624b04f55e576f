package de.welsarex.epostapp.tools;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

	private EventBus bus;

	/**
	 * Must run before the other methods, which all use bus. Repeated calls keep the first bus.
	 */
	public void init() {
		if (bus == null) {
			bus = EventBus.a()
					.a(false)
					.d();
		}
	}

	public void registerIfNeeded(Object listener) {
		if (!bus.b(listener)) {
			bus.a(listener);
		}
	}

	public void unregister(Object listener) {
		bus.c(listener);
	}

	public void post(Object event) {
		bus.d(event);
	}
}
