/*
 * Shows the rows of a classic Adapter in a RecyclerView, optionally with a start icon beside each
 * title. The row count and item objects come from the wrapped adapter, and a data-set observer
 * turns its change notifications into full rebinds. Icons come from resource ids supplied through
 * setItems and are loaded with the stored context. Each view holder copies the click listener when
 * it is created, so the listener must be set before rows are laid out.
 */
package de.welsarex.dialog;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import de.welsarex.epostapp.R;

class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.ItemHolder> {
    /**
     * The layout must contain a TextView with id compatdialog_title; without it, binding skips the
     * row.
     */
    private final static int itemLayoutId = R.layout.compatdialog_listitem;

    private final Adapter adapter;
    private List<Integer> iconIds;
    private List<Drawable> icons;
    private Context context;
    // Width and height of the item icons
    private int iconSize = 48;
    /**
     * 0 leaves the view's own drawable padding in place.
     */
    private int iconPadding = 0;
    private CompatDialog.ItemClickListener itemClickListener;

    IconListAdapter(Adapter adapter) {
        this.adapter = adapter;

        // Both a change and an invalidation rebind every row.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                notifyDataSetChanged();
            }
        });
    }

    void setItemClickListener(CompatDialog.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    void setItems(Context context, Integer[] iconIds) {
        // Arrays.asList gives a fixed-size list backed by the caller's array. The context is kept
        // so that getIcon can load the drawables.
        this.iconIds = Arrays.asList(iconIds);
        this.context = context;
    }

    void setIconPadding(int paddingPx) {
        this.iconPadding = paddingPx;
    }

    static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final CompatDialog.ItemClickListener listener;

        ItemHolder(View itemView, CompatDialog.ItemClickListener listener) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.compatdialog_title);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The dialog is not known here, so it is passed as null
            if (null != listener) {
                // getAdapterPosition() can return NO_POSITION (-1) while a layout is pending.
                listener.onItemClick(null, v, getAdapterPosition(), null);
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        // The holder keeps the listener that is current at creation; a later setItemClickListener
        // does not reach existing holders.
        ItemHolder itemHolder = new ItemHolder(view, itemClickListener);
        view.setOnClickListener(itemHolder);
        return itemHolder;
    }

    @Override
    public int getItemCount() {
        // The icon list must be at least this long, or getIcon throws IndexOutOfBoundsException.
        return adapter.getCount();
    }

    /**
     * Prefers preloaded drawables over resource ids. Each icon is given square bounds of iconSize,
     * because setCompoundDrawables draws using the drawable's bounds.
     */
    private Drawable getIcon(int index) {
        if (null != icons) {
            Drawable icon = icons.get(index);
            icon.setBounds(0, 0, iconSize, iconSize);
            return icon;
        } else {
            Drawable icon = context.getResources().getDrawable(iconIds.get(index));
            icon.setBounds(0, 0, iconSize, iconSize);
            return icon;
        }
    }

    /**
     * Items that are not a CharSequence leave the title text untouched.
     */
    private void bindTitle(ItemHolder holder, Object item) {
        if (item instanceof CharSequence) {
            holder.title.setText((CharSequence) item);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (null != holder.title) {
            final Object item = adapter.getItem(position);
            bindTitle(holder, item);
            // Without ids or drawables the row gets no icon, and the title's existing compound
            // drawables stay.
            if (null != iconIds || null != icons) {
                holder.title.setCompoundDrawables(
                        getIcon(position),
                        null,
                        null,
                        null);
                if (0 != iconPadding) {
                    holder.title.setCompoundDrawablePadding(iconPadding);
                }
            }
        }
    }
}
