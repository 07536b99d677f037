/*
 * A switch preference whose checked state lives in the bound toggle view instead of the
 * preference's stored value. setChecked and isChecked are overridden to write and read only that
 * toggle. On each bind the toggle is located and set from the log-agreement flag in DataStore.
 * Before the first bind, or if the layout lacks the toggle, isChecked reports false and setChecked
 * does nothing.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.MyLogger;

public class LogUploadSwitchPreferenceZui extends SwitchPreference {
    /**
     * Replaced on every bind; it is the only holder of the checked state.
     */
    CompoundButton toggle;

    public LogUploadSwitchPreferenceZui(Context context) {
        super(context);
    }

    public LogUploadSwitchPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogUploadSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LogUploadSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " onBindViewHolder");
        super.onBindViewHolder(holder);
        // The toggle must be assigned before setChecked below, or that call would not reach it.
        toggle = (CompoundButton) holder.findViewById(R.id.toggleSwitch);
        DataStore dataStore = new DataStore(getContext());
        // A new DataStore is created on each bind, so the row always shows the current
        // log-agreement flag.
        setChecked(dataStore.isLogAgreed());
    }

    @Override
    public void setChecked(boolean checked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " setChecked");
        if (toggle != null) {
            toggle.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " isChecked");
        return toggle != null && toggle.isChecked();
    }
}
