/*
 * Wraps a Bluetooth device with its connection flag, an LE Audio flag and an optional partner
 * device. It looks up the nickname and model ID stored in DataStore under the device's address.
 */
package com.zennolor.audioconnect.util;

import android.bluetooth.BluetoothDevice;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;

public class BluetoothDeviceInfo {
    private BluetoothDevice bluetoothDevice;
    private BluetoothDevice pairDevice;
    private boolean isConnection;
    private DataStore dataStore;
    private boolean isLeAudio;

    public BluetoothDeviceInfo(BluetoothDevice device, boolean isConnection) {
        isLeAudio = false;
        pairDevice = null;
        bluetoothDevice = device;
        this.isConnection = isConnection;
        dataStore =  new DataStore(MyApplication.getAppContext());
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public boolean isConnection() {
        return isConnection;
    }

    public String getNickName() {
        return dataStore.getNickname(bluetoothDevice.getAddress());
    }

    /**
     * An empty stored model ID gives false. Otherwise the string must parse as an integer, which
     * is mapped to a model constant and tested by Constants.isTws.
     */
    public boolean isTws() {
        String modelIdString = dataStore.getmodelID(bluetoothDevice.getAddress());
        if (modelIdString.isEmpty()) {
            return false;
        }
        return Constants.isTws(Constants.convertModelIDtoConstants(Integer.parseInt(modelIdString)));
    }

    public void setLeAudio(boolean isLeAudio) {
        this.isLeAudio = isLeAudio;
    }

    public boolean isLeAudio() {
        return isLeAudio;
    }

    /**
     * pairDevice starts null and stays null until this is called.
     */
    public void setPairDevice(BluetoothDevice pairDevice) {
        this.pairDevice = pairDevice;
    }

    public BluetoothDevice getPairDevice() {
        return pairDevice;
    }
}
