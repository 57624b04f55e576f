/*
 * build returns buildRater's typed result, a new InjectedPlayStoreRater with this builder's
 * settings applied.
 */
package de.welsarex.rating.rater;

public class PlayStoreRaterBuilder extends RaterBuilder
{
    @Override
    public Rater build()
    {
        return buildRater();
    }

    public PlayStoreRater buildRater()
    {
        InjectedPlayStoreRater rater = apply(InjectedPlayStoreRater.create(context));
        return rater;
    }
}
