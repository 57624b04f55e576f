/*
 * Stand-in for me.tatarka.redux (redux-rx2), which no registry serves: only the members the app
 * calls. Hands each action on to the wrapped dispatcher.
 */
package me.tatarka.redux.rx2;

import me.tatarka.redux.Dispatcher;

public class ObservableDispatcher<A> extends Dispatcher<A, A> {

    private final Dispatcher<A, A> dispatcher;

    public ObservableDispatcher(Dispatcher<A, A> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public A dispatch(A action) {
        return dispatcher.dispatch(action);
    }
}
