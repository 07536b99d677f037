package com.lorvevel.libutils;

/**
 * Stand-in for the vendor SDK's keymap of one key, written from its callers in this app: the
 * action ids of short click, double click, triple click and long press.
 */
public class Keymap {
    private byte mShortClick;
    private byte mDoubleClick;
    private byte mTripleClick;
    private byte mLongPress;

    public byte getShortClick() {
        return mShortClick;
    }

    public void setShortClick(byte shortClick) {
        mShortClick = shortClick;
    }

    public byte getDoubleClick() {
        return mDoubleClick;
    }

    public void setDoubleClick(byte doubleClick) {
        mDoubleClick = doubleClick;
    }

    public byte getTripleClick() {
        return mTripleClick;
    }

    public void setTripleClick(byte tripleClick) {
        mTripleClick = tripleClick;
    }

    public byte getLongPress() {
        return mLongPress;
    }

    public void setLongPress(byte longPress) {
        mLongPress = longPress;
    }
}
