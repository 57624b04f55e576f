/*
 * Stand-in for me.tatarka.redux (redux-core), which no registry serves: only the members the app
 * calls. Keeps the state and tells its listeners of each state that differs from the last.
 */
package me.tatarka.redux;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleStore<S> implements Store<S> {

    private volatile S state;
    private final List<Listener<S>> listeners = new CopyOnWriteArrayList<>();

    public SimpleStore(S initialState) {
        this.state = initialState;
    }

    @Override
    public S getState() {
        return state;
    }

    @Override
    public void setState(S newState) {
        if (Objects.equals(state, newState)) {
            return;
        }
        state = newState;
        for (Listener<S> listener : listeners) {
            listener.onNewState(newState);
        }
    }

    public void addListener(Listener<S> listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener<S> listener) {
        listeners.remove(listener);
    }

    public interface Listener<S> {
        void onNewState(S state);
    }
}
