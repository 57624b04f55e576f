package de.welsarex.rating.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.rating.preferences.SharedRatingPreferences;

/**
 * Carries the resource ids in the argument bundle under fixed key strings that readArguments and
 * Builder must share.
 */
public final class ArgsRatingDialogFragment extends RatingDialogFragment implements org.a.a.b.a_2
{
    //region Fields

    private final org.a.a.b.c lifecycleHelper = new org.a.a.b.c();
    private View rootView;

    //endregion

    //region I/O Arguments

    public static Builder builder()
    {
        return new Builder();
    }

    private void readArguments()
    {
        Bundle args = k();
        if (args != null)
        {
            // A key stored with a null value is present, so the field is set to null.
            if (args.containsKey("titleResourceId"))
                titleResId = (Integer) args.getSerializable("titleResourceId");
            if (args.containsKey("contentResourceId"))
                contentResId = (Integer) args.getSerializable("contentResourceId");
            if (args.containsKey("customViewResourceId"))
                customViewResId = (Integer) args.getSerializable("customViewResourceId");
        }
    }

    //endregion

    @Override
    public void a(Bundle savedInstanceState)
    {
        // initialize runs before super.a, so the ids and preferences are already in place for the
        // superclass step.
        org.a.a.b.c oldHelper = org.a.a.b.c.a(lifecycleHelper);
        initialize(savedInstanceState);
        super.a(savedInstanceState);
        org.a.a.b.c.a(oldHelper);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.a(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void g()
    {
        super.g();
        rootView = null;
    }

    private void initialize(Bundle savedInstanceState)
    {
        readArguments();
        // This is the same singleton that InjectedPlayStoreRater uses, so flags written on click
        // are the ones the Rater checks.
        preferences = SharedRatingPreferences.getInstance(o());
    }

    @Override
    public void a(View view, Bundle savedInstanceState)
    {
        super.a(view, savedInstanceState);
        this.lifecycleHelper.a(this);
    }

    public static class Builder extends org.a.a.a.c<Builder, RatingDialogFragment>
    {
        public RatingDialogFragment build()
        {
            ArgsRatingDialogFragment sender = new ArgsRatingDialogFragment();
            sender.g(a);
            return sender;
        }

        public Builder withTitleResId(Integer titleResId)
        {
            // The value is stored as Serializable and readArguments casts it back to Integer. The
            // key strings in both places must stay identical.
            a.putSerializable("titleResourceId", titleResId);
            return this;
        }

        public Builder withContentResId(Integer contentResId)
        {
            a.putSerializable("contentResourceId", contentResId);
            return this;
        }

        public Builder withCustomViewResId(Integer customViewResId)
        {
            a.putSerializable("customViewResourceId", customViewResId);
            return this;
        }
    }
}
