package com.zennolor.audioconnect.lorvevel.data;

/**
 * This class includes the outside control settings: the mode (noise cancelling, ambient or off)
 * and the noise cancelling and ambient levels.<br>
 *
 */
public class OutsideCtrl {

    /**
     * Outside control mode
     */
    private DeviceMmiConstants nowMode = DeviceMmiConstants.OUTSIDE_CTRL_UNSET;

    /**
     * Noise cancelling level
     */
    private Integer noiseCancelLevel;

    /**
     * Ambient level
     */
    private Integer ambientLevel;

    public DeviceMmiConstants getNowMode() {
        return nowMode;
    }

    public Integer getNoiseCancelLevel() {
        return noiseCancelLevel;
    }

    public Integer getAmbientLevel() {
        return ambientLevel;
    }

    /**
     * Sets all setting values.<br>
     *
     * @param mode             outside control mode
     * @param noiseCancelLevel noise cancelling level
     * @param ambientLevel     ambient level
     */
    public void setAll(DeviceMmiConstants mode, Integer noiseCancelLevel, Integer ambientLevel) {
        this.nowMode = mode;
        this.noiseCancelLevel = noiseCancelLevel;
        this.ambientLevel = ambientLevel;
    }

    /**
     * Gives the byte that the device takes for a mode.<br>
     *
     * @param mode outside control mode
     * @return the mode's value in one byte
     */
    public byte getModeByte(DeviceMmiConstants mode) {
        return (byte) (mode.getInt() & 0xff);
    }
}
