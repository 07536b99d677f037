package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AuracastSource;

import java.util.List;

/**
 * Rows of the scanned Auracast source list: the broadcast name of each source. The list is held as
 * given, so the fragment's changes show after notifyDataSetChanged.
 */
public class AuracastSourceAdapterZui extends ArrayAdapter<AuracastSource> {
    private LayoutInflater layoutInflater;

    public AuracastSourceAdapterZui(Context context, List<AuracastSource> items) {
        super(context, R.layout.row_auracast_source_zui, items);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.row_auracast_source_zui, parent, false);
        }
        ((TextView) view.findViewById(R.id.textAuracastSourceName)).setText(getItem(position).getName());
        return view;
    }
}
