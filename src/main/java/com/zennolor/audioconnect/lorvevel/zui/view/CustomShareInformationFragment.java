/*
 * Displays the instructions for sharing custom settings by QR code. The view is inflated from its
 * layout, and the message is built from two string resources once the view exists. The fragment
 * opts into the options menu so that each time the menu is prepared it can adjust the action bar
 * items while it is shown.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * This class manages the logic to display Information for Share Custom.
 */
public class CustomShareInformationFragment extends Fragment {
    /**
     * Assigned in onViewCreated; it is null before the view exists.
     */
    private TextView textScanQrcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate");

        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onPrepareOptionsMenu and the items would
        // stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_custom_share_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // The two resources are joined directly, with no space or line break between them.
        String msg = getString(R.string.id_03068) + getString(R.string.id_03069);

        textScanQrcode = (TextView) view.findViewById(R.id.text_scan_qrcode);
        textScanQrcode.setText(msg);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // hide the space and information items from the action bar menu.
        if (menu != null) {
            // Each item is looked up and checked before hiding, so a menu that lacks either item
            // is left as it is.
            if (menu.findItem(R.id.item_space) != null) {
                menu.findItem(R.id.item_space).setVisible(false);
            }
            if (menu.findItem(R.id.item_infomation) != null) {
                menu.findItem(R.id.item_infomation).setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }
}
