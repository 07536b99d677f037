/*
 * Shows a settings row that carries a button, and routes taps on that button, not on the row, to a
 * listener supplied from outside. The listener is kept in a field and applied on every bind, so
 * setting it requests a rebind to reach a row already on screen.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * ヘルプWebタブ (Preference：repair button)
 */
public class RepairButtonPreferenceZui extends Preference {

    /**
     * Applied to the button on every bind. A null listener leaves the button with no click
     * handler.
     */
    private View.OnClickListener buttonClickListener;

    public RepairButtonPreferenceZui(Context context) {
        super(context);
    }

    public RepairButtonPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepairButtonPreferenceZui(Context context,
                                                AttributeSet attrs,
                                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public RepairButtonPreferenceZui(Context context,
                                                AttributeSet attrs,
                                                int defStyleAttr,
                                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        // Requests a rebind so that a row already displayed picks up the new listener.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onBindViewHolder");
        super.onBindViewHolder(holder);
        // The row itself is made non-clickable and non-focusable, so taps and focus go to the
        // button instead of selecting the whole preference.
        holder.itemView.setClickable(false);
        holder.itemView.setFocusable(false);
        Button button = (Button) holder.findViewById(R.id.buttonRepair);
        // The button is looked up by id in the bound layout, and a layout without it still binds
        // without error.
        if (button != null) {
            button.setOnClickListener(this.buttonClickListener);
        }
    }


}
