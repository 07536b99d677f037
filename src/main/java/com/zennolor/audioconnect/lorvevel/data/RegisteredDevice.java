/*
 * Describes one registered device by its address bytes, name and connection status. Only the
 * status can change after construction. getBdAddress returns the stored array itself, so writes
 * through it show up in this object.
 */
package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * 登録済みデバイスの情報
 */
public class RegisteredDevice implements Cloneable {
    private byte[] bdAddress;
    private String deviceName;
    private DeviceMmiConstants connectedStatus;

    /**
     * コンストラクタ
     *
     * @param address   bdアドレス
     * @param name      機器名
     * @param status    接続状態
     */
    public RegisteredDevice(byte[] address, String name, DeviceMmiConstants status) {
        bdAddress = address;
        deviceName = name;
        connectedStatus = status;
    }

    /**
     * 接続状態の格納
     *
     * @param status    接続状態
     */
    public void setConnectedStatus(DeviceMmiConstants status){
        connectedStatus = status;
    }

    /**
     * bdAddress取得
     *
     * @return bdAddress
     */
    public byte[] getBdAddress() {
        return bdAddress;
    }

    /**
     * deviceName取得
     *
     * @return deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * connectedStatus取得
     *
     * @return connectedStatus
     */
    public DeviceMmiConstants getConnectedStatus() {
        return connectedStatus;
    }

    @Override
    public RegisteredDevice clone() {
        RegisteredDevice ret = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same bdAddress array.
            // Because the class implements Cloneable, this call does not throw, and the null
            // return after the catch is not reached.
            ret = (RegisteredDevice) super.clone();
        } catch ( CloneNotSupportedException e ) {
            MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "[class]RegisteredDevices: exception message was " + e.getMessage() );
        }
        return ret;
    }
}
