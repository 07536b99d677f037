package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * VPConnectedSetting
 * <p>
 *     This class manages connected setting for Voice prompt.
 * </p>
 *
 */
public class VPConnectedSetting implements Cloneable {
    /**
     * BD address of device
     */
    private String bdAddress = null;

    /**
     * device name
     */
    private String deviceName = null;

    /**
     * connected announce setting
     */
    private DeviceMmiConstants connectedAnnounce = null;

    /**
     * The constructor.
     */
    public VPConnectedSetting(String bdAddress, String deviceName, DeviceMmiConstants connectedAnnounce) {
        // Address and name are fixed here. Only connectedAnnounce has a setter afterwards.
        this.bdAddress = bdAddress;
        this.deviceName = deviceName;
        this.connectedAnnounce = connectedAnnounce;
    }

    /**
     * Sets connected announce.
     *
     * @param connectedAnnounce connected announce
     */
    public void setConnectedAnnounce(DeviceMmiConstants connectedAnnounce) {
        this.connectedAnnounce = connectedAnnounce;
    }

    /**
     * Gets a BD address.
     *
     * @return BD address
     */
    public String getBdAddress() {
        return bdAddress;
    }

    /**
     * Gets a device name.
     *
     * @return device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Gets connected announce.
     *
     * @return connected announce
     */
    public DeviceMmiConstants getConnectedAnnounce() {
        return connectedAnnounce;
    }

    /**
     * Gets the clone object.
     *
     * @return clone of this instance
     */
    @Override
    public VPConnectedSetting clone() {
        VPConnectedSetting clone = null;
        try {
            // Shallow copy: the copy shares field references with the original. Calling
            // setConnectedAnnounce on one changes only that one.
            clone = (VPConnectedSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            // Only reachable if Cloneable were removed from the class. In that case the method
            // returns null.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class]VPConnectedSetting: exception message was " + e.getMessage());
        }
        return clone;
    }
}
