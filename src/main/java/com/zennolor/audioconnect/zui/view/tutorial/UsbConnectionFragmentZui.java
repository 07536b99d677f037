/*
 * Inflates the USB connection tutorial page and fills its caution text once the view exists. The
 * text has two lines, each made of the same leading string followed by a different message.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;

public class UsbConnectionFragmentZui extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usb_connection_zui, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The caution view is looked up in the inflated layout, so this runs only after
        // onCreateView has returned it.
        final TextView textView = view.findViewById(R.id.usbConnectionCaution);
        final String content1 = getString(R.string.id_00988) + getString(R.string.id_03113);
        final String content2 = getString(R.string.id_00988) + getString(R.string.id_03114);
        textView.setText(content1 + "\n" + content2);
    }
}
