/*
 * Downloads minidump memory regions from the selected device over an SPP link, zips them and
 * passes the archive to LogStorage for upload. The constructor resolves the target device and
 * registers a listener on the dump manager. startDebugLogDump then records a timestamp and context
 * and asks the device for its dump addresses. Each reported minidump region is queued in
 * mRegionInfoList, and getInfoToDump and OnUpdateLog work through that queue one region at a time,
 * counting received pages in mPageCount. When the queue empties, the folder named with mTimeStamp
 * is zipped and uploaded, and the Dump directory is cleared except for that zip, so
 * startDebugLogDump must run before any region arrives.
 */
package com.zennolor.audioconnect.manager;

import android.content.Context;
import android.util.Log;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogdump.LorvevelDumpListener;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.offlinedump.DumpRegionInfo;
import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;
import com.lorvevel.libutils.Converter;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MinidumpUploadManager {
    private static final String TAG = MinidumpUploadManager.class.getSimpleName();
    /**
     * SPP service UUID kept as a string and parsed back with UUID.fromString in the constructor.
     */
    private static final String CURRENT_UUID = UuidTable.LORVEVEL_SPP_UUID.toString();
    /**
     * Asset names of bundled certificate files; initLogstorage copies each CA file into app
     * storage under its paired hash-style name and the client file under its own name.
     */
    private static final String Azure_CACERT_FILE_NAME = "DigiCertGlobalRootG2.pem";
    private static final String Azure_HASHNAME_CACERT_FILE_NAME = "607986c7.0";
    private static final String PDP_CACERT_FILE_NAME = "DigiCertGlobalRootCA.pem";
    private static final String PDP_HASHNAME_CACERT_FILE_NAME = "3513523f.0";
    private static final String CLIENT_FILE_NAME = "client.pem";
    private LogStorage mLogstorage;
    /**
     * Pages received so far for the region at the head of mRegionInfoList; reset to 0 each time
     * that region completes.
     */
    private int mPageCount = 0;
    /**
     * Model tag or Bluetooth name, embedded in both the upload key and the dump file names.
     */
    private String mmodel = "";
    /**
     * Target address with the colons removed, used in the same names.
     */
    private String mbdadrress = "";
    /**
     * First-in, first-out queue of minidump regions still to download; index 0 is the region
     * currently being dumped.
     */
    private final ArrayList<DumpRegionInfo> mRegionInfoList = new ArrayList<>();
    private LorvevelDumpMgr mLorvevelLogDumpMgr;
    private LinkParam mLinkParam;
    private String mTargetAddr;
    private DeviceMmiLorvevel2 deviceMmiLorvevel2 = null;
    /**
     * The dump folder name and the zip name both use this, which lets getInfoToDump find what
     * startDump wrote.
     */
    private String mTimeStamp;
    /**
     * Set by startDebugLogDump; getInfoToDump reads the files directory from it.
     */
    private Context mContext;

    /**
     * Uses the device from getDeviceConnectAndOnce if there is one, taking its Bluetooth name as
     * the model. Otherwise it uses the selected address and maps its model id to a tag.
     * getDeviceMmi for that address must return a DeviceMmiLorvevel2, or the cast fails.
     */
    public MinidumpUploadManager(){
        BluetoothDeviceInfo deviceOnceConnected =
                DeviceManager.getInstance().getDeviceConnectAndOnce();
        if (deviceOnceConnected == null) {
            mTargetAddr = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            DeviceMmiConstants model = DeviceManager.getInstance().getDeviceMmi(mTargetAddr).getModelId().getValue();
            mmodel = Constants.getFotaTagName(model);
        } else {
            mTargetAddr = deviceOnceConnected.getBluetoothDevice().getAddress();
            mmodel = deviceOnceConnected.getBluetoothDevice().getName();
        }
        mLinkParam = new SppLinkParam(mTargetAddr, UUID.fromString(CURRENT_UUID));
        deviceMmiLorvevel2 = (DeviceMmiLorvevel2) DeviceManager.getInstance().getDeviceMmi(mTargetAddr);
        // Colons are stripped so the address can sit inside file names and the object key.
        mbdadrress = mTargetAddr.replaceAll(":","");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " create LorvevelDumpMgr");
        // The listener is registered under TAG, and getInfoToDump removes it by the same tag once
        // the queue is empty.
        mLorvevelLogDumpMgr = new LorvevelDumpMgr(mTargetAddr, deviceMmiLorvevel2.getAbstractHost(), mLinkParam, MyApplication.getAppContext());
        mLorvevelLogDumpMgr.addListener(TAG, mLorvevelDumpListener);
    }
    /**
     * Prepares LogStorage for uploading: copies the certificate and client files from assets,
     * points LogStorage at the files directory and switches it to upload mode. Any exception is
     * only logged; if one is thrown before getInstance runs, mLogstorage can stay null, and
     * Upload_exceptionLog then skips the upload.
     */
    private void initLogstorage(){
        try{
            CommonUtil.copyAssetToAppStorage(MyApplication.getAppContext(), PDP_CACERT_FILE_NAME, PDP_HASHNAME_CACERT_FILE_NAME);
            CommonUtil.copyAssetToAppStorage(MyApplication.getAppContext(), Azure_CACERT_FILE_NAME, Azure_HASHNAME_CACERT_FILE_NAME);
            CommonUtil.copyAssetToAppStorage(MyApplication.getAppContext(), CLIENT_FILE_NAME, CLIENT_FILE_NAME);

            mLogstorage = LogStorage.getInstance();

            String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();
            mLogstorage.logstorage_setWorkPath(path);

            mLogstorage.logstorage_setLogstorageMode(LogStorage.MODE.UPLOAD);


        }catch (Exception e){
            Log.e("initlogstorage", "initLogstorage:"+e);
        }
    }
    private String createKeyObject(){

        // Builds the object key by filling the placeholders of this path template with the current
        // local time, the stripped address and the model. For example, at 14:03:09 the file part
        // reads AssetLog_140309_<address>_<model>.zip, under year=, month= and date= folders taken
        // from the same Calendar reading.
        String exceptionLog_timestamp = "debug_log/mini_dump/year=@1/month=@2/date=@3/AssetLog_@4@5@6_@7_@8.zip";

        Calendar calendar = Calendar.getInstance();

        Locale locale = Locale.getDefault();

        /* 年/月/日的取得 */
        String year = String.format(locale, "%04d", calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January reads 0 and is written as 01.
        String month = String.format(locale,"%02d",calendar.get(Calendar.MONTH)+1);
        String date = String.format(locale,"%02d",calendar.get(Calendar.DATE));

        /* 時間的取得 */
        String hour = String.format(locale,"%02d",calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format(locale,"%02d",calendar.get(Calendar.MINUTE));
        String second = String.format(locale,"%02d",calendar.get(Calendar.SECOND));

        /* 修正字串內容 */
        exceptionLog_timestamp = exceptionLog_timestamp.replace("@1", year);
        exceptionLog_timestamp = exceptionLog_timestamp.replace("@2", month);
        exceptionLog_timestamp = exceptionLog_timestamp.replace("@3", date);

        exceptionLog_timestamp = exceptionLog_timestamp.replace("@4", hour);
        exceptionLog_timestamp = exceptionLog_timestamp.replace("@5", minute);
        exceptionLog_timestamp = exceptionLog_timestamp.replace("@6", second);

        exceptionLog_timestamp = exceptionLog_timestamp.replace("@7", mbdadrress);
        exceptionLog_timestamp = exceptionLog_timestamp.replace("@8", mmodel);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " keyObject was " + exceptionLog_timestamp + ".");

        return exceptionLog_timestamp;
    }

    /**
     * Begins a dump run; the timestamp and context set here are read later by getInfoToDump. The
     * three requests go to the device and their replies come back through the listener, where only
     * OnUpdateDumpAddrLength with a Mini_Dump type queues work.
     */
    public void startDebugLogDump(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " startDebugLogDump ");
        mTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());

        mContext = context;
        mLorvevelLogDumpMgr.getReason();
        mLorvevelLogDumpMgr.getMimiDumpAddress();
        mLorvevelLogDumpMgr.getExceptionLogAddress();
    }
    /**
     * Uploads one zip: prepares LogStorage, then stores the file under a freshly built key.
     */
    private void Upload_exceptionLog(String filepath){
        initLogstorage();
        if(mLogstorage != null){
            String keyObject;
            keyObject = createKeyObject();
            mLogstorage.logstorage_addLogDataInFileAndStorage(keyObject, filepath);
        }
    }
    /**
     * Entries are named by bare file name, so the archive is flat. On an IOException the partial
     * zip is deleted, so the caller skips the upload.
     */
    private void zipFolder(String srcFolder, String destZipFile) {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;
        try {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);

            File folder = new File(srcFolder);
            File[] files = folder.listFiles();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " Zip directory: " + folder.getName());
            for (File file : files) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " Adding file: " + file.getName());
                byte[] buffer = new byte[1024];
                FileInputStream in = new FileInputStream(file);
                zip.putNextEntry(new ZipEntry(file.getName()));
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, len);
                }

                zip.closeEntry();
                in.close();
            }
            zip.close();
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + e.getMessage());
            new File(destZipFile).delete();
        }
    }

    /**
     * Drives the region queue. With regions pending, it starts a dump of the head region; with
     * none left, it finishes the run. It is called when the first region is queued and after the
     * last page of each region.
     */
    private void getInfoToDump(){

        // An empty queue means every queued region has been downloaded, so the run stops the dump,
        // zips, uploads and cleans up.
        if(mRegionInfoList.size() == 0){
            mLorvevelLogDumpMgr.mLogDumpRaw.stop();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " Dump Complete");
            mLorvevelLogDumpMgr.stopDump();
            String inputpath = mContext.getFilesDir()+ File.separator+"Lorvevel"+File.separator+"Dump"+File.separator+"ExceptionLog_"+mTimeStamp;
            String outputpath = mContext.getFilesDir()+ File.separator+"Lorvevel"+File.separator+"Dump"+File.separator+"Assertlog_"+mTimeStamp+".zip";
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " inputpath:"+inputpath);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " outputpath:"+outputpath);
            // zipFolder deletes the zip when it fails, so the exists check below skips the upload
            // in that case.
            zipFolder(inputpath,outputpath);
            if (new File(outputpath).exists()) {
                Upload_exceptionLog(outputpath);
            }
            mLorvevelLogDumpMgr.removeListener(TAG);

            // A fixed command string, converted to bytes and sent to the device once the dump is
            // finished.
            byte[] productIdArray = Converter.hexStringToByteArray("055A040029" + "00");
            deviceMmiLorvevel2.sendCustomCommand(productIdArray,(byte)0x5A);
            // delete everything in the Dump directory except the uploaded zip
            File file = new File(mContext.getFilesDir()+ File.separator+"Lorvevel"+ File.separator+"Dump");
            // The filter rebuilds each entry's full path from the directory and the name, and
            // rejects only this run's zip, so the ExceptionLog folder and any zips from earlier
            // runs are deleted.
            String[] sublist = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String str) {
                    String name = file.getPath()+File.separator+str;
                    if (((mContext.getFilesDir()+ File.separator+"Lorvevel"+ File.separator+"Dump"+ File.separator+"Assertlog_"+mTimeStamp+".zip").equals(name))) {
                        return false;
                    }
                    return true;
                }
            });
            for (String filename : sublist) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " filename:"+filename);
                String path = mContext.getFilesDir()+ File.separator+"Lorvevel"+ File.separator+"Dump"+File.separator+filename;
                try{
                    // delete removes folders recursively; a failure is logged and the loop moves
                    // on to the next entry.
                    delete(path);
                }catch(Throwable err){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + err.toString());
                    err.printStackTrace();
                }
            }

        }
        else{
            // Only the head region is dumped; the others wait until OnUpdateLog removes it.
            DumpRegionInfo regionInfo = mRegionInfoList.get(0);
            switch (regionInfo.type){
                case Mini_Dump:
                    String mini_filename = RenameLogfile("minidump");
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "foldername: ExceptionLog_"+mTimeStamp+" filename: "+mini_filename);
                    // Writes into the folder ExceptionLog_<mTimeStamp>, the same folder zipFolder
                    // reads when the queue empties.
                    mLorvevelLogDumpMgr.startDump(regionInfo.address, regionInfo.length,mini_filename,"ExceptionLog_"+mTimeStamp,true,1);
                    break;
            }
        }
    }
    /**
     * Builds a dump file name from the current time, the stripped address and the model. For
     * "minidump" at 09:05:07 it gives minidump_090507_<address>_<model>.bin. Any name other than
     * syslog or minidump starts from an empty template and yields an empty string.
     */
    private String RenameLogfile(String name){
        String filename;
        Calendar calendar = Calendar.getInstance();
        if(name.equals("syslog")){
            filename = "syslog_@1@2@3_@4_@5.bin";
        }else if(name.equals("minidump")){
            filename = "minidump_@1@2@3_@4_@5.bin";
        }else{
            filename = "";
        }

        /* 時間的取得 */
        String hour = String.format(Locale.getDefault(),"%02d",calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format(Locale.getDefault(),"%02d",calendar.get(Calendar.MINUTE));
        String second = String.format(Locale.getDefault(),"%02d",calendar.get(Calendar.SECOND));

        filename = filename.replace("@1",hour);
        filename = filename.replace("@2",minute);
        filename = filename.replace("@3",second);

        filename = filename.replace("@4",mbdadrress);
        filename = filename.replace("@5",mmodel);
        return filename;

    }

    /**
     * Only two callbacks do work: OnUpdateDumpAddrLength queues regions and OnUpdateLog counts
     * pages; the rest are empty or only log.
     */
    private final LorvevelDumpListener mLorvevelDumpListener = new LorvevelDumpListener() {
        @Override
        public void OnUpdateDumpAddrLength(int addr, int len, DumpTypeEnum type, int presight) {
            DumpRegionInfo data = new DumpRegionInfo();
            data.type = type;
            data.address = addr;
            data.length = len;
            data.region = presight;
            // Counts pages of 256 bytes, rounded down: a length of 1000 gives 3 pages, and any
            // length below 256 gives 0.
            data.pageCount = len/256;

            switch (type){
                case Mini_Dump:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " Mini Addr: "+addr+" Length: "+len);
                    // Regions without a whole page are dropped, since OnUpdateLog increments
                    // before comparing and could never match a count of 0.
                    if(data.pageCount != 0){
                        mRegionInfoList.add(data);
                        // A size of 1 means no dump was running, so one is started here; otherwise
                        // the new region waits its turn.
                        if (mRegionInfoList.size() == 1) {
                            getInfoToDump();
                        }
                    }
                    break;
            }

        }

        @Override
        public void OnUpdatSystemLogPort(byte port) {

        }

        @Override
        public void OnUpdatSystemLogSettingDone() {

        }

        @Override
        public void onUpdateStatus(String status, byte statusCode) {


        }

        @Override
        public void OnNotifyError(String status, String msg) {

        }

        @Override
        public void OnRespSuccess(String cmd) {

        }

        @Override
        public void OnUpdateLogCount() {

        }

        @Override
        public void OnUpdateOfflineLogStatus(byte status) {

        }

        @Override
        public void OnUpdateExceptionStatus(byte status) {

        }

        @Override
        public void OnUpdateOfflineLogRegion(int offlineStartAddress, int offlineEndAddress, DumpTypeEnum type) {

        }
        @Override
        public void OnUpdateModuleInfo(byte[] moduleInfo, boolean valid) {

        }

        @Override
        public void onNotifyDumpCompatibleStatus(boolean isFomatCorrect) {

        }

        @Override
        public void OnUpdateLog(String log) {
            // Each log callback counts as one page of the head region. When the count reaches that
            // region's pageCount, the region is removed, the count is reset and getInfoToDump
            // starts the next region or the final step.
            mPageCount++;
            DumpRegionInfo data = mRegionInfoList.get(0);
            if(mPageCount == data.pageCount){
                switch (data.type){
                    case Mini_Dump:
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " Mini_Dump Download success");
                        break;
                }

                mRegionInfoList.remove(0);
                mPageCount = 0;
                getInfoToDump();
            }
            }

        @Override
        public void OnUpdateBootReason(String reason) {

        }

        @Override
        public void OnResponseTimeout(String message) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " OnResponseTimeout");
        }

        @Override
        public void onStopped(String msg) {

        }

        @Override
        public void OnUpdateCpuFilterInfo(byte super_cpuId, byte ap_cpuId, byte dsp_cpuId) {

        }
    };
    /**
     * Deletes a file or a folder tree depth-first, removing children first because a folder that
     * still has entries cannot be deleted. For a plain file, list returns null, so only the final
     * delete runs. The results of delete are not checked.
     */
    public static void delete(String filename) {
        File f = new File(filename);
        String[] file = f.list();
        if(file != null) {
            for (String file1 : file) {
                File f1 = new File(filename + File.separator + file1);
                if (f1.isDirectory()) {
                    delete(filename + File.separator + file1);
                } else {
                    f1.delete();
                }
            }

        }
        f.delete();
    }


}
