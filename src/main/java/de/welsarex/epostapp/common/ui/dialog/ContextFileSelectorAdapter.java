/*
 * Builds a FileSelectorAdapter whose inherited context field is filled during construction through
 * create, so createItemViewHolder has a context to get its LayoutInflater from.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;

/**
 * Erzeugt einen {@link FileSelectorAdapter} mit gesetztem Context.
 */
public final class ContextFileSelectorAdapter extends FileSelectorAdapter
{
    private Context      adapterContext;

    private ContextFileSelectorAdapter(Context context)
    {
        this.adapterContext = context;

        assignContext();
    }

    public static ContextFileSelectorAdapter create(Context context)
    {
        return new ContextFileSelectorAdapter(context);
    }

    private void assignContext()
    {
        this.context = this.adapterContext;
    }
}
