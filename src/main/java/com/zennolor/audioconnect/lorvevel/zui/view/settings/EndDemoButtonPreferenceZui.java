/*
 * A settings preference row whose layout holds an end-demo button. The row is made neither
 * clickable nor focusable, so taps reach only the button, and the button gets the listener stored
 * through setButtonClickListener each time the row is bound.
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

public class EndDemoButtonPreferenceZui extends Preference {
    public EndDemoButtonPreferenceZui(Context context) {
        super(context);
    }

    public EndDemoButtonPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndDemoButtonPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EndDemoButtonPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * May be null, in which case binding clears the button's listener.
     */
    private View.OnClickListener buttonClickListener;

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        // notifyChanged makes the row bind again, so a listener set after the first bind still
        // reaches the button.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onBindViewHolder");
        super.onBindViewHolder(holder);
        // This keeps the row itself from reacting to taps, so the button is the only target.
        holder.itemView.setClickable(false);
        holder.itemView.setFocusable(false);

        Button button = (Button) holder.findViewById(R.id.buttonEndDemoMode);
        // Checked because the layout bound to this preference may not contain the button id.
        if (button != null) {
            button.setOnClickListener(buttonClickListener);
        }
    }
}
