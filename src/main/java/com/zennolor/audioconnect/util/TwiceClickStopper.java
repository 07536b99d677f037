package com.zennolor.audioconnect.util;

/**
 * Lets only the first of several quick taps through until reset() is called.
 */
public class TwiceClickStopper {
    private boolean clicked = false;

    /**
     * @return true for the first call after construction or reset(), false afterwards
     */
    public synchronized boolean checkAndSet() {
        if (clicked) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TwiceClickStopper checkAndSet: already clicked.");
            return false;
        }
        clicked = true;
        return true;
    }

    public synchronized void reset() {
        clicked = false;
    }
}
