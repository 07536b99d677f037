/*
 * Base fragment that passes item clicks on to an optional listener set by the host.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import androidx.fragment.app.Fragment;

public class MainBaseFragmentZui extends Fragment {
    private MainBaseFragmentListener mListener;

    public interface MainBaseFragmentListener {
        boolean onClickButton(int id);
    }

    public void setListener(MainBaseFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Returns the listener's result, or false when no listener has been set.
     */
    protected boolean onClickItem(int id) {
        if (mListener != null) {
            return mListener.onClickButton(id);
        } else {
            return false;
        }
    }
}
