package de.welsarex.epostapp.common.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link FolderNameDialogFragment}, das seine Content-View merkt und Views darüber auffindbar macht.
 */
public final class CreateFolderDialogFragment extends FolderNameDialogFragment implements org.a.a.b.a_2
{
    private final org.a.a.b.c helper = new org.a.a.b.c();

    /**
     * Set in onCreateView and cleared in g(), so d() finds nothing outside that span.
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
    public void a(Bundle savedInstanceState)
    {
        // The result of this call is handed to the second org.a.a.b.c.a call after super.a, so
        // prepareState and super.a run between the two. Keep that order.
        org.a.a.b.c injector = org.a.a.b.c.a(helper);

        prepareState(savedInstanceState);

        super.a(savedInstanceState);

        org.a.a.b.c.a(injector);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T d(int id)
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
    public void g()
    {
        super.g();

        contentView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, so contentView is already set.
        helper.a(this);
    }

    /**
    * Builder für {@link CreateFolderDialogFragment}
    */
    public static class CreateFolderDialogFragmentBuilder extends org.a.a.a.c<CreateFolderDialogFragmentBuilder, FolderNameDialogFragment>
    {

        public FolderNameDialogFragment a()
        {
            // The builder's field a is passed to the fragment before it is returned.
            CreateFolderDialogFragment f = new CreateFolderDialogFragment();
            f.g(a);
            return f;
        }
    }
}
