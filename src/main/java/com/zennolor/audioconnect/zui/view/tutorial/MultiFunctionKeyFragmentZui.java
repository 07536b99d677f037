/*
 * Shows a static tutorial page about the multi-function key by inflating its layout, with no
 * device-dependent changes, state or click handling.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;

public class MultiFunctionKeyFragmentZui extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_multi_function_key_zui, container, false);
    }
}
