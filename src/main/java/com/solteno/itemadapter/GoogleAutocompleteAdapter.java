/*
 * Presents a list of string maps as one-line rows. Each row shows the map's "description" entry,
 * and the whole map is stored as the tag of the row's text view, so a click handler can read the
 * map's other entries back from the view. Count and items are read straight from the list passed
 * in, so changes to that list appear after the next refresh.
 */
package com.solteno.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.netinformatika.netcab.R;

import java.util.HashMap;
import java.util.List;

public class GoogleAutocompleteAdapter extends ArrayAdapter<HashMap<String, String>>
{

    private List<HashMap<String, String>> autocompleteList;
    private Context                       mContext;

    public GoogleAutocompleteAdapter (Context context, int resource, List<HashMap<String, String>> autocompleteList)
    {
        super(context, resource, autocompleteList);
        this.autocompleteList = autocompleteList;
        mContext              = context;
    }

    @Override
    public int getCount ()
    {
        return autocompleteList.size();
    }

    @Override
    public HashMap<String, String> getItem (int position)
    {
        return autocompleteList.get(position);
    }

    @Override
    public long getItemId (int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is. A new one is inflated only when none is given and the
        // inflater service is available; with neither, the method returns null.
        if (convertView == null && vi != null)
        {
            convertView = vi.inflate(R.layout.list_item, parent, false);
        }

        if (convertView != null)
        {
            HashMap<String, String> item = getItem(position);

            ((TextView) convertView.findViewById(R.id.text1)).setText(item.get("description"));
            convertView.findViewById(R.id.text1).setTag(item);

            return convertView;
        }

        return null;
    }
}
