/*
 * Stand-in for me.tatarka.redux (redux-thunk), which no registry serves: only the members the app
 * calls. Runs each thunk with the wrapped dispatcher.
 */
package me.tatarka.redux;

public class ThunkDispatcher<A, R> extends Dispatcher<Thunk<A, R>, Void> {

    private final Dispatcher<A, R> dispatcher;

    public ThunkDispatcher(Dispatcher<A, R> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Void dispatch(Thunk<A, R> thunk) {
        thunk.run(dispatcher);
        return null;
    }
}
