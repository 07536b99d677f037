/*
 * Binds voice assistant items to list rows of one fixed height. Each row shows the item's title,
 * and an icon beside it when the item has an image resource id. getView reuses a recycled row when
 * the list passes one in, and resets the icon and alignment on every call.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;

import java.util.List;

public class VoiceAssistantListAdapter  extends ArrayAdapter<VoiceAssistantListItem>  {
    private int resource;
    private List<VoiceAssistantListItem> items;
    private LayoutInflater layoutInflater;
    private int height;

    public VoiceAssistantListAdapter(Context context, int resource, List<VoiceAssistantListItem> objects, int height) {
        super(context, resource, objects);

        this.resource = resource;
        this.items = objects;
        this.height = height;
        this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflates only when no recycled row is given, with no parent, so the layout params set
        // below are the only ones the row gets.
        if (view == null) {
            view = layoutInflater.inflate(this.resource, null);
        }

        VoiceAssistantListItem item = items.get(position);
        TextView itemPairedDevice = view.findViewById(R.id.textViewVoiceAssistant);
        itemPairedDevice.setText(item.getTitle());

        ImageView imageView = view.findViewById(R.id.imageVoiceAssistant);
        // A null id means no icon, so the title is centered alone. The else branch clears the
        // image because a recycled row may still show an earlier item's icon.
        if (item.getImageResourceId() != null) {
            imageView.setImageResource(item.getImageResourceId());
            imageView.setVisibility(View.VISIBLE);
            itemPairedDevice.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            itemPairedDevice.setGravity(Gravity.CENTER);
        }

        // New LinearLayout params are set on every call, so each row is full width and exactly the
        // constructor's height, whatever the row layout declares.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);
        view.setMinimumHeight(height);

        return view;
    }
}
