/*
 * Feeds a dialog list in which every row is a text label with an icon on its left. The constructor
 * turns the label array into Strings and wraps the icon array, and getView pairs both lists by
 * position, so the label and icon arrays must have the same length and order. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.welsarex.epostapp.R;
import de.welsarex.graphics.IconUtils;

import java.util.Arrays;
import java.util.List;

public class CompatListAdapter extends BaseAdapter
{

    private final List<String> labels;
    private final List<Integer> icons;
    private final Resources resources;
    private final LayoutInflater inflater;

    @Override
    public Object getItem(int location)
    {
        return getLabel(location);
    }

    /**
     * @param context
     *            Context.
     * @param labels
     *            Labels der einzelnen Einträge.
     * @param icons
     *            Icons der einzelnen Einträge.
     */
    public CompatListAdapter(final Context context, final CharSequence[] labels,
        final Integer[] icons)
    {
        // Each label goes through toString here, so a null array or a null entry fails in the
        // constructor; after it, labels is never null.
        this.labels = labelsOf(labels);
        // Arrays.asList returns a fixed-size view backed by the caller's array, so later writes to
        // that array change the icons shown.
        this.icons = iconList(icons);
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    private static String[] toStringArray(CharSequence[] input)
    {
        String[] output = new String[input.length];
        for (int i = 0; i < input.length; i++)
        {
            output[i] = input[i].toString();
        }
        return output;
    }

    private static List<String> toList(String[] stringArray)
    {
        return Arrays.asList(stringArray);
    }

    private static List<String> labelsOf(CharSequence[] sequences)
    {
        return toList(toStringArray(sequences));
    }

    private static List<Integer> iconList(Integer[] icons)
    {
        return Arrays.asList(icons);
    }

    @Override
    public int getCount()
    {
        return labels != null ? labels.size() : 0;
    }

    public String getLabel(int id)
    {
        return labels != null ? labels.get(id) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.compatdialog_listitem, null);

            holder = new ViewHolder();
            // The TextView is looked up once per inflated row and cached in the tag, so recycled
            // rows skip findViewById.
            holder.titleView = (TextView) convertView
                .findViewById(R.id.compatdialog_title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView labelView = holder.titleView;
        labelView.setText(labels.get(position));
        labelView.setTextColor(resources.getColor(R.color.textColorPrimary));

        Drawable iconDrawable = resources.getDrawable(icons.get(position));

        // Icon auf Zeilenhöhe plus 3dp skalieren
        int scaledSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
            resources.getDisplayMetrics()) + labelView.getLineHeight();
        // Example: at density 2.0 the 3dp margin is 6 px, so a 40 px line height gives a 46 by 46
        // px icon.
        iconDrawable = IconUtils.resizeDrawable(iconDrawable, scaledSize, scaledSize);

        labelView.setCompoundDrawables(iconDrawable, null, null, null);
        // A 12dp gap between icon and text, which is 24 px at density 2.0.
        labelView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));

        return convertView;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they carry no identity across changes of the label array.
        return position;
    }

    /**
     * {@link ViewHolder} für dieses {@link BaseAdapter}.
     */
    private static class ViewHolder
    {
        /**
         * Das {@link TextView} des Items.
         */
        TextView titleView;
    }
}
