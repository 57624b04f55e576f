/*
 * Stand-in for me.tatarka.redux (redux-core), which no registry serves: only the members the app
 * calls. A reducer computes the next state from an action and the current state.
 */
package me.tatarka.redux;

public interface Reducer<A, S> {

    S reduce(A action, S state);
}
