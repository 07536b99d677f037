package com.zennolor.audioconnect.lorvevel.data;

/**
 * This class includes the auto power off settings: on or off, and the time.<br>
 *
 */
public class AutoPowerOff {

    /**
     * Auto power off mode
     */
    private DeviceMmiConstants nowMode;

    /**
     * Time until the power goes off
     */
    private DeviceMmiConstants minutes;

    public DeviceMmiConstants getNowMode() {
        // Null until setAll runs.
        return nowMode;
    }

    public DeviceMmiConstants getMinutes() {
        return minutes;
    }

    /**
     * Sets all setting values.<br>
     *
     * @param mode    auto power off mode
     * @param minutes time until the power goes off
     */
    public void setAll(DeviceMmiConstants mode, DeviceMmiConstants minutes) {
        this.nowMode = mode;
        this.minutes = minutes;
    }
}
