/*
 * Shows a fixed help page for the multi-function key; it only inflates its layout and changes
 * nothing at run time.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.audioconnect.R;

public class MultiFunctionKeyFragment extends Fragment {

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
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_multi_function_key, container, false);
    }
}
