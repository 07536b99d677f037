/*
 * An EditText that lets a listener handle the Back key in onKeyPreIme, before the input method
 * sees it. With a listener set, the key-down is consumed and the key-up returns whatever the
 * listener returns. Without one, default handling runs.
 */
package com.zennolor.audioconnect.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackKeyInterceptEditText extends AppCompatEditText {
    private OnBackKeyPreImeListener onBackKeyPreImeListener;

    public BackKeyInterceptEditText(Context context) {
        super(context);
    }

    public BackKeyInterceptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackKeyInterceptEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyPreImeListener(OnBackKeyPreImeListener onBackKeyPreImeListener) {
        this.onBackKeyPreImeListener = onBackKeyPreImeListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyPreImeListener != null) {
            // Consuming ACTION_DOWN keeps the input method from acting on the first half of the
            // press, so only the listener decides on release.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onBackKeyPreImeListener.onBackKeyPreIme();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackKeyPreImeListener {
        boolean onBackKeyPreIme();
    }
}
