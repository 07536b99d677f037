/*
 * Holds the ambient mode and the ambient-for-music mode as DeviceMmiConstants, starting as
 * transparent and play.
 */
package com.zennolor.audioconnect.lorvevel.data;

public class AmbientModeSetting {

    private DeviceMmiConstants ambientMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
    private DeviceMmiConstants musicMode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;

    public DeviceMmiConstants getAmbientMode() {
        return ambientMode;
    }
    public DeviceMmiConstants getMusicMode() {
        return musicMode;
    }

    /**
     * Replaces both modes in one call; neither argument is checked for null.
     */
    public void setAll(DeviceMmiConstants ambientMode, DeviceMmiConstants musicMode) {
        this.ambientMode = ambientMode;
        this.musicMode = musicMode;
    }
}
