package de.welsarex.epostapp.di2;

import dagger.android.AndroidInjector;

import de.welsarex.epostapp.features.letterdetails.LetterDetailsActivity;

/**
 * This is part of the Dagger Dependency Injection framework.
 *
 *  Holds the injector subcomponent for {@link LetterDetailsActivity}
 */
public abstract class LetterDetailsActivityModule {

    /**
     * Injector for {@link LetterDetailsActivity} together with its builder.
     */
    public interface Subcomponent extends AndroidInjector<LetterDetailsActivity> {
        abstract class Builder extends AndroidInjector.Builder<LetterDetailsActivity> {}
    }
}
