/*
 * Shows a switch row whose on/off state lives in its own field rather than in the parent switch
 * preference, and mirrors that field onto a toggle view found in the bound row layout. The
 * constructors start the state as off. Binding reapplies the state to the freshly found toggle,
 * and reads return the field, so the shown switch and the reported state come from one place.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 製品・サービス (Preference：スイッチ)
 */
public class ProductInquiriesSwitchPreferenceZui extends SwitchPreference {

    /**
     * Checked state that isChecked reports. Every path reads this field, because the overridden
     * setter never calls the parent's setter.
     */
    boolean value;
    /**
     * Toggle from the most recent bind. It is null until the first bind, and while it is null
     * setChecked only updates the stored value.
     */
    CompoundButton toggle;

    public ProductInquiriesSwitchPreferenceZui(Context context) {
        super(context);
        value = false;
    }

    public ProductInquiriesSwitchPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
        value = false;
    }

    public ProductInquiriesSwitchPreferenceZui(Context context,
                                                 AttributeSet attrs,
                                                 int defStyle) {
        super(context, attrs, defStyle);
        value = false;
    }

    public ProductInquiriesSwitchPreferenceZui(Context context,
                                                 AttributeSet attrs,
                                                 int defStyleAttr,
                                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        value = false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " onBindViewHolder");
        super.onBindViewHolder(holder);
        toggle = (CompoundButton)holder.findViewById(R.id.toggleSwitch);
        // A row can be rebound to different views, so the stored state is pushed onto the newly
        // found toggle on each bind.
        setChecked(this.value);
    }

    @Override
    public void setChecked(boolean checked)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " setChecked");
        if (toggle != null) {
            toggle.setChecked(checked);
        }
        this.value = checked;
    }

    //スイッチのトグルを返却する.-----------------------------------------------------------------
    @Override
    public boolean isChecked()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " isChecked");
        return this.value;
    }

}
