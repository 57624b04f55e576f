/*
 * Stand-in for me.tatarka.redux (redux-thunk), which no registry serves: only the members the app
 * calls. A thunk dispatches actions itself, possibly later.
 */
package me.tatarka.redux;

public interface Thunk<A, R> {

    void run(Dispatcher<A, R> dispatcher);
}
