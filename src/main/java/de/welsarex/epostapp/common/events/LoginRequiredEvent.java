package de.welsarex.epostapp.common.events;

/** Event without payload. */
public final class LoginRequiredEvent {
}
