package de.welsarex.epostapp.features.letterdetails.store;

import de.welsarex.epostapp.features.letterdetails.action.LetterDetailsAction;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState;
import de.welsarex.epostapp.features.letterdetails.middleware.LetterDetailsMiddleware;
import de.welsarex.epostapp.features.letterdetails.reducers.LetterReducer;
import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;

import io.reactivex.c_2;

import kotlin.d_2;
import kotlin.e.b.i;
import kotlin.e.b.j;
import kotlin.e_2;

import me.a.a.b_2;

/**
 * Store for the letter details screen. Dispatches go through the chain built in DispatcherInit,
 * which combines LetterReducer with a LetterDetailsMiddleware over the data service.
 */
public final class LetterDetailsStore extends me.a.a.c<LetterDetailsState> {


    private final d_2 dispatcher;

    private final d_2 observableDispatcher;

    private final d_2 thunkDispatcher;


    /**
     * dataService must be non-null. The store does not use it itself; it is handed on to
     * LetterDetailsMiddleware.
     */
    public LetterDetailsStore(CachedMailboxCursorMapper dataService) {
        super(new LetterDetailsState(null, null, null, null, null, null, null, null, 255, null));
        i.b(dataService, "letterViewModelDataService");

        this.dispatcher = e_2.a((kotlin.e.a.a_2) new DispatcherInit(dataService));

        this.observableDispatcher = e_2.a((kotlin.e.a.a_2) new ObservableInit());

        this.thunkDispatcher = e_2.a((kotlin.e.a.a_2) new ThunkInit());
    }

    /**
     * Returns whatever the dispatcher chain yields for this action, cast back to
     * LetterDetailsAction.
     */
    public final LetterDetailsAction dispatch(LetterDetailsAction action) {
        i.b(action, "action");
        return (LetterDetailsAction) getDispatcher().a(action);
    }

    /**
     * The thunk dispatcher wraps the same dispatcher that getDispatcher returns, so thunks pass
     * through the same middleware and reducer as plain actions.
     */
    public final void dispatchThunk(me.a.a.e<LetterDetailsAction, LetterDetailsAction> action) {
        i.b(action, "action");
        getThunkDispatcher().a(action);
    }

    public final c_2<LetterDetailsState> observeState() {
        return me.a.a.b.a_2.a((me.a.a.c) this);
    }

    public final me.a.a.a_2<LetterDetailsAction, LetterDetailsAction> getDispatcher() {
        return (me.a.a.a_2) dispatcher.a();
    }

    public final me.a.a.f<LetterDetailsAction, LetterDetailsAction> getThunkDispatcher() {
        return (me.a.a.f) thunkDispatcher.a();
    }

    /**
     * Dispatcher.
     */
    private final class DispatcherInit extends j implements kotlin.e.a.a_2 {

        private final CachedMailboxCursorMapper dataService;

        DispatcherInit(CachedMailboxCursorMapper dataService) {
            super(0);
            this.dataService = dataService;
        }

        @Override
        public Object a() {
            return create();
        }

        /**
         * Builds a new chain on every call, so callers read the dispatcher field through
         * getDispatcher instead of calling this directly.
         */
        public final me.a.a.a_2<LetterDetailsAction, LetterDetailsAction> create() {
            return me.a.a.a_2.a((me.a.a.d) LetterDetailsStore.this, (b_2) LetterReducer.INSTANCE)
                    .a((me.a.a.a.a_2) new LetterDetailsMiddleware((MailboxCursorMapper) dataService));
        }
    }

    /**
     * Wraps getDispatcher(), so it shares its middleware and reducer with plain dispatch.
     */
    private final class ObservableInit extends j implements kotlin.e.a.a_2 {

        ObservableInit() {
            super(0);
        }

        @Override
        public Object a() {
            return create();
        }

        public final me.a.a.b.b<LetterDetailsAction> create() {
            return new me.a.a.b.b<>(LetterDetailsStore.this.getDispatcher());
        }
    }


    private final class ThunkInit extends j implements kotlin.e.a.a_2 {

        ThunkInit() {
            super(0);
        }

        @Override
        public Object a() {
            return create();
        }

        public final me.a.a.f<LetterDetailsAction, LetterDetailsAction> create() {
            return new me.a.a.f<>(LetterDetailsStore.this.getDispatcher());
        }

    }
}
