/*
 * Concrete dialog fragment that reads its resource ids from the fragment arguments instead of
 * relying on fields set from outside, so the ids survive fragment recreation. Builder writes the
 * three ids into the argument bundle under fixed keys, and readArguments reads them back under the
 * same keys. initialize also fetches the shared rating preferences that the button handlers write
 * to. The root view is kept between onCreateView and onDestroyView so internalFindViewById can
 * search it.
 */
package de.welsarex.rating.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.rating.preferences.SharedRatingPreferences;

public final class ArgsRatingDialogFragment extends RatingDialogFragment implements org.androidannotations.api.view.HasViews
{
    //region Fields

    private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View rootView;

    //endregion

    //region I/O Arguments

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Missing keys leave a field null, and a null passed to a Builder setter is stored and reads
     * back as null too.
     */
    private void readArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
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
    public void onCreate(Bundle savedInstanceState)
    {
        // initialize runs before super.onCreate, so the ids and preferences are already in place for the
        // superclass step.
        org.androidannotations.api.view.OnViewChangedNotifier oldHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so the swap only covers this fragment's setup.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
    }

    private void initialize(Bundle savedInstanceState)
    {
        readArguments();
        // Passes the activity, but getInstance keeps only the application context of its first
        // caller.
        preferences = SharedRatingPreferences.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires the view-changed notification after the superclass has handled the new view.
        this.lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView, while rootView is unset.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, RatingDialogFragment>
    {
        public RatingDialogFragment build()
        {
            ArgsRatingDialogFragment sender = new ArgsRatingDialogFragment();
            // args is the bundle filled by the with methods, so their keys must match those read
            // in readArguments.
            sender.setArguments(args);
            return sender;
        }

        public Builder withTitleResId(Integer titleResId)
        {
            args.putSerializable("titleResourceId", titleResId);
            return this;
        }

        public Builder withContentResId(Integer contentResId)
        {
            args.putSerializable("contentResourceId", contentResId);
            return this;
        }

        public Builder withCustomViewResId(Integer customViewResId)
        {
            args.putSerializable("customViewResourceId", customViewResId);
            return this;
        }
    }
}
