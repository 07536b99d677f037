package com.zennolor.audioconnect.util;

/**
 * Implemented by fragments that handle the back key themselves; the hosting activity passes
 * the key on to them.
 */
public interface OnBackKeyPressedListener {
    void onBackPressed();
}
