package com.zennolor.audioconnect.lorvevel.data;

/**
 * This class includes the spatial audio and head tracking settings.<br>
 *
 */
public class SpatialAudio {

    /**
     * Spatial audio setting value
     */
    private DeviceMmiConstants spatialAudio;

    /**
     * Head tracking setting value
     */
    private DeviceMmiConstants headTracking;

    /**
     * Gets a spatial audio setting value.<br>
     *
     * @return a spatial audio setting value
     */
    public DeviceMmiConstants getSpatialAudio() {
        // Null until setSpatialAudio or setAll runs, because the field has no default value.
        return spatialAudio;
    }

    /**
     * Gets a head tracking setting value.<br>
     *
     * @return a head tracking setting value
     */
    public DeviceMmiConstants getHeadTracking() {
        // Null until setHeadTracking or setAll runs, because the field has no default value.
        return headTracking;
    }

    /**
     * Sets a spatial audio setting value.<br>
     *
     * @param spatialAudio a spatial audio setting value
     */
    public void setSpatialAudio(DeviceMmiConstants spatialAudio) {
        this.spatialAudio = spatialAudio;
    }

    /**
     * Sets a head tracking setting value.<br>
     *
     * @param headTracking a head tracking setting value
     */
    public void setHeadTracking(DeviceMmiConstants headTracking) {
        this.headTracking = headTracking;
    }

    /**
     * Sets all setting values.<br>
     *
     * @param spatialAudio a spatial audio setting value
     * @param headTracking a head tracking setting value
     */
    public void setAll(DeviceMmiConstants spatialAudio, DeviceMmiConstants headTracking) {
        // Replaces both values in one call. Null arguments are stored as given.
        this.spatialAudio = spatialAudio;
        this.headTracking = headTracking;
    }
}
