/*
 * Stand-in for me.tatarka.redux (redux-core), which no registry serves: only the members the app
 * calls. A store holds one state value.
 */
package me.tatarka.redux;

public interface Store<S> {

    S getState();

    void setState(S state);
}
