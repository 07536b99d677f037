/*
 * Inflates the touch sensor layout and does nothing else. No state, device lookup or view setup
 * happens here, so all content is defined in the layout resource.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;

public class TouchSensorFragmentZui extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_touch_sensor_zui, parent, false);
    }




}
