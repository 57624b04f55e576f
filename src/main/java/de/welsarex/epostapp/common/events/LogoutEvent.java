package de.welsarex.epostapp.common.events;

/** Posted on logout; as a SessionEvent it makes the screen reset the session and open the login. */
public final class LogoutEvent extends SessionEvent {
}
