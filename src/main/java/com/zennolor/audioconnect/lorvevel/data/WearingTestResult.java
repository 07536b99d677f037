package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * WearingTestResult
 * <p>
 *     This class manages the result of wearing test.
 * </p>
 *
 */
public class WearingTestResult implements Cloneable {

    /**
     * Earpiece size.
     */
    private final WearingTestManager.EarpieceSize earpieceSize;

    /**
     * Presence or absence of sound leaks.
     */
    private final boolean isSoundLeak;

    /**
     * The constructor.<br>
     *
     * @param earpieceSize Earpiece size.
     * @param isSoundLeak Presence or absence of sound leaks.
     */
    public WearingTestResult(WearingTestManager.EarpieceSize earpieceSize, boolean isSoundLeak) {
        // Both arguments are logged at level 10 before they are stored.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " constructor: earpieceSize was " + earpieceSize);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " constructor: isSoundLeak was " + isSoundLeak);

        // Both fields are final, so a result never changes after construction.
        this.earpieceSize = earpieceSize;
        this.isSoundLeak = isSoundLeak;
    }

    /**
     * Gets the Earpiece size.
     *
     * @return Earpiece size
     */
    public WearingTestManager.EarpieceSize getEarpieceSize() {
        // Every call writes a debug log line as well as returning the value.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getEarpieceSize: return was " + earpieceSize);
        return earpieceSize;
    }

    /**
     * Returns the presence or absence of sound leaks.
     *
     * @return the presence or absence of sound leaks
     */
    public boolean isSoundLeak() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSoundLeak: return was " + isSoundLeak);
        return isSoundLeak;
    }

    /**
     * Gets the clone object.
     *
     * @return clone of this instance.
     */
    @Override
    public WearingTestResult clone() {
        WearingTestResult clone = null;
        try {
            // Shallow copy: earpieceSize is shared with the original, which is harmless because
            // the fields are final.
            clone = (WearingTestResult) super.clone();
        } catch (CloneNotSupportedException e) {
            // Only reachable if Cloneable were removed. In that case the method returns null.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " clone: exception message was " + e.getMessage());
        }
        return clone;
    }
}
