package de.welsarex.epostapp.common.events;

/** Asks the visible screen to reset the session and open the login. Event without payload. */
public class SessionEvent {
}
