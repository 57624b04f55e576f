package de.welsarex.epostapp.common.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link FolderNameDialogFragment}, das seine Content-View merkt und Views darüber auffindbar macht.
 */
public final class CreateFolderDialogFragment extends FolderNameDialogFragment implements org.androidannotations.api.view.HasViews
{
    private final org.androidannotations.api.view.OnViewChangedNotifier helper = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Set in onCreateView and cleared in onDestroyView(), so internalFindViewById() finds nothing outside that span.
     */
    private View contentView;

    public CreateFolderDialogFragment()
    {
    
    }

    public static CreateFolderDialogFragmentBuilder builder()
    {
        return new CreateFolderDialogFragmentBuilder();
    }

    private void prepareState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The result of this call is handed to the second replaceNotifier call after super.onCreate, so
        // prepareState and super.onCreate run between the two. Keep that order.
        org.androidannotations.api.view.OnViewChangedNotifier injector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(helper);

        prepareState(savedInstanceState);

        super.onCreate(savedInstanceState);

        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id)
    {
        View v = contentView;
        // Only views inside contentView are searched. This returns null when no content view is
        // held, including when super.onCreateView returned null.
        return (v == null) ? null : (T) v.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        contentView = v;

        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        contentView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, so contentView is already set.
        helper.notifyViewChanged(this);
    }

    /**
    * Builder für {@link CreateFolderDialogFragment}
    */
    public static class CreateFolderDialogFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<CreateFolderDialogFragmentBuilder, FolderNameDialogFragment>
    {

        public FolderNameDialogFragment build()
        {
            // The builder's args are passed to the fragment before it is returned.
            CreateFolderDialogFragment f = new CreateFolderDialogFragment();
            f.setArguments(args);
            return f;
        }
    }
}
