/*
 * Fetches a locale-specific firmware promotion XML from a server through LogStorage, parses it,
 * and then asks DeviceManager to confirm the connected device's firmware version. Construction
 * points LogStorage at the app's files directory and copies certificate and key assets there.
 * startGetFwUpdatePromote starts a chain of steps: a pre-signed request, a listener whose response
 * feeds the XML parser, and a parse whose success triggers the version check. Every step shares
 * one main-thread timeout, the LogStorage listener and the optional promoteManagerListener.
 * Failures in the request and parse steps, and the timeout, report false through both the LiveData
 * and the listener, then release the timeout and the listener.
 */
package com.zennolor.audioconnect.manager;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.util.FwUpdatePromoteXmlParser;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FwUpdatePromoteManager {


    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread whichever thread
     * armed it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending timeout task and is non-null only while a timeout is armed, which lets
     * createFailSafe refuse to arm a second one and lets releaseFailSafe know what to cancel.
     */
    private Runnable runnable;
    /**
     * Timeout in milliseconds, 5 * 1000 = 5000, used as the postDelayed delay.
     */
    private static final int NETWORK_ACCESS_FAIL_SAFE_TIME = 5 * 1000;
    /**
     * Optional callback; when it is null, results reach only the LiveData and a log line.
     */
    private PromoteManagerListener promoteManagerListener = null;
    /**
     * The result of the check for the screens that observe it instead of setting a listener:
     * true once the XML is read, false on any failure.
     */
    private MutableLiveData<Boolean> isUpdatePromote = new MutableLiveData<>();
    /**
     * Written only by logStartTIme and logEndTime, and read by logExecutreTime to log the elapsed
     * time.
     */
    private Date startTime,endTime;

    //ログアップロード用
    private static final String CLIENT_FILE_NAME = "client.pem";
    /**
     * Asset names, each paired with the name it is stored under in the files directory; the client
     * file keeps its own name.
     */
    private static final String Azure_CACERT_FILE_NAME = "DigiCertGlobalRootG2.pem";
    private static final String Azure_HASHNAME_CACERT_FILE_NAME = "607986c7.0";
    private static final String PDP_CACERT_FILE_NAME = "DigiCertGlobalRootCA.pem";
    private static final String PDP_HASHNAME_CACERT_FILE_NAME = "3513523f.0";
    /**
     * Prefix of the remote path; the locale file name from getLocaleXmlName is appended, e.g.
     * "change_log/ja.xml".
     */
    private static final String SDM_SERVER_ADDRESS = "change_log/";
    private LogStorage logStorage;

    /**
     * Forwarded unchanged to confirmLorvevelFwVersion; it stays false until
     * setIsAfterFirmwareUpdate is called.
     */
    private boolean isAfterFirmwareUpdate;

    /**
     * Sets the LogStorage work path first and then copies the assets into private storage, both
     * before any request can be made.
     */
    public FwUpdatePromoteManager() {
        initLogupload();
        copyCertificateAndKeyFiles();
    }

    /**
     * ログアップロード用初期化
     */
    private void initLogupload() {
        // Any exception here is only logged, so construction still goes on to the asset copies.
        try {
            // LogUpload インスタンス生成
            logStorage = LogStorage.getInstance();

            // ログの保存先(ワーキングパス)の設定
            String workPath = MyApplication.getAppContext().getFilesDir().getAbsolutePath();
            logStorage.logstorage_setWorkPath(workPath);

        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, e.getMessage());
        }
    }

    /**
     * 証明書・鍵ファイルコピー処理
     *
     * @return : true：成功、false：失敗
     */
    private boolean copyCertificateAndKeyFiles() {
        //RootCA証明書のコピー
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), PDP_CACERT_FILE_NAME, PDP_HASHNAME_CACERT_FILE_NAME)) {
            // Returns at the first failed copy, so the later files are not written; a missing
            // first asset leaves all three uncopied.
            return false;
        }
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), Azure_CACERT_FILE_NAME, Azure_HASHNAME_CACERT_FILE_NAME)) {
            return false;
        }
        //証明書・鍵ファイルのコピー
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), CLIENT_FILE_NAME, CLIENT_FILE_NAME)) {
            return false;
        }
        return true;
    }

    /**
     * Assetsフォルダのファイルをファイルストレージにコピー
     *
     * @param context  : アプリケーションコンテキスト
     * @param oldName  : ファイルパス ※Assetsフォルダ内
     * @param fileName : コピー先のファイル名
     * @return : true：コピー成功、false：コピー失敗
     */
    private boolean copyAssetToAppStorage(Context context, String oldName, String fileName) {

        // openFileOutput with MODE_PRIVATE replaces any existing file of that name, so each
        // construction rewrites the copies; try-with-resources closes both streams on every path.
        try (InputStream in = context.getAssets().open(oldName);
             FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {

            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop,
            // and only the len bytes actually read are written.
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len < 0) {
                    break;
                }
                out.write(buf, 0, len);
            }

            out.close();
            in.close();

            return true;

        } catch (IOException e) {
            // A missing asset and a failed write both arrive here as IOException and yield false.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Cannot copy file." + e.getMessage());
            return false;
        }
    }


    /****************************************************
     * GET FIRMWARE PRSMOTE FOR URL
     ****************************************************/
    public void startGetFwUpdatePromote() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager startGetFwUpdatePromote: called.");
        // Only starts the chain: the result arrives later through the LiveData and
        // promoteManagerListener.
        getFwPromoteServerUrl();
    }

    /**
     * 新しいFwを提案する必要があるかチェックする
     */
    private void checkNewFwBinary(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager checkNewFwBinary: called.");

        // Runs after a successful parse; when the network is off or device data is missing it only
        // releases the timeout and listener, without posting false.
        if (!NetworkEnableCheck.isEnableNetwork()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager checkNewFwBinary: postValue false, because of no network.");
            releaseAllResource();
            return;
        }

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Each of these three objects must be non-null before its values can be read below.
        if( deviceMmi == null || deviceMmi.getModelId() == null || deviceMmi.getFwVersion() == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager checkNewFwBinary: postValue false, because deviceMmi was null.");
            releaseAllResource();
        }
        else{
            if(deviceMmi.getModelId().getValue() == null || deviceMmi.getFwVersion().getValue() == null){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager checkNewFwBinary: postValue false, because getValue was null.");
                releaseAllResource();
            }
            else{

                // Passes the BD address, firmware version, post-update flag and model id to
                // DeviceManager; the outcome of that check is not handled here.
                DeviceManager.getInstance().confirmLorvevelFwVersion(deviceMmi.getBDAddress(),
                        deviceMmi.getFwVersion().getValue(),
                        isAfterFirmwareUpdate,
                        deviceMmi.getModelId().getValue(),
                        true);
            }
        }

    }

    /****************************************************
     *  LOG STORAGE SETTINGS
     ****************************************************/
    private void getFwPromoteServerUrl() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager getFwPromoteServerUrl: called.");

        // Checked before the timeout is armed, so an offline call reports false at once instead of
        // after 5 seconds.
        if (!NetworkEnableCheck.isEnableNetwork()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager getFwPromoteServerUrl: postValue false, because of no network.");
            postFalseToGetIsUpdatePromote();
            return;
        }
        // Arming the timeout before the request means a response that never comes still ends in
        // false after 5000 ms.
        createFailSafe();
        // The listener is registered before the request is sent, so the response cannot arrive
        // with no one listening.
        logStorage.setListener(logStorageListener); // リスナ設定
        logStorage.logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_INFORMATION,
                SDM_SERVER_ADDRESS + getLocaleXmlName());

    }


    /**
     * ログアップロードの状態を受け取るリスナー
     */
    private LogStorageListener logStorageListener = new LogStorageListener() {
        @Override
        public void onResponse(LogStorage.REQUEST_CODE code, int result, String message) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager logStorageListener: onResponse. code was " + code + ", result was " + result + ", msg was " + message);

            // Success needs all three conditions: the information request code, result 0 and a
            // non-empty message; anything else, including responses for other request codes,
            // reports false.
            if (code == LogStorage.REQUEST_CODE.REQUEST_INFORMATION && result == 0 && !message.isEmpty()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager logStorageListener: callback param success.");
                // The timeout is cleared first because getFwUpdateString arms a fresh one for the
                // parse step, and createFailSafe would skip that while this one is still pending.
                releaseFailSafe();
                // The message string is handed on as the XML content.
                getFwUpdateString(message);
                releaseLogStorageListener();
            } else {
                // リクエスト失敗
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager logStorageListener: onResponse, but param error.");
                // postFalseToGetIsUpdatePromote also releases the timeout and removes this
                // listener.
                postFalseToGetIsUpdatePromote();
            }
        }
    };

    /****************************************************
     *  GET FW UPDATE STRING
     ***************************************************
     *
     */
    private void getFwUpdateString(String xmlContent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager getFwUpdateString: called.");

        if (!NetworkEnableCheck.isEnableNetwork()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager getFwUpdateString: postValue false, because of no network.");
            postFalseToGetIsUpdatePromote();
            return;
        }
        // A second timeout covers the parse; it is released on parse success and cleared through
        // postFalseToGetIsUpdatePromote on failure.
        createFailSafe();

        if(DeviceManager.getInstance().getDeviceMmi() != null) {
            FwUpdatePromoteXmlParser fwUpdatePromoteXmlParser = new FwUpdatePromoteXmlParser();
            fwUpdatePromoteXmlParser.setXmlParserListener(new FwUpdatePromoteXmlParser.XmlParserListener() {
                @Override
                public void OnXmlParseSuccess(boolean isSuccess) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager XmlParserListener OnXmlParseSuccess: isSuccess was " + isSuccess);
                    // On success the timeout is released and the version check started, then true
                    // is posted and the listener told; missing data in checkNewFwBinary does not
                    // change this true result.
                    if(isSuccess) {
                        releaseFailSafe();
                        checkNewFwBinary();
                        // postValue can be called from any thread; LiveData delivers the value on
                        // the main thread, and if several posts happen before delivery, only the
                        // last is seen.
                        isUpdatePromote.postValue(true);

                        if(promoteManagerListener != null) {
                            promoteManagerListener.OnGetUpdatePromote(true);
                        }
                        else{
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager XmlParserListener OnXmlParseSuccess: promoteManagerListener was null");
                        }
                    }
                    else{
                        postFalseToGetIsUpdatePromote();
                    }
                }
            });
            fwUpdatePromoteXmlParser.execute(xmlContent);
        }
        else{
            // Nothing cancels the timeout armed above in this branch, so false is posted once 5
            // seconds pass.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"FwUpdatePromoteManager getFwUpdateString: deviceMmi was null.");
        }
    }


    /**
     * タイムアウト設定（5秒）を行う。
     */
    private void createFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager createFailSafe: called.");
        // Arms only when no timeout is pending; a second call while one is pending keeps the first
        // deadline instead of restarting it.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteManager createFailSafe: failSafe was fired.");
                    // Reporting false also releases resources, which clears runnable so that a
                    // later call can arm again.
                    postFalseToGetIsUpdatePromote();
                }
            };
            handler.postDelayed(runnable, NETWORK_ACCESS_FAIL_SAFE_TIME);
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager createFailSafe: failSafe was already set..");
        }

    }


    private void logStartTIme(){
        startTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        String startTimeStr = formatter.format(startTime);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"FwUpdatePromoteManager logStartTIme: startTime was: " + startTimeStr);
    }

    private void logEndTime(){
        endTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        String startTimeStr = formatter.format(endTime);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"FwUpdatePromoteManager logEndTime: startTime was: " + startTimeStr);
    }

    private void logExecutreTime(){
        if(startTime != null && endTime != null) {
            try {
                long endTimeTemp = endTime.getTime();
                long startTimeTemp = startTime.getTime();
                // Elapsed milliseconds; for example, a start at 10:00:00.250 and an end at
                // 10:00:01.000 log 750.
                long executeTime = endTimeTemp - startTimeTemp;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "FwUpdatePromoteManager logExecutreTime: executeTime was : " + executeTime + " millSec.");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // If either helper has not run, a field is still null and only a warning is logged.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"FwUpdatePromoteManager logExecutreTime: startTime or endTime was null.");
        }
    }

    /**
     * Fail Safeの結果 or 通信処理自体の失敗
     */
    private void postFalseToGetIsUpdatePromote(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager postFalseToGetIsUpdatePromote: called.");
        isUpdatePromote.postValue(false);
        if(promoteManagerListener != null) {
            promoteManagerListener.OnGetUpdatePromote(false);
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"FwUpdatePromoteManager postFalseToGetIsUpdatePromote: promoteManagerListener was null.");
        }
        // Release comes last, so the timeout and listener are cleared even when no callback is
        // set.
        releaseAllResource();
    }

    /**
     * Public, so callers can cancel a pending check; when nothing is armed, releaseFailSafe only
     * logs a warning.
     */
    public void releaseAllResource(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager releaseAllResources: called.");
        releaseFailSafe();
        releaseLogStorageListener();
    }

    /**
     * タイムアウト解除処理
     */
    private void releaseFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager releaseFailSafe: called.");
        if (runnable != null) {
            // Removing the callback and nulling the field together keep runnable set only while a
            // timeout is pending.
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteManager releaseFailSafe: runnable was null, so did not remove failSafe.");
        }
    }

    private void releaseLogStorageListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager releaseLogStorageListener: called.");
        // Removes the same listener instance that getFwPromoteServerUrl registered.
        logStorage.removeListener(logStorageListener);
    }

    /*
        ロケールに応じたxmlファイル名を返す
     */
    private String getLocaleXmlName() {
        // Reads the default locale at call time; any unmatched language takes the default label,
        // which falls into the en case, so "ko" gives "en.xml".
        String fileName = null;
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            default:
            case "en":
                fileName = "en.xml";
                break;
            case "ja":
                fileName = "ja.xml";
                break;
            case "fr": {
                // French in Canada gets its own file: fr/CA gives "fr-ca.xml", while fr/BE gives
                // "fr.xml".
                if (country.equals("CA"))
                    fileName = "fr-ca.xml";
                else
                    fileName = "fr.xml";
                break;
            }
            case "de": {
                fileName = "de.xml";
                break;
            }
            case "it": {
                fileName = "it.xml";
                break;
            }
            case "es": {
                fileName = "es.xml";
                break;
            }
            case "zh": {
                // zh/TW and zh/HK map to "zh-tw.xml"; zh/CN or any other region gives "zh.xml".
                if (country.equals("TW") || country.equals("HK"))
                    fileName = "zh-tw.xml";
                else
                    fileName = "zh.xml";
                break;
            }
            case "pl": {
                fileName = "pl.xml";
                break;
            }
            case "ru": {
                fileName = "ru.xml";
                break;
            }
            // Matched against the language code, so "uk" here is an ISO 639 language, not a
            // country.
            case "uk": {
                fileName = "uk.xml";
                break;
            }

        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager getLocaleXmlName() addLocaleXml:" + fileName);
        return fileName;
    }

    /**
     * Returns the field itself, so observers see every later postValue.
     */
    public MutableLiveData<Boolean> getIsUpdatePromote() {
        return isUpdatePromote;
    }

    /**
     * Must be set before startGetFwUpdatePromote for the value to reach the version check.
     */
    public void setIsAfterFirmwareUpdate(boolean isAfterFirmwareUpdate){
        this.isAfterFirmwareUpdate = isAfterFirmwareUpdate;
    }

    /**
     * Called with true after a parse success, and with false when offline, on a failed response,
     * on a parse failure or on timeout.
     */
    public interface PromoteManagerListener{
        void OnGetUpdatePromote(boolean isSuccess);
    }

    /**
     * Replaces any previous listener; passing null leaves only the LiveData.
     */
    public void setPromoteManagerListener(PromoteManagerListener promoteManagerListener){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FwUpdatePromoteManager setPromoteManagerListener:");
        this.promoteManagerListener = promoteManagerListener;
    }
}
