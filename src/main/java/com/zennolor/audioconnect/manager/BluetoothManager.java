/*
 * Builds lists of bonded Bluetooth audio devices and answers connection questions about them,
 * using profile proxies for headset, A2DP and, on API 33 and later, LE Audio, plus an SPP state
 * pushed in by a receiver listener. The constructor requests the proxies, and profileListener
 * stores them when they arrive, so until then every proxy field is null and the checks report
 * nothing connected. Each listing or refresh call clears and refills the two shared lists through
 * reacquireBluetoothDevices, which also re-registers the SPP listener. A selected device is kept
 * separately; the per-profile checks read it, and it is cleared whenever any profile service
 * disconnects.
 */
package com.zennolor.audioconnect.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothLeAudio;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Bluetooth情報を扱うクラス
 */
public class BluetoothManager {

    /**
     * The three proxy fields are written only by profileListener, and each is null until its
     * service connects and again after it disconnects; every reader checks for null first.
     */
    private BluetoothHeadset bluetoothHeadset;               //!< Profile Classes: Headset
    private BluetoothA2dp bluetoothA2dp;                     //!< Profile Classes: A2DP
    private BluetoothLeAudio bluetoothLeAudio;               //!< Profile Classes: LE Audio

    /**
     * Read by getSelectBluetoothDeviceBDAddress and the HFP, LE Audio and A2DP checks that take no
     * argument; it is null after construction and after any onServiceDisconnected.
     */
    private BluetoothDeviceInfo selectBluetoothDevice;
    /**
     * Both lists are cleared and refilled on every refresh, and the getters return these same
     * instances, so a list a caller holds changes on the next refresh.
     */
    private List<BluetoothDeviceInfo> paringDevices;         //!< list of ParingDevices.
    private List<BluetoothDeviceInfo> connectedDevices;      //!< List of connected devices

    private int profileConnectionCount = 0;

    /**
     * The SPP fields are set by the listener built in setBtSppListener; only sppDeviceAddress and
     * bluetoothSpp are read, by the LEA refresh path and by isConnected.
     */
    private Boolean bluetoothSpp = false;
    private BluetoothDevice bluetoothSppDevice = null;
    private String sppDeviceAddress = null;

    private BluetoothStateReceiver.BluetoothSppListener btSppListener = null;

    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * profileListener is a field initializer, so it is already assigned before the constructor
     * body passes it to getProfileProxy; the proxies themselves arrive later through its
     * callbacks.
     */
    public  BluetoothManager(){
        this.mContext = MyApplication.getAppContext();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //profile監視開始
        startMonitoringBluetoothProfile();

        //選択中のBluetoothデバイス情報をクリアする
        clearSelectBluetoohDevice();

        //インスタンス生成
        paringDevices = new ArrayList<>();
        // The lists are created only after the proxy requests; no refresh can run before the
        // constructor returns, so they exist by the time any getter uses them.
        connectedDevices = new ArrayList<>();
    }

    /**
     * Bluetoothデバイスを再取得する
     */
    private void reacquireBluetoothDevices() {
        // Rebuilds both lists from the adapter's bonded set, routing each device either to the LEA
        // path or to the A2DP-only path according to its model.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] reacquireBluetoothDevices()");

        paringDevices.clear();
        connectedDevices.clear();

        // Registers a fresh SPP listener on each refresh, so SPP on/off events that arrive later
        // update the fields read by the LEA path below.
        setBtSppListener();

        //本体にペアリングされているデバイスの情報を取得する
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //本機にペアリングされているデバイスを取得する
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        // A device goes into no list when its name maps to no model; otherwise exactly one of the
        // two helpers decides whether to add it.
        for (BluetoothDevice bondDevice : bondedDevices) {

            String name = bondDevice.getName();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices: bondDevice name was " + name);

            if ("technics".equals("technics")) {

                //アプリがTechnicsの場合
                Constants.DeviceModel deviceModelTech = Constants.getDeviceModelTech(name);
                // A null model means the device name is not recognised, so the device is left out
                // of both lists and the loop moves to the next bonded device.
                if (deviceModelTech == null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices: BuildConfig was Technics, but get model was null, so continue.");
                    continue;
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices: BuildConfig was Technics, get model was " + deviceModelTech.getModelName());
                }

                // The LEA check is done on the model id; LEA models go through LE Audio group
                // handling, which can hide non-lead members of a group.
                if (Constants.isLeaSupportModel(Constants.getDeviceModelTech(name).getModelId())) {
                    //LEA対応モデル
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothManager reacquireBluetoothDevices: LEA Support model");
                    reacquireBluetoothDevicesForLeaModel(bondDevice);
                } else {
                    //LEA非対応モデル
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothManager reacquireBluetoothDevices: LEA Not Support model");
                    reacquireBluetoothDevicesForNotLeaModel(bondDevice);
                }

            } else {
                //アプリがUNKNOWNの場合
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothManager reacquireBluetoothDevices: BuildConfig was UNKNOWN!");
                break;
            }
        }
    }

    /**
     * Bluetoothデバイスを取得する（LEA非対応モデル用）
     */
    private void reacquireBluetoothDevicesForNotLeaModel(BluetoothDevice bluetoothDevice) {

        // For non-LEA models only A2DP is consulted, so with no A2DP proxy every such device is
        // listed as paired but not connected; SPP and LE Audio are not checked here.
        boolean existA2dp = (this.bluetoothA2dp != null);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices: existA2DP was " + existA2dp);

        //接続状態取得
        boolean isBondedDeviceConnected = false;
        if(existA2dp && this.bluetoothA2dp.getConnectedDevices().contains(bluetoothDevice)){
            isBondedDeviceConnected = true;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was connected with  A2DP.");
        }else {
            isBondedDeviceConnected = false;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was not connected  A2DP.");
        }

        // Every recognised non-LEA device is added to the paired list; the same object is also
        // added to the connected list when connected.
        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(bluetoothDevice, isBondedDeviceConnected);
        this.paringDevices.add(deviceInfo);

        //接続中のデバイスだけ追加する
        if (isBondedDeviceConnected) {
            this.connectedDevices.add(deviceInfo);
        }
    }

    /**
     * Bluetoothデバイスを取得する（LEA対応モデル用）
     */
    private void reacquireBluetoothDevicesForLeaModel(BluetoothDevice bluetoothDevice) {

        // A device counts as connected if A2DP or LE Audio lists it, or if its address matches the
        // current SPP address.
        boolean existA2dp = (this.bluetoothA2dp != null);
        boolean existLeAudio = (this.bluetoothLeAudio != null);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices: existA2DP was " + existA2dp);

        //接続状態取得
        boolean isBondedDeviceConnected = false;
        if (existA2dp && this.bluetoothA2dp.getConnectedDevices().contains(bluetoothDevice)) {
            isBondedDeviceConnected = true;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was connected with  A2DP.");

        }
        if (existLeAudio) {
            try {
                if (this.bluetoothLeAudio.getConnectedDevices().contains(bluetoothDevice)) {
                    isBondedDeviceConnected = true;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was connected with  LEAudio.");
                }
            } catch (SecurityException ex) {
                // A SecurityException here sets the flag to false even when the A2DP check above
                // has set it; only the SPP match below can set it again.
                isBondedDeviceConnected = false;
            }
        }

        if (!isBondedDeviceConnected) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was not connected  A2DP/LEA.");
        }

        //SPP接続状態取得
        if (bluetoothSpp) {
            // An SPP match marks the device connected even when neither audio profile lists it;
            // with bluetoothSpp false this check is skipped.
            if (bluetoothDevice.getAddress().equals(sppDeviceAddress)) {
                isBondedDeviceConnected = true;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was connected with  SPP.");
            }
        }

        //BluetoothDeviceInfo生成（Leadからフラグ更新）
        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(bluetoothDevice, isBondedDeviceConnected);

        // Defaults used when LE Audio is absent; in that case existLeAudio is false, so neither
        // group branch runs and the device is added unconditionally below.
        int groupId = 0;
        BluetoothDevice leadDevice = null;
        if (existLeAudio) {
            try {
                groupId = this.bluetoothLeAudio.getGroupId(bluetoothDevice);
                leadDevice = this.bluetoothLeAudio.getConnectedGroupLeadDevice(groupId);
            } catch (SecurityException ex) {
                // Treating a SecurityException as no LE Audio makes the device skip the group
                // filtering and be added like a classic device.
                existLeAudio = false;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★" + "-----------------------------------------------------------------------------");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★" + "getName():" + bluetoothDevice.getName().toString() + ": " + bluetoothDevice.toString());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★" + "getType():" + bluetoothDevice.getType());
        if(existLeAudio) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★" + "getGroupId():" + groupId);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★" + "getLeadDevice():"+ leadDevice);
        }

        // With a valid group only one member is listed. Example: earbuds L and R share group 3 and
        // L is the connected lead; R returns early here and L is added. With no connected lead, a
        // member whose type is LE-only is dropped, while a dual-mode or classic member is kept.
        if(existLeAudio && -1 != groupId){

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was LEAudio device");
            // The LE Audio flag and partner are set before the lead test, so an info object
            // dropped by the early return below never reaches either list.
            deviceInfo.setLeAudio(true);

            final BluetoothDevice pairingDevice = getPairBluetoothDevice(bluetoothDevice);
            deviceInfo.setPairDevice(pairingDevice);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices : setPairDevice():"+ bluetoothDevice + ", " + getPairBluetoothDevice(bluetoothDevice));

            if(leadDevice != null ){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices : leadDevice was not null");
                if(!bluetoothDevice.equals(leadDevice)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices :" + bluetoothDevice.getAddress() + " was not leadDevice");
                    return;
                }
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager reacquireBluetoothDevices : leadDevice was null");
                if(bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE){
                    return;
                }
            }

        }else if(existLeAudio && -1 == groupId){
            if(bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE){
                return;
            }
        }

        // Reached by devices with no LE Audio proxy or group, by group leads, and by non-LE-only
        // members of a group with no connected lead.
        this.paringDevices.add(deviceInfo);

        //接続中のデバイスだけ追加する
        if (isBondedDeviceConnected) {
            this.connectedDevices.add(deviceInfo);
        }

    }

    /**
     * ペアリングしているBluetoothデバイスを返す
     */
    public List<BluetoothDeviceInfo> getPairingBluetoothDevices() {
        //情報更新
        reacquireBluetoothDevices();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] getParingBluetoothDevices()");
        // The returned list is the shared field just rebuilt, not a snapshot.
        return this.paringDevices;
    }

    /**
     * 接続しているBluetoothデバイスを返す
     */
    public List<BluetoothDeviceInfo> getConnectedBluetoothDevices() {
        //情報更新
        reacquireBluetoothDevices();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] getConnectedBluetoothDevices()");
        // Also the shared field; it holds only entries that passed the same filtering as the
        // paired list, so a connected non-lead group member is not in it.
        return this.connectedDevices;
    }

    /**
     * ペアリングが行われているデバイス数を返す
     */
    public int getPairingBluetoothDevicesCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] getPairingBluetoothDeviceCount()");
        // Triggers a full refresh through getPairingBluetoothDevices, so counting costs the same
        // as listing.
        return this.getPairingBluetoothDevices().size();
    }

    /**
     * 現在接続中でたった1台のみが接続中。その接続中の1台のデバイスを返す
     */
    public BluetoothDeviceInfo getDeviceConnectAndOnce() {

        //接続中デバイス更新
        reacquireBluetoothDevices();

        // Returns null both when none and when several are connected, so a null result alone does
        // not say which case occurred. An earbud pair whose lead is connected counts as one entry,
        // because the partner is filtered out.
        if (this.connectedDevices.size() == 0) {
            //接続中デバイス無し
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] getDeviceConnectAndOnce() 接続中のデバイスが無し");
            return null;

        } else if (this.connectedDevices.size() == 1) {
            //接続中の1台のデバイス
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] getDeviceConnectAndOnce() 接続中のデバイスが1台");
            return this.connectedDevices.get(0);

        } else {
            //接続中のデバイスが複数台
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] getDeviceConnectAndOnce() 接続中のデバイスが複数台");
            return null;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * プロファイル連携を開始する
     */
    private void startMonitoringBluetoothProfile(){

        // Three proxies are requested with the same listener, which tells them apart by the
        // profile id it receives; LE Audio is requested only on API 33 and later.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] startMonitoringBluetoothProfile()");

        //Bluetooth profiles (A2DP, HFP, LE ...)設定
        bluetoothAdapter.getProfileProxy(this.mContext, profileListener, BluetoothProfile.HEADSET);
        bluetoothAdapter.getProfileProxy(this.mContext, profileListener, BluetoothProfile.A2DP);

        if (android.os.Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {
            bluetoothAdapter.getProfileProxy(this.mContext, profileListener, BluetoothProfile.LE_AUDIO);
        }
    }

    /**
     * A2DP接続
     */
    public void connectionBluetooth(BluetoothDevice bluetoothDevice) {

        // Starts an A2DP connection through a method named connect looked up by reflection on the
        // proxy's class; a device already listed as connected is skipped.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] connectionBluetooth()");

        //接続
        if (this.bluetoothA2dp == null) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [method] connectionBluetooth(): bluetoothA2dp is null");
            return;
        }

        try {
            if (!this.bluetoothA2dp.getConnectedDevices().contains(bluetoothDevice)) {

                // getDeclaredMethod searches only methods declared on the proxy's own class, so a
                // lookup or invoke failure throws and lands in the catch below.
                Method connect = this.bluetoothA2dp.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                connect.invoke(this.bluetoothA2dp, bluetoothDevice);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] connectionBluetooth() BluetoothA2dp");
            }

        } catch (final Exception e) {
            // Failures are logged and swallowed, so the caller gets no signal that the connection
            // was not started.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] BluetoothManager [Method] connectionBluetooth() [error]" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * ペアリング中のデバイスの接続を確認する
     */
    public boolean isConnected(BluetoothDevice bluetoothDevice) {

        // Refreshes the lists (and re-registers the SPP listener) and then checks A2DP, LE Audio
        // on API 33 and later, and the SPP address, returning true at the first match.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected(): ");

        reacquireBluetoothDevices();

        //接続状態の確認
        if (this.bluetoothA2dp != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected(): bluetoothA2dp is not null");

            if (this.bluetoothA2dp.getConnectedDevices().contains(bluetoothDevice)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected() [return] true");
                return true;
            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected(): bluetoothA2dp is null");
        }

        if (android.os.Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {
            if (this.bluetoothLeAudio != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected(): bluetoothLeAudio is not null");

                try {
                    if (this.bluetoothLeAudio.getConnectedDevices().contains(bluetoothDevice)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected() [return] true");
                        return true;
                    }
                } catch (SecurityException ex) {
                    // A SecurityException from LE Audio returns false at once, so the SPP check
                    // below is not reached in that case.
                    return false;
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected(): bluetoothLeAudio is null");
            }
        }

        // The null check guards getAddress; an SPP address of null, as set by btSppOn with a null
        // device, never matches.
        if (bluetoothSpp && null != bluetoothDevice && bluetoothDevice.getAddress().equals(sppDeviceAddress)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected() [return] true");
            return true;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] isConnected() [return] false");
        return false;
    }

    /**
     * 選択しているBluetoothデバイスのBDアドレスを返す
     */
    public String getSelectBluetoothDeviceBDAddress() {

        // With no selection, test mode returns the stored test address and normal mode returns an
        // empty string.
        if (null == selectBluetoothDevice) {

            if (Constants.isTestMode()) {
                DataStore dataStore = new DataStore(this.mContext);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method]getSelectBluetoothDeviceBDAddress() [return] dataStore.getTestBDaddress(): " + dataStore.getTestBDaddress());
                return dataStore.getTestBDaddress();

            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method]getSelectBluetoothDeviceBDAddress() [return]'' ");
                return "";
            }
            
        } else {
            
            // The address comes from the BluetoothDevice held inside the selected info object.
            String address = selectBluetoothDevice.getBluetoothDevice().getAddress();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method]getSelectBluetoothDeviceBDAddress() [return]" + address);
            return address;
        }
    }

    /**
     * Bluetoothデバイスを選択状態にする
     */
    public void setSelectBluetoothDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        // Only stores the reference; the per-profile checks read it later, and any profile service
        // disconnect clears it.
        this.selectBluetoothDevice = bluetoothDeviceInfo;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] setSelectBluetoothDevice()");
    }

    /**
     * 選択しているBluetoothデバイス情報をクリアにする
     */
    public void clearSelectBluetoohDevice() {
        // Called from the constructor and from onServiceDisconnected as well as by callers.
        this.selectBluetoothDevice = null;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] clearSelectBluetoohDevice()");
    }

    /**
     * Bluetooth（選択中デバイスのBDアドレス）の情報を返す
     */
    public BluetoothDeviceInfo getsSlectBluetoothDevice() {
        // Returns null when nothing is selected or after a profile service disconnect.
        return this.selectBluetoothDevice;
    }

    /**
     * 現在HFP接続中かどうかを確認する
     */
    public boolean isHfpConnection() {

        // Checks the selected device, not an argument; false when either the headset proxy or the
        // selection is null.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isHfpConnection : call. ");

        boolean ret = false;

        if(this.bluetoothHeadset != null && selectBluetoothDevice != null){

            if(this.bluetoothHeadset.getConnectionState(selectBluetoothDevice.getBluetoothDevice()) == BluetoothHeadset.STATE_CONNECTED){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isHfpConnection : bluetoothHeadset status was connected. ");
                ret = true;
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isHfpConnection : bluetoothHeadset status was not connected. ");
            }

        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isHfpConnection : bluetoothHeadset was null. ");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isHfpConnection : return was " + ret + ".");

        return ret;
    }

    /**
     * 現在LEAudio接続中かどうかを確認する
     */
    public boolean isLeAudioConnection() {

        // Checks the selected device's LE Audio state; no API check is needed here because the LE
        // Audio proxy is only requested and stored on API 33 and later.
        boolean ret = false;
        if (this.bluetoothLeAudio != null && selectBluetoothDevice != null) {

            try {

                if (this.bluetoothLeAudio.getConnectionState(selectBluetoothDevice.getBluetoothDevice()) == BluetoothProfile.STATE_CONNECTED) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : bluetoothLeAudio status was connected. ");
                    ret = true;

                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : bluetoothLeAudio status was not connected.");
                }

            } catch (SecurityException ex) {
                return false;
            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : bluetoothLeAudio was null.");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : return was " + ret + ".");
        return ret;
    }

    /**
     * LeAudio接続がされているかを確認する
     *
     * 引数で指定したBDAddressのみ確認する
     * LeAudioデバイスに対応していない場合は接続されていない(false)とする
     */
    public boolean isLEAudioConnection(BluetoothDevice bluetoothDevice) {

        boolean ret = false;
        // The argument must be non-null, since its address is read for the log before any check.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : argument BDAddress was " + bluetoothDevice.getAddress() + ".");

        // Below API 33 this returns false without consulting any proxy.
        if (android.os.Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {

            if (this.bluetoothLeAudio != null) {

                try {
                    if (this.bluetoothLeAudio.getConnectedDevices().contains(bluetoothDevice)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : bluetoothDevice was contains.");
                        ret = true;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : bluetoothDevice was not contains.");
                    }

                } catch (SecurityException ex) {
                    return false;
                }

            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : bluetoothLeAudio was null.");
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioConnection : return was " + ret + ".");
        return ret;
    }

    /**
     * 現在A2DP接続中かどうかを確認する
     */
    public boolean isA2dpConnection() {

        // Uses getConnectionState on the selected device, so only the exact connected state
        // returns true; connecting or disconnecting returns false.
        boolean ret = false;
        if (this.bluetoothA2dp != null && selectBluetoothDevice != null) {

            try {

                if (this.bluetoothA2dp.getConnectionState(selectBluetoothDevice.getBluetoothDevice()) == BluetoothProfile.STATE_CONNECTED) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2dpConnection : bluetoothA2dp status was connected. ");
                    ret = true;
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2dpConnection : bluetoothA2dp status was not connected.");
                }

            } catch (SecurityException ex) {
                return false;
            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2dpConnection : bluetoothA2dp was null.");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2dpConnection : return was " + ret + ".");
        return ret;

    }

    /**
     * A2DP接続されているかを確認
     *
     * 引数で指定したBDAddressのみ確認する
     */
    public boolean isA2DPConnection(BluetoothDevice bluetoothDevice) {

        boolean ret = false;
        // Checks the argument rather than the selection, against the proxy's connected-device
        // list; it must be non-null because its address is logged first.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2DPConnection : argument BDAddress was " + bluetoothDevice.getAddress() + ".");

            if (this.bluetoothA2dp != null) {

                try {

                    if (this.bluetoothA2dp.getConnectedDevices().contains(bluetoothDevice)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2DPConnection : bluetoothDevice was contains.");
                        ret = true;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2DPConnection : bluetoothDevice was not contains.");
                    }

                } catch (SecurityException ex) {
                    return false;
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2DPConnection : bluetoothA2dp was null.");
            }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isA2DPConnection : return was " + ret + ".");
        return ret;
    }

    /**
     * BDアドレスよりBluetoothDeviceを取得
     */
    @SuppressLint("MissingPermission")
    public BluetoothDevice getBluetoothDevice(String bdAddress) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager getBluetoothDevice: bdAddress was " + bdAddress);
        // getRemoteDevice expects a valid address string and throws IllegalArgumentException for a
        // malformed one; this method does not catch it.
        return this.bluetoothAdapter.getRemoteDevice(bdAddress);
    }

    /**
     * 対となるLEAudioデバイスを取得する
     *
     * 同じGroupIdを持つデバイスが複数台存在する場合は、先に検知された方のアドレスとする(引っかかるデバイスは1つ)
     * LEAudioデバイスでない場合、対となるデバイスがない場合はNullとなる
     */
    @SuppressLint("MissingPermission")
    public BluetoothDevice getPairBluetoothDevice(BluetoothDevice bluetoothDevice) {

        // Finds another bonded device in the same LE Audio group. Example: A is in group 5, and
        // the bonded set is A, B (group 5) and C (-1), so the result is B. With several matches
        // the first in the set's iteration order wins. The argument must be non-null.
        BluetoothDevice pairDevice = null;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager getPairBluetoothDevice: bdAddress was " + bluetoothDevice.getAddress());

        if(this.bluetoothLeAudio == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager getPairBluetoothDevice: bluetoothLeAudio was null");
            return null;
        }

        try{
            //対象デバイスのGroupIdを取得する
            int groupId = this.bluetoothLeAudio.getGroupId(bluetoothDevice);

            if(groupId == -1){
                //LEAudioデバイスではない場合
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager getPairBluetoothDevice: device was not LeAudio device");
                return null;
            }

            Set<BluetoothDevice> pairedDevices = this.bluetoothAdapter.getBondedDevices();
            for(BluetoothDevice device : pairedDevices){

                int pairGroupId = this.bluetoothLeAudio.getGroupId(device);

                if(pairGroupId == groupId){
                    // Comparing addresses keeps the device itself from being returned as its own
                    // partner.
                    if(!device.getAddress().equals(bluetoothDevice.getAddress())) {
                        pairDevice = device;
                        break;
                    }
                }
            }

        }catch (SecurityException ex){
        }

        // After a SecurityException this returns whatever was found before it, which is null if
        // the exception came before a match.
        return pairDevice;
    }

    /**
     * LEAudioデバイスかどうかの判定をする
     */
    @SuppressLint("MissingPermission")
    public boolean isLeAudioDevice(BluetoothDevice bluetoothDevice) {

        // True only on API 33 and later, with the LE Audio proxy present and a group id other than
        // -1; a SecurityException gives false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioDevice:");
        boolean ret = false;

        if(android.os.Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {

            if(this.bluetoothLeAudio != null){

                int groupId = -1;
                try{
                    groupId = this.bluetoothLeAudio.getGroupId(bluetoothDevice);
                }catch (SecurityException ex){
                    return false;
                }

                if(groupId != -1){
                    ret = true;
                }
            }

        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager isLeAudioDevice: return was " + ret);
        return ret;
    }

    /**
     * 対象のLEAudioデバイスのLeadデバイスを取得する
     * LEAudioデバイスでない場合、LEAudioデバイスだが現在データ通信されていない場合は null を返却する
     */
    @SuppressLint("MissingPermission")
    public BluetoothDevice getLeadDevice(BluetoothDevice bluetoothDevice) {

        // Returns the connected lead of the device's group, or null when the LE Audio proxy is
        // missing or a SecurityException occurs.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager getLeadDevice:");

        BluetoothDevice retDevice = null;
        if(this.bluetoothLeAudio != null){

            try {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bluetoothLeAudio is not null");
                int groupId = this.bluetoothLeAudio.getGroupId(bluetoothDevice);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "device:" + bluetoothDevice);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "groupId:" + groupId);

                retDevice = this.bluetoothLeAudio.getConnectedGroupLeadDevice(groupId);

            }catch (SecurityException ex){
                return null;
            }

            if(retDevice != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager getLeadDevice: retDevice address was " + retDevice.getAddress());
            }

        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bluetoothLeAudio is null");
        }

        return retDevice;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Bluetooth Profile
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

        // Stores each proxy in the field for its profile id; the three fields are the shared state
        // every other method reads.
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] onServiceConnected() BluetoothHeadset");

            } else if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = (BluetoothA2dp) proxy;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] onServiceConnected() BluetoothA2dp");
            }

            // The LE Audio proxy is accepted only on API 33 and later, matching the request made
            // in startMonitoringBluetoothProfile.
            if (android.os.Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {
                if (profile == BluetoothProfile.LE_AUDIO) {
                    bluetoothLeAudio = (BluetoothLeAudio) proxy;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] onServiceConnected() BluetoothLeAudio");
                }
            }
        }

        // Nulls the proxy for the lost profile, so later checks for that profile report not
        // connected.
        @SuppressLint("MissingPermission")
        @Override
        public void onServiceDisconnected(int profile) {

            if (profile == BluetoothProfile.HEADSET) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] onServiceDisconnected() BluetoothHeadset");
                bluetoothHeadset = null;

            } else if (profile == BluetoothProfile.A2DP) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] onServiceDisconnected() BluetoothA2dp");
                bluetoothA2dp = null;
            }

            if (android.os.Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {
                if (profile == BluetoothProfile.LE_AUDIO) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] BluetoothManager [Method] onServiceDisconnected() BluetoothLEAudio");
                    bluetoothLeAudio = null;
                }
            }

            // The selection is cleared whichever profile disconnected, so losing only the headset
            // service also drops the selected device.
            clearSelectBluetoohDevice();
        }
    };

    /**
     * Bluetooth SPP通知
     */
    private void setBtSppListener() {
        // Builds a new listener on each call and hands it to BluetoothStateReceiver; its callbacks
        // write the SPP fields of this manager.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager setBtSppListener()");

        // The DataStore is captured by the listener so btSppOff can check the mode-changing flag
        // when the event arrives.
        DataStore dataStore = new DataStore(this.mContext);

        this.btSppListener = new BluetoothStateReceiver.BluetoothSppListener() {
            @Override
            public void btSppOn(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager setBtSppListener btSppOn()");

                // Records the SPP device and address; a null device leaves the address null, so no
                // bonded device matches it.
                bluetoothSpp = true;
                bluetoothSppDevice = device;
                sppDeviceAddress = ((null != device) ? device.getAddress() : null);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager setBtSppListener sppDeviceAddress = " + sppDeviceAddress);
            }

            @Override
            public void btSppOff(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothManager setBtSppListener btSppOff()");

                // While a mode change is in progress an SPP-off event is ignored and the SPP state
                // is kept; otherwise SPP state is cleared and the device selection, service
                // notification, location updates and device MMI are reset through the other
                // managers.
                if (!dataStore.isModeChanging()) {
                    bluetoothSpp = false;
                    bluetoothSppDevice = null;
                    sppDeviceAddress = null;
                    DeviceManager.getInstance().clearSelectBluetoohDevice();
                    DeviceManager.getInstance().changeDispServiceNotification(false, null, null, null);
                    GPSManager.getInstance().stopLocationUpdate();
                    DeviceManager.getInstance().clearDeviceMmi();
                }
            }
        };
        // Registered under the tag "BluetoothManager"; this runs on every refresh, so the receiver
        // is handed a new listener each time.
        BluetoothStateReceiver.setBtSppListener(this.btSppListener, "BluetoothManager");
    }


}
