/*
 * Shows folders and files in a RecyclerView, choosing a row layout and an icon from each
 * FileEntry's type and, for files, from the name's extension, and tracks which positions are
 * selected. A row click goes from FileViewHolder.onClick to select, which updates
 * selectedPositions and rebinds rows, and then to the listener set through setOnItemClickListener.
 * Before rows are created, items, context and the click listener must be set: getItemCount reads
 * items, createItemViewHolder inflates through context, and each holder copies the listener when
 * it is built. Throughout, type 1 means folder and type 2 means file.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.dialog.CompatDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSelectorAdapter extends RecyclerView.Adapter
{
    public class FileViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener
    {
        ImageView iconView;

        TextView nameView;

        /**
         * Copied from the adapter when the holder is built, so a later setOnItemClickListener does
         * not reach holders that already exist.
         */
        CompatDialog.ItemClickListener listener;

        public FileViewHolder(View view, CompatDialog.ItemClickListener listener)
        {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.dialog_fileselector_item_imageview);
            nameView = (TextView) view.findViewById(R.id.dialog_fileselector_item_textview);

            this.listener = listener;
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // The position can be NO_POSITION while the adapter is being updated; the click is
                // then dropped instead of selecting a wrong or missing row.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                {
                    select(position);
                    // The dialog and item arguments are null; only the view and the position carry
                    // information.
                    listener.onItemClick(null, v, position, null);
                }
            }

        }

    }




    private List<FileEntry> items;

    /**
     * Keys include the leading dot and are lowercase, matching what iconFor cuts from the name;
     * the map is static and shared by all adapters.
     */
    private static final Map<String, Integer> extensionIcons = new HashMap<>();

    /**
     * Holds only selected positions as keys, so its size is the selection count.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    // 1 = Einfachauswahl
    private int selectionMode = 1;

    public Context context;

    private CompatDialog.ItemClickListener itemClickListener;

    static
    {
        extensionIcons.put(".pdf", R.drawable.list_pdf);
        extensionIcons.put(".doc", R.drawable.list_doc);
        extensionIcons.put(".ppt", R.drawable.list_powerpoint);
        extensionIcons.put(".xls", R.drawable.list_xls);
        extensionIcons.put(".zip", R.drawable.list_zip);
        extensionIcons.put(".mp3", R.drawable.list_audio);
        extensionIcons.put(".jpg", R.drawable.list_bild);
        extensionIcons.put(".jpeg", R.drawable.list_bild);
        extensionIcons.put(".png", R.drawable.list_bild);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItemViewHolder((FileViewHolder) holder, position);
    }

    /**
     * Ersetzt die Dateiliste und löscht dadurch die Selektion.
     */
    public void setItems(List<FileEntry> items)
    {
        // Selected positions refer to the old list, so they are dropped along with it.
        this.items = items;

        clearSelection();
        notifyDataSetChanged();
    }

    private void clearSelection()
    {
        this.selectedPositions.clear();
    }

    public void select(int position)
    {
        if (this.selectionMode == 1)
        {
            // Single mode: with 3 selected, clicking 5 leaves only 5 selected, and the whole list
            // is rebound so that row 3 loses its activated state.
            this.selectedPositions.clear();
            this.selectedPositions.put(position, true);
            notifyDataSetChanged();
        }
        else
        {
            // Any other mode toggles one position and rebinds only that row.
            boolean isSelected = selectedPositions.get(position, false);
            if (isSelected)
                selectedPositions.delete(position);
            else
                selectedPositions.put(position, true);

            notifyItemChanged(position);
        }
    }

    public int getSelectedCount()
    {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedPositions()
    {
        List<Integer> list = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++)
        {
            // SparseBooleanArray keeps its keys sorted, so the list is in ascending position
            // order.
            list.add(Integer.valueOf(selectedPositions.keyAt(i)));
        }

        return list;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener)
    {
        itemClickListener = new CompatDialog.ItemClickListener()
        {
            @Override
            public void onItemClick(CompatDialog dialog, View view, int position, CharSequence item)
            {
                // The AdapterView argument is null and the id is -1, so the wrapped listener can
                // rely only on view and position.
                listener.onItemClick(null, view, position, -1);
            }
        };
    }

    public FileEntry getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        FileEntry item = items.get(position);
        // A null entry gets the file layout; bindItemViewHolder then leaves that row unbound.
        if (item != null && item.getType() == 1)
        {
            return 1;
        }

        return 2;
    }

    public FileViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (viewType)
        {
        case 1:
            itemView = inflater.inflate(R.layout.dialog_fileselector_item, parent, false);
            break;
        case 2:
            itemView = inflater.inflate(R.layout.dialog_fileselector_item_file, parent, false);
            break;
        default:
            throw new IllegalStateException("FileData should be a file or a directory.");
        }

        FileViewHolder holder = new FileViewHolder(itemView, itemClickListener);
        itemView.setOnClickListener(holder);

        return holder;
    }

    public void bindItemViewHolder(FileViewHolder holder, int position)
    {
        FileEntry item = items.get(position);
        if (item != null)
        {
            final int iconId;

            switch (item.getType())
            {
            case 1:
                iconId = R.drawable.userfolder;
                break;
            case 2:
                iconId = iconFor(position);
                break;
            default:
                throw new IllegalStateException("FileData should be a file or a directory.");
            }
            holder.iconView.setImageResource(iconId);
            holder.nameView.setText(item.getName());
            // The activated state mirrors selectedPositions, so the row layout can draw the
            // selection from it.
            holder.itemView.setActivated(selectedPositions.get(position, false));
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Ermittelt die anzuzeigende Dateityp-Grafik.
     * 
     * @param position
     *            die Position des Items in {@link #items}.
     * @return Id der Grafik.
     */
    private int iconFor(int position)
    {
        String fileName = items.get(position).getName();
        Integer result = null;

        // Dateiendung ermitteln und Icon-Id aus der Map lesen
        int index = fileName.lastIndexOf('.');
        // lastIndexOf takes the part from the final dot, so "a.tar.zip" yields ".zip"; a name
        // without a dot keeps result null.
        if (index != -1)
        {
            // The lookup is case-sensitive, so "scan.JPG" finds no key and falls back to the
            // default icon.
            result = extensionIcons.get(fileName.substring(index));
        }

        // Default Datei-Icon verwenden
        if (result == null)
            return R.drawable.list_datei;

        return result;
    }

    /**
     * Ermittelt ob das Item an der angegebenen Position ein Ordner ist.
     * 
     * @param position
     *            die Position im Adapter
     * @return <em>true</em> wenn es ein Ordner ist.
     */
    public boolean isDirectory(int position)
    {
        return items.get(position).getType() == 1;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
