package com.lorvevel.android.lib.util;

/**
 * Stand-in for the vendor SDK's key assignment of one key layer (older layout), written from its
 * callers in this app: the function byte given to each of the four gestures.
 */
public class Keymap {
    private byte shortClick;
    private byte doubleClick;
    private byte tripleClick;
    private byte longPress;

    public byte getShortClick() {
        return shortClick;
    }

    public void setShortClick(byte shortClick) {
        this.shortClick = shortClick;
    }

    public byte getDoubleClick() {
        return doubleClick;
    }

    public void setDoubleClick(byte doubleClick) {
        this.doubleClick = doubleClick;
    }

    public byte getTripleClick() {
        return tripleClick;
    }

    public void setTripleClick(byte tripleClick) {
        this.tripleClick = tripleClick;
    }

    public byte getLongPress() {
        return longPress;
    }

    public void setLongPress(byte longPress) {
        this.longPress = longPress;
    }
}
