/*
 * Shows a fixed touch-sensor help page; the fragment only inflates its layout and has no state or
 * run-time changes.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.audioconnect.R;

public class TouchSensorFragment extends Fragment {

    /**
     * 表示するViewを生成する。
     *
     * @param inflater
     *            Viewを生成するためのインフレータ。
     * @param container
     *            親となる表示領域。
     * @param savedInstanceState
     *            Fragmentが再生性された場合の保存されたデータ。
     * @return 生成したView。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created unattached, since attachToRoot is false, and the fragment manager
        // places it in the container.
        View fragment_touch_sensor = inflater.inflate(R.layout.fragment_touch_sensor, container, false);
        return fragment_touch_sensor;
    }

}
