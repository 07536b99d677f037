package com.zennolor.audioconnect.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.manager.InformationListManager;

import java.util.List;

/**
 * Rows of the notice list: the title and, in the list opened from the settings (which also shows
 * read notices), a mark on each unread notice. The main screen's list holds unread notices only.
 */
public class InformationListAdapter extends ArrayAdapter<InformationListItem> {
    private int resource;
    private int tranId;
    private LayoutInflater layoutInflater;

    public InformationListAdapter(Context context, int resource, List<InformationListItem> items, int tranId) {
        super(context, resource, items);
        this.resource = resource;
        this.tranId = tranId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(resource, parent, false);
        }
        InformationListItem item = getItem(position);
        ((TextView) view.findViewById(R.id.notice_title)).setText(item.getNoticeTitle());
        boolean unread = item.getReadFlag() == InformationListManager.getInstance().UNREAD_FLAG
                && InformationListManager.getInstance().TRAN_ID_SETTING == tranId;
        view.findViewById(R.id.notice_unread_mark).setVisibility(unread ? View.VISIBLE : View.GONE);
        return view;
    }
}
