package com.zennolor.audioconnect.ui.control;

import android.content.Context;

/**
 * Trouble selector answer with fixed text: its target URI is opened as it is.
 */
public class TroubleSelectorTextView extends BaseTroubleSelectorView {
    public TroubleSelectorTextView(Context context) {
        super(context);
    }
}
