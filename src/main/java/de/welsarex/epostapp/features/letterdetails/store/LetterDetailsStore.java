/*
 * Redux-style store for the letter details state. It starts from an all-null LetterDetailsState
 * and builds its dispatchers lazily. The base dispatcher applies LetterReducer to this store and
 * is chained with a LetterDetailsMiddleware over the given data service. The thunk and observable
 * dispatchers both wrap that base dispatcher, so creating either one also creates it. State
 * changes are exposed as an RxJava Flowable.
 */
package de.welsarex.epostapp.features.letterdetails.store;

import de.welsarex.epostapp.features.letterdetails.action.LetterDetailsAction;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState;
import de.welsarex.epostapp.features.letterdetails.middleware.LetterDetailsMiddleware;
import de.welsarex.epostapp.features.letterdetails.reducers.LetterReducer;
import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;

import io.reactivex.Flowable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.tatarka.redux.Dispatcher;
import me.tatarka.redux.Reducer;
import me.tatarka.redux.SimpleStore;
import me.tatarka.redux.Store;
import me.tatarka.redux.Thunk;
import me.tatarka.redux.ThunkDispatcher;
import me.tatarka.redux.middleware.Middleware;
import me.tatarka.redux.rx2.FlowableAdapter;
import me.tatarka.redux.rx2.ObservableDispatcher;

public final class LetterDetailsStore extends SimpleStore<LetterDetailsState> {


    private final Lazy dispatcher;

    private final Lazy observableDispatcher;

    private final Lazy thunkDispatcher;


    public LetterDetailsStore(CachedMailboxCursorMapper dataService) {
        // The eight nulls and the mask 255 are the only values used to build the starting state.
        super(new LetterDetailsState(null, null, null, null, null, null, null, null, 255, null));
        Intrinsics.checkParameterIsNotNull(dataService, "letterViewModelDataService");

        // The data service is captured now but used only when the dispatcher is first requested.
        // With Kotlin's default lazy mode, each dispatcher is created once even with concurrent
        // callers.
        this.dispatcher = LazyKt.lazy((Function0) new DispatcherInit(dataService));

        this.observableDispatcher = LazyKt.lazy((Function0) new ObservableInit());

        this.thunkDispatcher = LazyKt.lazy((Function0) new ThunkInit());
    }

    public final LetterDetailsAction dispatch(LetterDetailsAction action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Goes through the middleware chain and returns the dispatched result cast back to
        // LetterDetailsAction.
        return (LetterDetailsAction) getDispatcher().dispatch(action);
    }

    public final void dispatchThunk(Thunk<LetterDetailsAction, LetterDetailsAction> action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Thunks reach the store through the same base dispatcher, so they pass through the same
        // middleware and reducer.
        getThunkDispatcher().dispatch(action);
    }

    public final Flowable<LetterDetailsState> observeState() {
        // Builds a new Flowable on each call, fed by this store's state changes.
        return FlowableAdapter.flowable(this);
    }

    public final Dispatcher<LetterDetailsAction, LetterDetailsAction> getDispatcher() {
        return (Dispatcher) dispatcher.getValue();
    }

    public final ThunkDispatcher<LetterDetailsAction, LetterDetailsAction> getThunkDispatcher() {
        return (ThunkDispatcher) thunkDispatcher.getValue();
    }

    /**
     * Dispatcher.
     */
    private final class DispatcherInit extends Lambda implements Function0 {

        private final CachedMailboxCursorMapper dataService;

        DispatcherInit(CachedMailboxCursorMapper dataService) {
            super(0);
            this.dataService = dataService;
        }

        @Override
        public Object invoke() {
            return create();
        }

        public final Dispatcher<LetterDetailsAction, LetterDetailsAction> create() {
            // The reducer is applied to this store and the middleware is chained in front of it,
            // so every action dispatched here passes through the middleware.
            return Dispatcher.forStore((Store) LetterDetailsStore.this, (Reducer) LetterReducer.INSTANCE)
                    .chain((Middleware) new LetterDetailsMiddleware((MailboxCursorMapper) dataService));
        }
    }

    private final class ObservableInit extends Lambda implements Function0 {

        ObservableInit() {
            super(0);
        }

        @Override
        public Object invoke() {
            return create();
        }

        public final ObservableDispatcher<LetterDetailsAction> create() {
            // Wraps the shared base dispatcher instead of building a second reducer chain.
            return new ObservableDispatcher<>(LetterDetailsStore.this.getDispatcher());
        }
    }


    private final class ThunkInit extends Lambda implements Function0 {

        ThunkInit() {
            super(0);
        }

        @Override
        public Object invoke() {
            return create();
        }

        public final ThunkDispatcher<LetterDetailsAction, LetterDetailsAction> create() {
            // Like the observable dispatcher, this reuses the single base dispatcher, so every
            // path ends in the same chain.
            return new ThunkDispatcher<>(LetterDetailsStore.this.getDispatcher());
        }

    }
}
