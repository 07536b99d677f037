package com.zennolor.audioconnect.ui.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * One answer of the trouble selector: a radio button (its text is the question, its tag the
 * entry index) with the support URI and topic the answer leads to. Entries are separate views, so
 * a tap checks this button and tells the listener, which unchecks the others.
 */
public abstract class BaseTroubleSelectorView extends LinearLayout {

    public interface SelectorTapListener {
        void onClick(View view);
    }

    private final RadioButton radioButton;
    private String targetUri;
    private String topickArn;
    private SelectorTapListener listener;

    public BaseTroubleSelectorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        radioButton = new RadioButton(context);
        addView(radioButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        radioButton.setOnClickListener(v -> select());
    }

    /**
     * Checks this entry and reports the tap with the radio button, whose tag identifies it.
     */
    protected void select() {
        radioButton.setChecked(true);
        if (listener != null) {
            listener.onClick(radioButton);
        }
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public String getTopickArn() {
        return topickArn;
    }

    public void setTopickArn(String topickArn) {
        this.topickArn = topickArn;
    }

    public void setListener(SelectorTapListener listener) {
        this.listener = listener;
    }
}
