/*
 * Turns letter-moved events from the event bus into MoveLetterModel values for one letter id, and
 * listens only while it has active observers.
 */
package de.welsarex.epostapp.features.moveletter;

import androidx.lifecycle.LiveData;

import de.welsarex.epostapp.common.events.LetterMovedEvent;
import de.welsarex.epostapp.tools.EventBusHelper;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;

public final class MoveLetterLiveData extends LiveData<MoveLetterModel> {
    private final long moveLetterId;
    private final EventBusHelper eventBus;

    public MoveLetterLiveData(EventBusHelper bus, long letterId) {
        super();
        Intrinsics.checkParameterIsNotNull(bus, "bus");
        this.eventBus = bus;
        this.moveLetterId = letterId;
    }

    @Subscribe
    public final void onEvent(LetterMovedEvent letterMovedEvent) {
        Intrinsics.checkParameterIsNotNull(letterMovedEvent, "event");
        // Every event posts a value: goBack is true when the moved letter is this one, and false
        // for any other letter.
        if (letterMovedEvent.getLetterId() == this.moveLetterId) {
            // postValue may be called off the main thread; several posts made before dispatch are
            // merged, so observers see only the last.
            postValue(new MoveLetterModel(true));
        } else {
            postValue(new MoveLetterModel(false));
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        this.eventBus.registerIfNeeded(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        this.eventBus.unregister(this);
    }
}
