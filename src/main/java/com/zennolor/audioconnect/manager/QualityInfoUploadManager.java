/*
 * Collects a quality report for a connected earphone (phone and app details, firmware version, and
 * per-side counters decoded from raw byte packets) and turns it into indented JSON that is written
 * through LogStorage. Each call of setAsyncDataReceiveFrag ORs one bit into recvFlags, and the
 * left and right setters call it themselves after decoding. When the set required for the
 * headphone type is complete, or a ten-second timer expires after only one side of a TWS device
 * arrived, the shared allAsyncDataReceived LiveData is posted true once. startDataUpload then
 * initialises storage, copies certificate files from assets, refreshes the general info, builds a
 * dated key and the JSON body, and adds, forces and erases the stored entry in that order.
 */
package com.zennolor.audioconnect.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QualityInfoUploadManager {
    /**
     * Delay in milliseconds (10 s) that a TWS device waits for the second side's packet before the
     * all-received notice is posted anyway.
     */
    private final int DATA_RECEIVED_DELAY_TIME = 10000;
    /**
     * Each *_CACERT_FILE_NAME asset is copied into the app's private files directory under the
     * matching HASHNAME name, while the client file keeps its own name; see
     * copyCertificateAndKeyFiles.
     */
    private final static String PDP_CACERT_FILE_NAME = "DigiCertGlobalRootCA.pem";
    private final static String PDP_HASHNAME_CACERT_FILE_NAME = "3513523f.0";
    private final static String Azure_CACERT_FILE_NAME = "DigiCertGlobalRootG2.pem";
    private final static String Azure_HASHNAME_CACERT_FILE_NAME = "607986c7.0";
    private final static String CLIENT_FILE_NAME = "client.pem";

    private Context mContext = null;
    public enum DataType{
        String,
        Path,
    }
    public enum AsyncDataType{
        /**
         * Each constant's number is a bit position: getBit gives 1 for DeviceVersion, 2 for
         * QualityLeftInfo and 4 for QualityRightInfo, which are ORed into recvFlags.
         */
        DeviceVersion(0),
        QualityLeftInfo(1),
        QualityRightInfo(2);

        private final int num;
        private AsyncDataType(final int n){
            num = n;
        }
        private int getInt(){
            return num;
        }
        /**
         * Shifting 1 left by the constant's number keeps the bits distinct, so all three together
         * make 7 (0b111).
         */
        public Integer getBit(){
            return 0x01 << num;
        }
    }
    public enum Notification{
        /**
         * The enum constant holds one LiveData for the whole process, so every manager instance
         * shares it; each constructor posts false to it, resetting any earlier true.
         */
        allAsyncDataReceived(new MutableLiveData<Boolean>());

        private MutableLiveData<Boolean> notify;
        private Notification(final MutableLiveData<Boolean> v){
            notify = v;
        }
        public MutableLiveData<Boolean> getNotify(){
            return notify;
        }
    }
    /**
     * qualityGeneralInfoMap starts empty and is filled only by setDeviceVersion and
     * setQualityGeneralInfo; the left and right maps are pre-filled by clearDatas, so they hold
     * every key from the start.
     */
    private Map<QualityGeneralInfo, Data> qualityGeneralInfoMap;
    private Map<QualityLeftInfo, Data> qualityLeftInfoMap;
    private Map<QualityRightInfo, Data> qualityRightInfoMap;

    /**
     * initReceivedFlag builds this as the OR of every AsyncDataType bit, 7. recvFlags is compared
     * against it with one side's bit masked out, e.g. 7 & ~4 = 3 means version plus left.
     */
    private Integer maxRecvFlags = 0;   // 最大値 (0b111)
    private Integer recvFlags = 0;      // 受信フラグ
    /**
     * Only postAllAsyncDataReceived sets it true, and after that setAsyncDataReceiveFrag ignores
     * new flags; only the constructor, through initReceivedFlag, sets it false.
     */
    private boolean isAllDataReceived = false; // 全データ受信済の場合に通知を再送しないようにフラグで制御する
    /**
     * Non-null while a delay task is pending; delayAllAsyncDataReceived uses that to avoid
     * scheduling twice, and cancelDelayTimer sets it back to null.
     */
    private Timer delayTimer = null;
    private LogStorage mLogstorage;

    /**
     * After these steps the left and right maps hold their defaults, recvFlags is 0 with
     * maxRecvFlags 7, and the shared LiveData is posted false; general info stays empty until its
     * setters run.
     */
    public QualityInfoUploadManager(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager QualityInfoUploadManager():");
        mContext = context;
        // データ保持用リスト初期化
        clearDatas();
        // 受信フラグ初期化
        initReceivedFlag();
        // Notify初期化
        initNotification();
    }

    private void initNotification(){
        // postValue, unlike setValue, may be called from any thread; observers receive the value
        // later on the main thread.
        Notification.allAsyncDataReceived.getNotify().postValue(false);
    }

    private void clearDatas(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager clearDatas():");
        qualityGeneralInfoMap = new HashMap<>();
        qualityLeftInfoMap = new HashMap<>();
        qualityRightInfoMap = new HashMap<>();
        // 各パラメータを初期化( original_messageは空文字、他は0で初期化)
        for(QualityLeftInfo index : QualityLeftInfo.values()){
            // Ordinal 6 is original_message, the last constant, so it gets an empty string and the
            // six counters get 0; valueOf(index.name()) returns index itself. Reordering the enum
            // would move the string default to a counter, and getJSONStringForQualityInfo would
            // then throw ClassCastException, caught as an empty result.
            if(index.ordinal()==6) qualityLeftInfoMap.put(QualityLeftInfo.valueOf(index.name()), new Data<>(""));
            else qualityLeftInfoMap.put(QualityLeftInfo.valueOf(index.name()), new Data<>(0));
        }
        for(QualityRightInfo index : QualityRightInfo.values()){
            // The right enum has the same constants in the same order, so ordinal 6 is again
            // original_message.
            if(index.ordinal()==6) qualityRightInfoMap.put(QualityRightInfo.valueOf(index.name()), new Data<>(""));
            else qualityRightInfoMap.put(QualityRightInfo.valueOf(index.name()), new Data<>(0));
        }
    }

    private enum QualityLeftInfo{
        number_of_assert,
        number_of_agent_mute,
        number_of_partner_mute,
        number_of_agent_disconnect,
        number_of_partner_disconnect,
        uptime,
        original_message,
    }

    private enum QualityRightInfo{
        number_of_assert,
        number_of_agent_mute,
        number_of_partner_mute,
        number_of_agent_disconnect,
        number_of_partner_disconnect,
        uptime,
        original_message,
    }

    private enum QualityGeneralInfo{
        date,                   // 例　"date": "2020-01-23 07:50:00",
        phone_model,            // 例　"phone_model": "<スマートフォン機種>",
        os,                     // 例　"os": "Android",
        os_version,             // 例　"os_version": "<スマートフォンAndroidのバージョン>",
        app_version,            // 例　"app_version": "1.0.0",
        earphone_bt_address,    // 例　"earphone_bt_address": "XX:XX:XX:XX:XX",
        earphone_model,         // 例　"earphone_model": "<イヤホンフォルダ名>",
        firmware_version,       // 例　"firmware_version": "1.0.0",
        left,                   // 例　"left": {情報多いので別途設定},
        right,                  // 例　"right": {情報多いので別途設定},
    }

    /**
     * Untyped holder in which each getter casts the stored value, so reading with the wrong getter
     * throws ClassCastException, e.g. getInt on original_message's String.
     */
    private class Data<T>{
        private T value;
        Data(T v){ value = v; }
        private T getValue(){ return value; }
        /**
         * For an Integer value the cast unboxes; a null value would throw NullPointerException
         * here.
         */
        private int getInt(){ return (int)value; }
        private boolean getBool(){ return (boolean)value; }
        private String getString(){ return (String)value; }
        private int[] getArrayInt(){ return (int[])value; }
    }

    /**
     * Builds the report JSON. A missing general entry, e.g. firmware_version before
     * setDeviceVersion, makes get return null and getString throw; the catch then returns an empty
     * string, which dataUploadTask treats as failure.
     */
    public String getJSONStringForQualityInfo(){
        String jsonString = "";
        try {
            JSONObject jsonObjectRoot = new JSONObject();
            //generalInfoの設定
            jsonObjectRoot.put(QualityGeneralInfo.date.name(),           qualityGeneralInfoMap.get(QualityGeneralInfo.date).getString());
            jsonObjectRoot.put(QualityGeneralInfo.phone_model.name(),    qualityGeneralInfoMap.get(QualityGeneralInfo.phone_model).getString());
            jsonObjectRoot.put(QualityGeneralInfo.os.name(),             qualityGeneralInfoMap.get(QualityGeneralInfo.os).getString());
            jsonObjectRoot.put(QualityGeneralInfo.os_version.name(),     qualityGeneralInfoMap.get(QualityGeneralInfo.os_version).getString());
            jsonObjectRoot.put(QualityGeneralInfo.app_version.name(),    qualityGeneralInfoMap.get(QualityGeneralInfo.app_version).getString());
            jsonObjectRoot.put(QualityGeneralInfo.earphone_bt_address.name(),    qualityGeneralInfoMap.get(QualityGeneralInfo.earphone_bt_address).getString());
            jsonObjectRoot.put(QualityGeneralInfo.earphone_model.name(), qualityGeneralInfoMap.get(QualityGeneralInfo.earphone_model).getString());
            jsonObjectRoot.put(QualityGeneralInfo.firmware_version.name(),      qualityGeneralInfoMap.get(QualityGeneralInfo.firmware_version).getString());

            //left、rightのqualityMapの中身を整理しJSON形式に変換
            if(recvFlags.equals(maxRecvFlags & ~AsyncDataType.QualityRightInfo.getBit())){
                // 左側のみの情報がある場合
                JSONObject jsonObjectLeft = new JSONObject();
                // Left-only branch, taken when recvFlags equals 7 & ~4 = 3, i.e. version plus left
                // without right, the state an OVH device counts as complete.
                jsonObjectLeft.put(QualityLeftInfo.number_of_assert.name(),             qualityLeftInfoMap.get(QualityLeftInfo.number_of_assert).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_agent_mute.name(),         qualityLeftInfoMap.get(QualityLeftInfo.number_of_agent_mute).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_partner_mute.name(),       qualityLeftInfoMap.get(QualityLeftInfo.number_of_partner_mute).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_agent_disconnect.name(),   qualityLeftInfoMap.get(QualityLeftInfo.number_of_agent_disconnect).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_partner_disconnect.name(), qualityLeftInfoMap.get(QualityLeftInfo.number_of_partner_disconnect).getInt());
                jsonObjectLeft.put(QualityLeftInfo.uptime.name(),                       qualityLeftInfoMap.get(QualityLeftInfo.uptime).getInt());
                jsonObjectLeft.put(QualityLeftInfo.original_message.name(),             qualityLeftInfoMap.get(QualityLeftInfo.original_message).getString());
                jsonObjectRoot.put(QualityGeneralInfo.left.name(),            jsonObjectLeft);
            } else if (recvFlags.equals(maxRecvFlags & ~AsyncDataType.QualityLeftInfo.getBit())){
                // 右側のみの情報がある場合
                JSONObject jsonObjectRight = new JSONObject();
                // Right-only branch, taken when recvFlags equals 7 & ~2 = 5, i.e. version plus
                // right without left, as when the TWS delay timer expired before the left packet
                // came.
                jsonObjectRight.put(QualityRightInfo.number_of_assert.name(),             qualityRightInfoMap.get(QualityRightInfo.number_of_assert).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_agent_mute.name(),         qualityRightInfoMap.get(QualityRightInfo.number_of_agent_mute).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_partner_mute.name(),       qualityRightInfoMap.get(QualityRightInfo.number_of_partner_mute).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_agent_disconnect.name(),   qualityRightInfoMap.get(QualityRightInfo.number_of_agent_disconnect).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_partner_disconnect.name(), qualityRightInfoMap.get(QualityRightInfo.number_of_partner_disconnect).getInt());
                jsonObjectRight.put(QualityRightInfo.uptime.name(),                       qualityRightInfoMap.get(QualityRightInfo.uptime).getInt());
                jsonObjectRight.put(QualityRightInfo.original_message.name(),             qualityRightInfoMap.get(QualityRightInfo.original_message).getString());
                jsonObjectRoot.put(QualityGeneralInfo.right.name(),            jsonObjectRight);
            }
            else{
                // 左右両方の情報がある場合はnestしてJSON形式に変更
                JSONObject jsonObjectLeft = new JSONObject();
                // Fallback branch. It covers 7 (both sides) and also any other value such as 0, 1
                // or 6; sides not yet received then carry the clearDatas defaults of 0 and an
                // empty string.
                jsonObjectLeft.put(QualityLeftInfo.number_of_assert.name(),             qualityLeftInfoMap.get(QualityLeftInfo.number_of_assert).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_agent_mute.name(),         qualityLeftInfoMap.get(QualityLeftInfo.number_of_agent_mute).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_partner_mute.name(),       qualityLeftInfoMap.get(QualityLeftInfo.number_of_partner_mute).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_agent_disconnect.name(),   qualityLeftInfoMap.get(QualityLeftInfo.number_of_agent_disconnect).getInt());
                jsonObjectLeft.put(QualityLeftInfo.number_of_partner_disconnect.name(), qualityLeftInfoMap.get(QualityLeftInfo.number_of_partner_disconnect).getInt());
                jsonObjectLeft.put(QualityLeftInfo.uptime.name(),                       qualityLeftInfoMap.get(QualityLeftInfo.uptime).getInt());
                jsonObjectLeft.put(QualityLeftInfo.original_message.name(),             qualityLeftInfoMap.get(QualityLeftInfo.original_message).getString());
                jsonObjectRoot.put(QualityGeneralInfo.left.name(),            jsonObjectLeft);

                JSONObject jsonObjectRight = new JSONObject();
                jsonObjectRight.put(QualityRightInfo.number_of_assert.name(),             qualityRightInfoMap.get(QualityRightInfo.number_of_assert).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_agent_mute.name(),         qualityRightInfoMap.get(QualityRightInfo.number_of_agent_mute).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_partner_mute.name(),       qualityRightInfoMap.get(QualityRightInfo.number_of_partner_mute).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_agent_disconnect.name(),   qualityRightInfoMap.get(QualityRightInfo.number_of_agent_disconnect).getInt());
                jsonObjectRight.put(QualityRightInfo.number_of_partner_disconnect.name(), qualityRightInfoMap.get(QualityRightInfo.number_of_partner_disconnect).getInt());
                jsonObjectRight.put(QualityRightInfo.uptime.name(),                       qualityRightInfoMap.get(QualityRightInfo.uptime).getInt());
                jsonObjectRight.put(QualityRightInfo.original_message.name(),             qualityRightInfoMap.get(QualityRightInfo.original_message).getString());
                jsonObjectRoot.put(QualityGeneralInfo.right.name(),            jsonObjectRight);
            }
            // インデント付きでフォーマット後、jsonStringに設定
            jsonString = jsonObjectRoot.toString(4);

        }catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager getJSONStringForQualityInfo(): " + e.toString());
            // Each stack frame is logged as its own debug line.
            StackTraceElement[] stack = e.getStackTrace();
            for (int i=0; i<stack.length; i++){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager getJSONStringForQualityInfo(): \tat " + stack[i]);
            }
            jsonString = "";
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager getJSONStringForQualityInfo(): return value is " + jsonString + ".");
        return jsonString;
    }

    /**
     * Only stores the firmware version string used in the report and does not touch recvFlags; the
     * DeviceVersion bit is set only through setAsyncDataReceiveFrag.
     */
    public void setDeviceVersion(String version){
        qualityGeneralInfoMap.put(QualityGeneralInfo.firmware_version, new Data<>(version));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setDeviceVersion(): set value is " + version + ".");
    }

    /**
     * Overwrites the general entries with current values. dataUploadTask calls it right before
     * building the key, so the key and the body carry the same timestamp.
     */
    public void setQualityGeneralInfo(){
        // 日時取得
        Date nowDate = Calendar.getInstance().getTime();
        // Pattern yyyy-MM-dd HH:mm:ss, e.g. 2020-01-23 07:50:00, which dataUploadTask parses back
        // with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        qualityGeneralInfoMap.put(QualityGeneralInfo.date, new Data<>(sdf.format(nowDate)));
        // スマートフォン情報
        qualityGeneralInfoMap.put(QualityGeneralInfo.phone_model, new Data<>(Build.MODEL));
        qualityGeneralInfoMap.put(QualityGeneralInfo.os, new Data<>("Android"));
        qualityGeneralInfoMap.put(QualityGeneralInfo.os_version, new Data<>(Build.VERSION.RELEASE));
        qualityGeneralInfoMap.put(QualityGeneralInfo.app_version, new Data<>("5.0.1"));
        // 端末情報
        try {
            // With a connected device info object, the address and name come from its
            // BluetoothDevice. Otherwise the selected address is used and the model name is looked
            // up from its model id through Constants.getFotaTagName.
            BluetoothDeviceInfo bdi = DeviceManager.getInstance().getDeviceConnectAndOnce();
            if( bdi == null ) {
                String BDAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
                DeviceMmiConstants modelId = DeviceManager.getInstance().getDeviceMmi(BDAddress).getModelId().getValue();
                String deviceName = Constants.getFotaTagName(modelId);
                qualityGeneralInfoMap.put(QualityGeneralInfo.earphone_bt_address, new Data<>(BDAddress));
                qualityGeneralInfoMap.put(QualityGeneralInfo.earphone_model, new Data<>(deviceName));
            } else {
                qualityGeneralInfoMap.put(QualityGeneralInfo.earphone_bt_address, new Data<>(bdi.getBluetoothDevice().getAddress()));
                qualityGeneralInfoMap.put(QualityGeneralInfo.earphone_model, new Data<>(bdi.getBluetoothDevice().getName()));
            }
        } catch (Exception e){
            // Any exception in either path, such as a null DeviceMmi for the address, leaves both
            // earphone fields empty, and the upload key then contains no address.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setQualityGeneralInfo() throw Exception\n" + e.getLocalizedMessage());
            qualityGeneralInfoMap.put(QualityGeneralInfo.earphone_bt_address, new Data<>(""));
            qualityGeneralInfoMap.put(QualityGeneralInfo.earphone_model, new Data<>(""));
        }
    }

    /**
     * Decodes a left-side packet of at least 24 bytes: six little-endian 32-bit counters at
     * offsets 0, 4, 8, 12, 16 and 20. A shorter array makes System.arraycopy throw before the flag
     * is set, and extra bytes appear only in original_message.
     */
    @SuppressLint("DefaultLocale")
    public void setQualityLeftInfo(byte[] qualityInfo){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setQualityLeftInfo()");
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two uppercase hex digits and a space, with negatives shown as their
        // unsigned value, e.g. {0x05, 0xFF} gives "05 FF ".
        for (byte b : qualityInfo) { sb.append(String.format("%02X ", b)); }
        String qualityInfoStr = sb.toString();
        qualityLeftInfoMap.put(QualityLeftInfo.original_message, new Data<>(qualityInfoStr));

        // One 4-byte buffer is reused: put fills it, rewind moves back to 0 for getInt, and clear
        // resets the position so the next put fits again. Bytes 05 00 00 00 read little-endian
        // give 5.
        ByteBuffer bb = ByteBuffer.allocate(Integer.BYTES);
        byte[] bufData = new byte[Integer.BYTES];
        System.arraycopy(qualityInfo, 0, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityLeftInfoMap.put(QualityLeftInfo.number_of_assert, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 4, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityLeftInfoMap.put(QualityLeftInfo.number_of_agent_mute, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 8, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityLeftInfoMap.put(QualityLeftInfo.number_of_partner_mute, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 12, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityLeftInfoMap.put(QualityLeftInfo.number_of_agent_disconnect, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 16, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityLeftInfoMap.put(QualityLeftInfo.number_of_partner_disconnect, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 20, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityLeftInfoMap.put(QualityLeftInfo.uptime, new Data<>(bb.getInt()));
        bb.clear();

        // The flag is set last, so a notice triggered by it can only fire after every field for
        // this side is stored.
        setAsyncDataReceiveFrag(AsyncDataType.QualityLeftInfo);
    }

    /**
     * Same 24-byte layout and decoding as setQualityLeftInfo, stored in the right-side map and
     * flagged as QualityRightInfo.
     */
    @SuppressLint("DefaultLocale")
    public void setQualityRightInfo(byte[] qualityInfo){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setQualityRightInfo()");
        StringBuilder sb = new StringBuilder();
        for (byte b : qualityInfo) { sb.append(String.format("%02X ", b)); }
        String qualityInfoStr = sb.toString();
        qualityRightInfoMap.put(QualityRightInfo.original_message, new Data<>(qualityInfoStr));

        ByteBuffer bb = ByteBuffer.allocate(Integer.BYTES);
        byte[] bufData = new byte[Integer.BYTES];
        System.arraycopy(qualityInfo, 0, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityRightInfoMap.put(QualityRightInfo.number_of_assert, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 4, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityRightInfoMap.put(QualityRightInfo.number_of_agent_mute, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 8, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityRightInfoMap.put(QualityRightInfo.number_of_partner_mute, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 12, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityRightInfoMap.put(QualityRightInfo.number_of_agent_disconnect, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 16, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityRightInfoMap.put(QualityRightInfo.number_of_partner_disconnect, new Data<>(bb.getInt()));
        bb.clear();

        System.arraycopy(qualityInfo, 20, bufData, 0, Integer.BYTES);
        bb.order(ByteOrder.LITTLE_ENDIAN).put(bufData).rewind();
        qualityRightInfoMap.put(QualityRightInfo.uptime, new Data<>(bb.getInt()));
        bb.clear();

        setAsyncDataReceiveFrag(AsyncDataType.QualityRightInfo);
    }

    // 受信フラグ初期化
    private void initReceivedFlag(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager initReceivedFlag():");
        isAllDataReceived = false;
        recvFlags = 0;
        // ORs 1, 2 and 4 to give 7; the field starts at 0 and this runs only from the constructor,
        // so the result is 7.
        for (AsyncDataType type : AsyncDataType.values()) {
            maxRecvFlags |= type.getBit();
        }
    }

    /// ログデータをアップロードするタスク
    private boolean dataUploadTask(){
        // Each step returns false on failure and stops the chain, so a failed add skips both force
        // and erase for that key.
        try {
            if (!initLogstorage()) return false;

            if (!copyCertificateAndKeyFiles()) return false;

            setQualityGeneralInfo();
            String tempStr = qualityGeneralInfoMap.get(QualityGeneralInfo.date).getString();
            // Parsing the date just written back into a Date lets the directory and file-name
            // parts come from the same timestamp as the body.
            final Date stringToDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(tempStr);
            // 日付ディレクトリを作成すべくフォーマット
            String dateFormatDirYearMonthDate = new SimpleDateFormat("'year='yyyy'/month='MM'/date='dd'/'", Locale.US).format(stringToDate);
            // ファイル名用にHHmmssの文字列を取得
            String dateFormatFileHHmmss = new SimpleDateFormat("HHmmss", Locale.US).format(stringToDate);
            // Example: date 2020-01-23 07:50:00 and address AA:BB:CC:DD:EE:FF give
            // quality_log/quality_info/year=2020/month=01/date=23/quality_AABBCCDDEEFF_075000.json,
            // while an empty address gives a name starting quality__.
            String keyobject = "quality_log/quality_info/"+dateFormatDirYearMonthDate+"quality_"+qualityGeneralInfoMap.get(QualityGeneralInfo.earphone_bt_address).getString().replaceAll(":","") + "_" + dateFormatFileHHmmss +".json";
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager keyobject " + keyobject);
            if (keyobject.equals("")) return false;
            // An empty body means the JSON could not be built, for instance because
            // firmware_version was never set.
            String bodyobject = getJSONStringForQualityInfo();
            if (bodyobject.equals("")) return false;

            if (!addLogStorage(keyobject, bodyobject)) return false;

            if (!forceLogStorage(keyobject)) return false;

            if (!eraseLogStorage(keyobject)) return false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs the whole upload on the calling thread, including the asset copies and storage calls,
     * and reports the outcome only through the debug log via completeLogUpload or failedLogUpload.
     */
    public void startDataUpload(DataType type){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager startDataUpload():");
        if(dataUploadTask()){
            completeLogUpload();
        }else{
            failedLogUpload();
        }
    }

    /**
     * QualityInfo更新通知を受け、受信フラグを更新していく。
     * 全ての最新データが受信された場合は、Notification#allAsyncDataReceivedにtrueを設定する。
     * ここでは、setQualityLeftInfo、setQualityRightInfo、setDeviceVersionの受信フラグを設定はしているが
     * 最新Dataの受け取りではなくて、受け取り通知という部分で処理を流用している
     * @param type 更新通知の種類
     */
    public synchronized void setAsyncDataReceiveFrag(AsyncDataType type){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setAsyncDataReceiveFrag(): set value is " + type.name() + ".");
        // The method is synchronized, so concurrent calls cannot lose a bit, and the checks run
        // after each OR so the notice fires on the call that completes the set.
        if(!isAllDataReceived) {
            recvFlags |= type.getBit();
            if (checkAllAsyncDataReceived()){
                // すべての非同期データ受信完了のため通知送出し、遅延タイマーはキャンセルしておく
                postAllAsyncDataReceived();
            } else if(checkWaitingForOneQualityInfo()) {
                // 指定時間待ってから通知送出
                delayAllAsyncDataReceived(DATA_RECEIVED_DELAY_TIME);
            }
            // A repeated packet for the same side leaves recvFlags unchanged but re-runs the
            // checks; a second single-side TWS call does not restart the timer because
            // delayAllAsyncDataReceived skips when one is pending.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setAsyncDataReceiveFrag(): self.recvFlags = " + recvFlags + ".");
        }
        else{
            // 既にnotifyは送信済みのため通知を送出しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager setAsyncDataReceiveFrag(): notify is sent.");
        }
    }

    /**
     * すべての非同期データの受信が完了したかを判定して、その真偽を返す
     * 全ての最新データが受信された場合は trueを返す
     * @return すべての非同期データが受信されたかの真偽
     */
    private boolean checkAllAsyncDataReceived(){
        boolean ret = false;
        // Without a DeviceMmi, or with a headphone type other than OVH or TWS, this returns false,
        // so the call posts no notice.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(null == deviceMmi) return ret;
        final Constants.HeadPhoneType headPhoneType = deviceMmi.getHeadPhoneType();
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){ // OVHのときは右側のQualityInfoデータは不要
            // OVH needs 3 (version and left); TWS needs all 7.
            ret = recvFlags.equals(maxRecvFlags & ~AsyncDataType.QualityRightInfo.getBit());
        }
        else if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){ // TWSのときはすべてのデータが受信されている必要がある
            ret = recvFlags.equals(maxRecvFlags);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager checkAllAsyncDataReceived(): return value is " + ret + ".");
        return ret;
    }

    /**
     * QualityInfoが1件だけ受信されているかを判定して、その真偽を返す
     * 全ての最新データが受信された場合は false
     * @return QualityInfoが1件だけ受信されたかの真偽
     */
    private boolean checkWaitingForOneQualityInfo(){
        boolean ret = false;
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(null == deviceMmi) return ret;
        final Constants.HeadPhoneType headPhoneType = deviceMmi.getHeadPhoneType();
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){ // OVHの場合は真を返さない
            ret = false;
        }
        else if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){ // TWSのQualityInfoが1件だけ受信されたケースの場合に真を返す
            // True on TWS for 5 (right without left) or 3 (left without right); a state without
            // the version bit, e.g. 2, never starts the timer.
            ret = recvFlags.equals(maxRecvFlags & ~AsyncDataType.QualityLeftInfo.getBit())
                    || recvFlags.equals(maxRecvFlags & ~AsyncDataType.QualityRightInfo.getBit());
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager checkWaitingForOneQualityInfo(): return value is " + ret + ".");
        return ret;
    }

    /**
     * すべてのQualityInfoデータが受信されたことを通知する
     * 遅延タイマー作動中の場合はキャンセルしておく
     */
    private synchronized void postAllAsyncDataReceived(){
        // Can run on the Timer thread as well as the caller's; being synchronized on the same
        // object as setAsyncDataReceiveFrag and checking isAllDataReceived first means the notice
        // is posted at most once.
        if(isAllDataReceived) return;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager postAllAsyncDataReceived(): post notify postAllAsyncDataReceived.");
        // Cancelling here stops a pending delay from posting later; when called from the timer's
        // own task, cancel lets the current run finish and then ends that Timer's thread.
        cancelDelayTimer();
        isAllDataReceived = true;
        Notification.allAsyncDataReceived.getNotify().postValue(true);
    }

    /**
     * Only writes a debug log line; failedLogUpload below does the same for the failure case.
     */
    private void completeLogUpload(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager completeLogUpload(): post notify completeLogUpload.");
    }

    private void failedLogUpload(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager failedLogUpload(): post notify failedLogUpload.");
    }

    /**
     * 指定時間の経過後にpostAllAsyncDataReceivedを呼び出す
     * すべてのデータは受信されていない状態（QualityInfoが1件だけ受信されたケース）の場合に起動される想定
     * @param millis delay時間(ms)
     */
    private void delayAllAsyncDataReceived(int millis){
        // タイマー作動中の場合はタイマーを再設定しない
        if(null == delayTimer) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager delayAllAsyncDataReceived(): start timer delay is " + millis + " .");
            // A new Timer starts its own background thread, and the task runs once after millis
            // ms; postAllAsyncDataReceived checks isAllDataReceived, so the task does nothing if
            // the full set arrived first.
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager delayAllAsyncDataReceived(): timer expire.");
                    postAllAsyncDataReceived();
                }
            }, millis);
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager delayAllAsyncDataReceived(): delayTimer was not null.");
        }
    }

    /**
     * タイマーがセットされているときにタイマーをキャンセルする
     */
    private void cancelDelayTimer(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager cancelDelayTimer():");
        // Timer.cancel discards the scheduled task if it has not yet run, and resetting to null
        // lets delayAllAsyncDataReceived schedule a new one.
        if(null != delayTimer) {
            delayTimer.cancel();
            delayTimer = null;
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "QualityInfoUploadManager cancelDelayTimer(): delayTimer was null.");
        }
    }

    // LogStorageオブジェクトの取得と作業パス設定処理を呼び出す
    private boolean initLogstorage() {
        try {
            // Points the LogStorage singleton at the app's files directory, the same directory
            // openFileOutput writes the certificate files to, and switches it to upload mode; any
            // exception aborts the upload.
            mLogstorage = LogStorage.getInstance();
            String filespath = MyApplication.getAppContext().getFilesDir().getAbsolutePath();
            mLogstorage.logstorage_setWorkPath(filespath);
            mLogstorage.logstorage_setLogstorageMode(LogStorage.MODE.UPLOAD);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, e.getMessage());
            return false;
        }
        return true;
    }

    // 証明書と鍵ファイルをファイルディレクトリにコピーする
    private boolean copyCertificateAndKeyFiles(){
        // Stops at the first asset that fails, so later files are not copied; existing copies are
        // overwritten because openFileOutput with MODE_PRIVATE truncates the target.
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), PDP_CACERT_FILE_NAME, PDP_HASHNAME_CACERT_FILE_NAME)) {
            return false;
        }

        if (!copyAssetToAppStorage(MyApplication.getAppContext(), Azure_CACERT_FILE_NAME, Azure_HASHNAME_CACERT_FILE_NAME)) {
            return false;
        }

        if (!copyAssetToAppStorage(MyApplication.getAppContext(), CLIENT_FILE_NAME, CLIENT_FILE_NAME)) {
            return false;
        }
        return true;
    }


    // LogStorageモジュールを使いログデータを格納する
    private boolean addLogStorage(String keyobject, String bodyobject) {
        // ログ内容を格納する
        try {
            // logstorage_addLogDataInFreeFormat APIはログ内容を格納するAPIとなる:
            // 第1引数ログファイル名
            // 第2引数ログファイルの内容（文字列）
            mLogstorage.logstorage_addLogDataInFreeFormat(keyobject, bodyobject);
        } catch (Exception e) {
            // Any exception from LogStorage is reduced to its message in the debug log and a false
            // result, which ends dataUploadTask before force and erase.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, e.getMessage());
            return false;
        }
        return true;
    }

    // LogStorageモジュールを使い、ログデータを消す
    private boolean eraseLogStorage(String keyobject) {
        // Called last in dataUploadTask, after forceLogStorage, with the same key.
        try {
            // 第1引数ログファイル名
            mLogstorage.logstorage_eraseLogData(keyobject);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, e.getMessage());
            return false;
        }
        return true;
    }

    // LogStorageモジュールを使い、ログデータを即時格納する
    private boolean forceLogStorage(String keyobject) {
        // Called between add and erase for the same key, so a failure here skips the erase.
        try {
            // 第1引数ログファイル名
            mLogstorage.logstorage_storageForce(keyobject);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, e.getMessage());
            return false;
        }
        return true;
    }

    // assetsからアプリストレージに証明書ファイルをコピー
    private boolean copyAssetToAppStorage(Context context, String obj, String dist) {
        // try-with-resources closes both streams even when read or write throws; an IOException,
        // including a missing asset, returns false.
        try (InputStream in = context.getAssets().open(obj);
             FileOutputStream out = context.openFileOutput(dist, Context.MODE_PRIVATE)) {

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and each chunk of up to 1024 bytes is written with
            // its real length, so the last partial chunk is not padded.
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }

            out.close();
            in.close();
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Cannot copy file." + e.getMessage());
            return false;
        }
        return true;
    }
}
