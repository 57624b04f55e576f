/*
 * Stand-in for me.tatarka.redux (redux-core), which no registry serves: only the members the app
 * calls. A middleware may change an action before handing it on with next.
 */
package me.tatarka.redux.middleware;

public interface Middleware<A, R> {

    R dispatch(Next<A, R> next, A action);

    interface Next<A, R> {
        R next(A action);
    }
}
