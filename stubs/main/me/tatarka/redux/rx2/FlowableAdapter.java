/*
 * Stand-in for me.tatarka.redux (redux-rx2), which no registry serves: only the members the app
 * calls. Emits the store's current state, then each new state, until cancelled.
 */
package me.tatarka.redux.rx2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import me.tatarka.redux.SimpleStore;

public final class FlowableAdapter {

    private FlowableAdapter() {
    }

    public static <S> Flowable<S> flowable(final SimpleStore<S> store) {
        return Flowable.create(emitter -> {
            final SimpleStore.Listener<S> listener = emitter::onNext;
            emitter.onNext(store.getState());
            store.addListener(listener);
            emitter.setCancellable(() -> store.removeListener(listener));
        }, BackpressureStrategy.LATEST);
    }
}
