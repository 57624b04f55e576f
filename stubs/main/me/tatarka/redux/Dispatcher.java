/*
 * Stand-in for me.tatarka.redux (redux-core), which no registry serves: only the members the app
 * calls. forStore reduces each action into the store; chain runs middleware in front of it.
 */
package me.tatarka.redux;

import me.tatarka.redux.middleware.Middleware;

public abstract class Dispatcher<A, R> {

    public abstract R dispatch(A action);

    public static <A, S> Dispatcher<A, A> forStore(final Store<S> store, final Reducer<A, S> reducer) {
        return new Dispatcher<A, A>() {
            @Override
            public A dispatch(A action) {
                synchronized (store) {
                    store.setState(reducer.reduce(action, store.getState()));
                }
                return action;
            }
        };
    }

    /** The first middleware given sees each action first; the last one hands on to this dispatcher. */
    @SafeVarargs
    public final Dispatcher<A, R> chain(Middleware<A, R>... middleware) {
        Dispatcher<A, R> result = this;
        for (int i = middleware.length - 1; i >= 0; i--) {
            final Middleware<A, R> current = middleware[i];
            final Dispatcher<A, R> next = result;
            result = new Dispatcher<A, R>() {
                @Override
                public R dispatch(A action) {
                    return current.dispatch(next::dispatch, action);
                }
            };
        }
        return result;
    }
}
