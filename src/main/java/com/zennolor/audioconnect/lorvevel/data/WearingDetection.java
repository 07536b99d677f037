package com.zennolor.audioconnect.lorvevel.data;

/**
 * This class includes the wearing detection settings.<br>
 *
 */
public class WearingDetection {

    /**
     * Wearing detection setting value
     */
    private DeviceMmiConstants wearingDetection = DeviceMmiConstants.WEARING_DETECTION_ON;

    /**
     * Music mode setting value
     */
    private DeviceMmiConstants musicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;

    /**
     * Touch sensor setting value
     */
    private DeviceMmiConstants touchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;

    /**
     * Music replay setting value
     */
    private DeviceMmiConstants musicReplay = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;

    /**
     * The constructor.<br>
     */
    public WearingDetection() {
    }

    /**
     * Gets the wearing detection setting value.<br>
     *
     * @return the wearing detection setting value
     */
    public DeviceMmiConstants getWearingDetection() {
        // Before setAll runs, the defaults are: detection on, music mode stop, touch sensor not
        // accepted, replay off.
        return wearingDetection;
    }

    /**
     * Gets the music mode setting value.<br>
     *
     * @return the music mode setting value
     */
    public DeviceMmiConstants getMusicMode() {
        return musicMode;
    }

    /**
     * Gets the touch sensor setting value.<br>
     *
     * @return the touch sensor setting value
     */
    public DeviceMmiConstants getTouchSensor() {
        return touchSensor;
    }

    /**
     * Gets the music replay setting value.<br>
     *
     * @return the music replay setting value
     */
    public DeviceMmiConstants getMusicReplay() {
        return musicReplay;
    }

    /**
     * Sets the all setting values.<br>
     *
     * @param detection the wearing detection setting value
     * @param musicMode the music mode setting value
     * @param touchSensor the touch sensor setting value
     * @param musicReplay the music replay setting value
     */
    public void setAll(DeviceMmiConstants detection, DeviceMmiConstants musicMode,
                       DeviceMmiConstants touchSensor, DeviceMmiConstants musicReplay) {
        // There are no single-field setters. To change one value, pass the other three from their
        // getters. Null arguments are stored as given.
        this.wearingDetection = detection;
        this.musicMode = musicMode;
        this.touchSensor = touchSensor;
        this.musicReplay = musicReplay;
    }
}
