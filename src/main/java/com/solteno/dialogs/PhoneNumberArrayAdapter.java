/*
 * Builds its item list once, in the constructor, from libphonenumber's supported regions. Both the
 * closed spinner row and the dropdown rows are relabelled so they read "+prefix (REGION)" instead
 * of the array's default text. getItemPosition maps a region code back to its row, so a spinner
 * can be preselected.
 */
package com.solteno.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * The dialling prefixes of every region, for a spinner. Each item is {region code, "+prefix"},
 * for example {"SI", "+386"}, in the order of the region codes.
 */
public class PhoneNumberArrayAdapter extends ArrayAdapter<String[]> {

    public PhoneNumberArrayAdapter(Context context) {
        // The list is built by a static method because it must exist before the superclass
        // constructor runs, when no instance members can be used yet.
        super(context, android.R.layout.simple_spinner_item, regions(context));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private static List<String[]> regions(Context context) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        List<String[]> items = new ArrayList<>();
        // Copying the regions into a TreeSet sorts them by region code, which sets the list order.
        for (String region : new TreeSet<>(phoneNumberUtil.getSupportedRegions())) {
            items.add(new String[]{region, "+" + phoneNumberUtil.getCountryCodeForRegion(region)});
        }
        return items;
    }

    /** The position of the region's item, or 0 when the region is unknown. */
    public int getItemPosition(String regionCode) {
        for (int i = 0; i < getCount(); i++) {
            // The match ignores case, so "si" finds the "SI" row. A null code never matches, so it
            // ends at the fallback.
            if (getItem(i)[0].equalsIgnoreCase(regionCode)) {
                return i;
            }
        }
        // Row 0 holds the alphabetically first region code, so an unknown code preselects that
        // region.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the spinner item layout; label then replaces its default text
        // with the prefix and region.
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    private View label(View view, int position) {
        // The cast holds because both spinner layouts used here are single TextViews. For the item
        // {"SI", "+386"}, the row reads "+386 (SI)".
        String[] item = getItem(position);
        ((TextView) view).setText(item[1] + " (" + item[0] + ")");
        return view;
    }
}
