/*
 * Binds each voice trigger item's title to a radio button row of fixed height and marks the row at
 * selectedIndex as checked. setSelected finds the item whose language equals the given value,
 * stores its position, and can refresh the list.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;

import java.util.List;

/**
 * Class to define the method to deploy settings items to the list of ListView
 */
public class VoiceTriggerListAdapter extends ArrayAdapter<VoiceTriggerListItem> {

    private int resource;
    private List<VoiceTriggerListItem> items;
    private LayoutInflater layoutInflater;
    private int height;
    private int selectedIndex;

    public VoiceTriggerListAdapter(Context context, int resource, List<VoiceTriggerListItem> items, int radioHeight) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
        this.height = radioHeight;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;	// View for return
        RadioButton radioButton;	// radioButton
        VoiceTriggerListItem item;	// Item data

        if(convertView == null) {
            // Inflated with no parent, so the layout's root params are dropped; explicit params
            // using the constructor height are set below.
            view = layoutInflater.inflate(resource, null);
        }else {
            view = convertView;
        }

        item = items.get(position);

        // ListViewRadio
        radioButton = (RadioButton)view.findViewById(R.id.voiceTriggerRadio);
        radioButton.setText(item.getTitle());
        // Posted to the button's queue, so the check state is applied after this pass and reads
        // selectedIndex when it runs, not when it is posted.
        radioButton.post(new Runnable() {
            @Override
            public void run() {
                radioButton.setChecked(selectedIndex == position);
            }
        });

        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setMinimumHeight(height);

        return view;
    }

    /**
     * Set focus to specific row.
     *
     * @param language language
     * @param refresh if true, the focus is reflected immediately.
     */
    public void setSelected(DeviceMmiConstants language, boolean refresh) {

        // language must not be null, since equals is called on it. The first matching item wins;
        // if none matches, selectedIndex and the list stay unchanged.
        int index = 0;

        for (VoiceTriggerListItem item : items) {
            if (language.equals(item.getLanguage())) {
                selectedIndex = index;
                // With refresh false, the new index shows only when rows are next bound by
                // getView.
                if (refresh) {
                    notifyDataSetChanged();
                }
                return;
            }
            ++index;
        }

    }
}
