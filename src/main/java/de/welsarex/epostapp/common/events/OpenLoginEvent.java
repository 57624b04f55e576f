package de.welsarex.epostapp.common.events;

/** Event without payload; as a SessionEvent it makes the visible screen open the login. */
public final class OpenLoginEvent extends SessionEvent {
}
