/*
 * Shows a full-screen dialog that asks the selected device for its boot reason and for the address
 * and length of its minidump and exception-log regions. It then downloads those regions one after
 * another, zips the run's folder and hands the zip to LogStorage for upload. The query button
 * fills mRegionInfoList through OnUpdateDumpAddrLength. The start button stamps mTimeStamp and
 * calls getInfoToDump, which dumps the head region; OnUpdateLog counts pages until that region is
 * done, drops it and calls getInfoToDump again until the queue is empty. onAttach must supply
 * mActivity, and onStart must set the link parameters and device object before
 * getLorvevelLogDumpMgr is first used. Two further buttons send raw hex commands through the
 * device object, whose replies are shown in a text view.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogdump.LorvevelDumpListener;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.offlinedump.DumpRegionInfo;
import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;
import com.lorvevel.libutils.Converter;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Dialog for querying, dumping, zipping and uploading exception and minidump logs.
 */
public class LogDumpDialogFragment extends DialogFragment {
  private final static String TAG = "LogDumpDialogFragment";
  private TextView mTextReadInfo, mTextExceptionInfo, mTextMinidumpInfo, mTextBootReason, mTextCommandRes;
  /**
   * Lines appended to mTextReadInfo since it was last cleared; OnUpdateLog clears the view once
   * this passes 200.
   */
  private int LOG_MAXLENGTH = 0;
  /**
   * Log callbacks received for the region at the head of mRegionInfoList; reset to zero when a run
   * starts and whenever a region completes.
   */
  private int mPageCount = 0;
  /**
   * Device address with its separators removed, built in onStart and placed in dump file names and
   * in the upload key.
   */
  private String mbdadrress = "";
  /**
   * Remote device name, or empty when none is known; used next to the address in file names and in
   * the upload key.
   */
  private String mmodel = "";
  /**
   * Set once per run by the start button, so the folder name passed to startDump and the zip path
   * built at the end carry the same stamp.
   */
  private String mTimeStamp;
  private LogStorage mLogstorage;

  /**
   * Asset file names paired with the names they get when initLogstorage copies them into the app
   * files directory; the client file keeps its own name.
   */
  private static final String Azure_CACERT_FILE_NAME = "DigiCertGlobalRootG2.pem";
  private static final String Azure_HASHNAME_CACERT_FILE_NAME = "607986c7.0";
  private static final String PDP_CACERT_FILE_NAME = "DigiCertGlobalRootCA.pem";
  private static final String PDP_HASHNAME_CACERT_FILE_NAME = "3513523f.0";
  private static final String CLIENT_FILE_NAME = "client.pem";

  private Button mBtnQueryDumpInfo, mBtnStartDump, mBtnEraseLog, mBtnAssert, mBtnAnyCommandSend;
  private EditText mEditAnyCommand;

  private Activity mActivity;

  /**
   * Serial link to the selected device, built in onStart; getLorvevelLogDumpMgr compares it with
   * the manager's link to decide whether to rebuild the manager.
   */
  private LinkParam mLinkParam;
  private String mTargetAddr;


  /**
   * Queue of regions still to dump, where index 0 is the one in progress; OnUpdateDumpAddrLength
   * fills it and OnUpdateLog removes each region as it finishes.
   */
  private final ArrayList<DumpRegionInfo> mRegionInfoList = new ArrayList<>();
  /**
   * Looked up in onStart; supplies the host given to the dump manager and sends the raw commands.
   */
  private DeviceMmiLorvevel2 deviceMmiLorvevel2 =null;
  private LorvevelDumpMgr mLorvevelLogDumpMgr;
  /**
   * Callbacks that act post their work to the UI thread, so view updates and changes to
   * mRegionInfoList happen there whatever thread the manager calls from.
   */
  private final LorvevelDumpListener mLorvevelDumpListener = new LorvevelDumpListener() {
    @Override
    public void onStopped(String reason) {

    }

    @Override
    public void onUpdateStatus(String status, byte errorcode) {

    }

    @Override
    public void OnNotifyError(String error, String op) {

    }

    @Override
    public void OnRespSuccess(String op) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {

        }
      });
    }

    @Override
    public void OnUpdateModuleInfo(byte[] moduleInfo, boolean bSystemLogLibExist) {

    }

    @Override
    public void OnUpdateExceptionStatus(byte info) {

    }

    @Override
    public void OnUpdateBootReason(String info) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mTextBootReason.setText(info);
        }
      });
    }

    @Override
    public void OnUpdatSystemLogPort(byte log_port) {

    }

    @Override
    public void OnUpdateCpuFilterInfo(byte cpu1, byte cpu2, byte cpu3) {

    }

    @Override
    public void OnResponseTimeout(String msg) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "OnResponseTimeout");
          Toast.makeText(mActivity, "OnResponseTimeout", Toast.LENGTH_SHORT).show();
        }
      });
    }

    @Override
    public void OnUpdateDumpAddrLength(final int dumpAddr, final int dumpLength, DumpTypeEnum logType, int region) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          DumpRegionInfo dumpRegionInfo = new DumpRegionInfo();
          dumpRegionInfo.type = logType;
          dumpRegionInfo.address = dumpAddr;
          dumpRegionInfo.length = dumpLength;
          dumpRegionInfo.region = region;
          // A region is counted in whole 256-byte pages, rounded down: length 1024 gives 4 pages,
          // while length 200 gives 0, so that region is never queued even though the start button
          // is still enabled for it.
          dumpRegionInfo.pageCount = dumpLength / 256;
          switch (logType) {
            case Mini_Dump:
              mTextMinidumpInfo.setText("Addr: " + dumpAddr + "\nLength: " + dumpLength);
              break;
            case Exception_Log:
              mTextExceptionInfo.setText("Addr: " + dumpAddr + "\nLength: " + dumpLength);
              break;
          }
          if (dumpRegionInfo.pageCount != 0)
            mRegionInfoList.add(dumpRegionInfo);
          if (dumpLength != 0)
            mBtnStartDump.setEnabled(true);
          // Erase becomes available once any region is reported, even one with zero length.
          mBtnEraseLog.setEnabled(true);
        }
      });
    }

    @Override
    public void OnUpdateOfflineLogStatus(byte log_status) {

    }

    @Override
    public void OnUpdateOfflineLogRegion(int dumpAddr, int dumpLength, DumpTypeEnum logType) {

    }

    @Override
    public void OnUpdateLogCount() {

    }

    @Override
    public void OnUpdatSystemLogSettingDone() {

    }

    @Override
    public void OnUpdateLog(String log) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The check runs before the append, so the view holds at most 201 lines and is cleared
          // on the 202nd call.
          if (LOG_MAXLENGTH > 200) {
            mTextReadInfo.setText("");
            LOG_MAXLENGTH = 0;
          }
          mTextReadInfo.append(log + "\n");
          LOG_MAXLENGTH++;
          // Each log callback counts as one page of the head region. When the count reaches its
          // pageCount (the fourth call for a 1024-byte region), the region is removed and
          // getInfoToDump either starts the next one or finishes the run.
          mPageCount++;
          int MaxPage = mRegionInfoList.get(0).pageCount;
          if (mPageCount == MaxPage) {
            switch (mRegionInfoList.get(0).type) {
              case Mini_Dump:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "Mini_Dump Download success");
                break;
              case Exception_Log:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "Exception_Log Download success");
                break;
            }
            mRegionInfoList.remove(0);
            mPageCount = 0;
            getInfoToDump();
          }
        }
      });
    }

    @Override
    public void onNotifyDumpCompatibleStatus(boolean bCompatible) {

    }
  };

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");

    Dialog dialog = new Dialog(mActivity);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Both branches let the dialog window draw under the system bars; the API 30 path uses the
    // decor-fitting switch and older versions use the no-limits flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowCompat.setDecorFitsSystemWindows(dialog.getWindow(), false);
    } else {
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    dialog.setContentView(R.layout.fragment_exceptiondump);

    // -1 is MATCH_PARENT in both dimensions, so the dialog fills the screen over a black
    // background about 70% opaque (179 of 255).
    dialog.getWindow().setLayout(-1, -1);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(179, 0, 0, 0)));
    mBtnQueryDumpInfo = dialog.findViewById(R.id.buttonGetReason);
    mBtnStartDump = dialog.findViewById(R.id.buttonStartDump);
    mBtnEraseLog = dialog.findViewById(R.id.buttonEraseAssertLog);
    mBtnAssert = dialog.findViewById(R.id.buttonAssert);
    mBtnAnyCommandSend = dialog.findViewById(R.id.buttonAnyCommandSend);
    mTextExceptionInfo = dialog.findViewById(R.id.textViewExceptionLog);
    mTextBootReason = dialog.findViewById(R.id.textViewBootReason);
    mTextMinidumpInfo = dialog.findViewById(R.id.textViewMinidump);
    mTextReadInfo = dialog.findViewById(R.id.textViewReadInfo);
    mTextCommandRes = dialog.findViewById(R.id.textViewCommandRes);
    mEditAnyCommand = dialog.findViewById(R.id.editTextAnyCommand);
    // Lets the read view scroll as dump log lines keep arriving.
    mTextReadInfo.setMovementMethod(new ScrollingMovementMethod());

    mBtnQueryDumpInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " mBtnQueryDumpInfo Onclick");
        mTextReadInfo.setText("");
        mTextExceptionInfo.setText("");
        mTextBootReason.setText("");
        mTextMinidumpInfo.setText("");
        mTextCommandRes.setText("");

        // Clearing first means only regions reported after this query get dumped; replies to the
        // two address requests refill the list through OnUpdateDumpAddrLength.
        mRegionInfoList.clear();
        getLorvevelLogDumpMgr().getReason();
        getLorvevelLogDumpMgr().getMimiDumpAddress();
        getLorvevelLogDumpMgr().getExceptionLogAddress();
      }
    });


    mBtnStartDump.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " mBtnStartDump Onclick");
        // Buttons stay disabled until getInfoToDump finds the queue empty. If nothing was queued,
        // for example when every reported length was under 256, that happens at once and the run
        // only zips and uploads.
        enableAllButton(false);
        mPageCount = 0;
        mTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
                Calendar.getInstance().getTime());
        getInfoToDump();
      }
    });

    mBtnEraseLog.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " mBtnEraseLog Onclick");

        // Replies published by getResponseEraseLog are shown in mTextCommandRes by the observer
        // registered in onStart.
        byte[] tmp = Converter.hexStringToByteArray("055A04002900");
        deviceMmiLorvevel2.sendCustomCommand(tmp, (byte)0x5A);
      }
    });

    mBtnAnyCommandSend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " mBtnAnyCommandSend Onclick");
        // The typed text is read as hex and converted to bytes, then sent with the same second
        // argument as the erase command.
        byte[] tmp = Converter.hexStringToByteArray(mEditAnyCommand.getText().toString());
        deviceMmiLorvevel2.sendCustomCommand(tmp, (byte)0x5A);
      }
    });

    mBtnAssert.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " mBtnAssert Onclick");
        // In the shown code, buttons disabled here come back only at the end of a dump run or on
        // the next onStart.
        getLorvevelLogDumpMgr().makeAssert();
        enableAllButton(false);
      }
    });
    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();

    // onStart runs after onCreateDialog and before buttons can be clicked, so the manager-related
    // fields below are set before any click handler reaches getLorvevelLogDumpMgr.
    mTargetAddr = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
    mLinkParam = new SppLinkParam(mTargetAddr, getCurrentUUID());
    String addr  = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
    deviceMmiLorvevel2 = (DeviceMmiLorvevel2)DeviceManager.getInstance().getDeviceMmi(addr);

    // Start dump waits for a non-empty region report, and the any-command button stays off until
    // enableAllButton(true) runs at the end of a dump run.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        enableAllButton(true);
        mBtnStartDump.setEnabled(false);
        mBtnAnyCommandSend.setEnabled(false);
      }
    });

    // Registered under TAG, the same key onDestroy uses to remove it.
    getLorvevelLogDumpMgr().addListener(TAG, mLorvevelDumpListener);
    // Address without separators, rebuilt on every start
    mbdadrress = "";
    // Takes the two hex digits of each of the six octets, so "12:34:56:78:9A:BC" becomes
    // "123456789ABC"; an address shorter than 17 characters throws here.
    mbdadrress = mbdadrress + mTargetAddr.substring(0, 2);
    mbdadrress = mbdadrress + mTargetAddr.substring(3, 5);
    mbdadrress = mbdadrress + mTargetAddr.substring(6, 8);
    mbdadrress = mbdadrress + mTargetAddr.substring(9, 11);
    mbdadrress = mbdadrress + mTargetAddr.substring(12, 14);
    mbdadrress = mbdadrress + mTargetAddr.substring(15, 17);
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mTargetAddr);
    if (device != null && device.getName() != null)
      mmodel = device.getName();
    else
      mmodel = "";

    // Observing with this fragment as lifecycle owner stops updates once it is destroyed; each
    // reply is shown as a hex string.
    deviceMmiLorvevel2.getResponseEraseLog().observe(this, new Observer<byte[]>() {
      @Override
      public void onChanged(byte[] data) {
        String ret = Converter.byte2HexStr(data);
        mTextCommandRes.setText(ret);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " ret: " + ret);
      }
    });

    initLogstorage();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach");
    // mActivity stays null when the context is not an Activity, yet the dialog, toasts and
    // UI-thread posts all depend on it.
    if (context instanceof Activity) {
      mActivity = (Activity) context;
    }
    super.onAttach(context);
  }

  @Override
  public void onDestroy() {
    getLorvevelLogDumpMgr().removeListener(TAG);
    super.onDestroy();
  }
  /**
   * Copies three PEM assets into the app files directory, then points LogStorage at that same
   * directory in upload mode. copyAssetToAppStorage logs and swallows its own I/O errors, so one
   * missing asset does not stop the rest; anything else thrown is only logged and may leave
   * mLogstorage null, which Upload_exceptionLog checks.
   */
  private void initLogstorage() {
    try {
      copyAssetToAppStorage(mActivity, PDP_CACERT_FILE_NAME, PDP_HASHNAME_CACERT_FILE_NAME);
      copyAssetToAppStorage(mActivity, Azure_CACERT_FILE_NAME, Azure_HASHNAME_CACERT_FILE_NAME);
      copyAssetToAppStorage(mActivity, CLIENT_FILE_NAME,CLIENT_FILE_NAME);

      mLogstorage = LogStorage.getInstance();
      // openFileOutput writes into getFilesDir, so this work path is the folder that holds the
      // copied files.
      String workspace = mActivity.getFilesDir().getAbsolutePath();

      mLogstorage.logstorage_setWorkPath(workspace);
      mLogstorage.logstorage_setLogstorageMode(LogStorage.MODE.UPLOAD);
    } catch (Exception e) {
      Log.e("initlogstorage", "initLogstorage:" + e);
    }
  }

  /**
   * Creates the manager on first use and returns the same instance afterwards, unless the link
   * type or address in mLinkParam differs from the manager's own link; then the old manager is
   * destroyed and replaced. Synchronized so concurrent callers share one instance. mTargetAddr,
   * mLinkParam, deviceMmiLorvevel2 and mActivity must be set first.
   */
  public synchronized LorvevelDumpMgr getLorvevelLogDumpMgr() {
    if (mLorvevelLogDumpMgr == null) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " create LorvevelDumpMgr");
      mLorvevelLogDumpMgr = new LorvevelDumpMgr(mTargetAddr,deviceMmiLorvevel2.getAbstractHost(),mLinkParam,mActivity.getApplicationContext());
    } else if ((mLinkParam.getLinkType() != mLorvevelLogDumpMgr.getLinkParam().getLinkType()) || (!mLinkParam.getLinkAddress().equals(mLorvevelLogDumpMgr.getLinkParam().getLinkAddress()))) {
      mLorvevelLogDumpMgr.destroy();
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "re-create LorvevelDumpMgr");
      mLorvevelLogDumpMgr = new LorvevelDumpMgr(mTargetAddr,deviceMmiLorvevel2.getAbstractHost(),mLinkParam,mActivity.getApplicationContext());
    }
    return mLorvevelLogDumpMgr;
  }

  private final static String CURRENT_UUID = UuidTable.LORVEVEL_SPP_UUID.toString();

  /**
   * The constant is kept as text and parsed back to a UUID on each call, which also logs it.
   */
  public static UUID getCurrentUUID() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, CURRENT_UUID);
    return UUID.fromString(CURRENT_UUID);
  }

  private void enableAllButton(boolean enable) {
    mBtnStartDump.setEnabled(enable);
    mBtnQueryDumpInfo.setEnabled(enable);
    mBtnAssert.setEnabled(enable);
    mBtnEraseLog.setEnabled(enable);
    mBtnAnyCommandSend.setEnabled(enable);
  }

  /**
   * Starts the dump of the head region or, when the queue is empty, finishes the run. It is called
   * by the start button and by OnUpdateLog each time a region completes, so regions are dumped one
   * at a time in the order they were reported.
   */
  private void getInfoToDump() {
    String filename;
    if (mRegionInfoList.size() == 0) {
      getLorvevelLogDumpMgr().mLogDumpRaw.stop();
      Toast.makeText(mActivity, "Dump Complete", Toast.LENGTH_SHORT).show();
      enableAllButton(true);
      getLorvevelLogDumpMgr().stopDump();
      // Built with the same mTimeStamp as the folder name passed to startDump below, so the zip
      // step reads this run's folder; the archive sits beside it as Assertlog plus the stamp.
      String Path_ExceptLog = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
              + File.separator + "Lorvevel" + File.separator + "Dump" + File.separator + "ExceptionLog_" + mTimeStamp;
      String Path_ExceptLog_zip = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
              + File.separator + "Lorvevel" + File.separator + "Dump" + File.separator + "Assertlog" + mTimeStamp + ".zip";
      zipFolder(Path_ExceptLog, Path_ExceptLog_zip);
      // Upload happens only when the zip survived zipFolder.
      if (new File(Path_ExceptLog_zip).exists()) {
        Upload_exceptionLog(Path_ExceptLog_zip);
      }
      return;
    }
    DumpRegionInfo dumpRegionInfo = mRegionInfoList.get(0);
    switch (dumpRegionInfo.type) {
      case Mini_Dump:
        filename = RenameLogfile("minidump");
        break;
      case Exception_Log:
        filename = RenameLogfile("syslog");
        break;
      // Offline log names carry the region index and the run stamp instead of clock time, address
      // and device name.
      case Offline_Log:
        filename = "OfflineLog" + dumpRegionInfo.region + "_" +
                mTimeStamp + ".minilog";
        break;
      default:
        filename = "";
        break;
    }
    getLorvevelLogDumpMgr().startDump(dumpRegionInfo.address, dumpRegionInfo.length, filename,
            "ExceptionLog_" + mTimeStamp,
            true, 1);
  }

  /**
   * Fills a template with the current hour, minute and second (two digits each), the bare address
   * and the device name. At 09:05:07 with address 123456789ABC and name X, "syslog" gives
   * syslog_090507_123456789ABC_X.bin. Any other input leaves the template empty, so an empty
   * string is returned.
   */
  private String RenameLogfile(String filename) {
    String ret = "";
    Calendar currentCal = Calendar.getInstance();
    if (filename.equals("syslog")) {
      ret = "syslog_@1@2@3_@4_@5.bin";
    } else if (filename.equals("minidump")) {
      ret = "minidump_@1@2@3_@4_@5.bin";
    }
    ret = ret.replace("@1", String.format(Locale.getDefault(), "%02d", currentCal.get(Calendar.HOUR_OF_DAY)));
    ret = ret.replace("@2", String.format(Locale.getDefault(), "%02d", currentCal.get(Calendar.MINUTE)));
    ret = ret.replace("@3", String.format(Locale.getDefault(), "%02d", currentCal.get(Calendar.SECOND)));
    ret = ret.replace("@4", mbdadrress);
    ret = ret.replace("@5", mmodel);
    return ret;
  }

  /**
   * Streams an asset 1 KB at a time, until read returns -1, into a private file in the app files
   * directory under new_filename, replacing any earlier copy. Errors are logged and swallowed, so
   * the caller cannot tell whether the copy happened.
   */
  private void copyAssetToAppStorage(Context context, String filename, String new_filename) {
    InputStream in = null;
    FileOutputStream out = null;
    try {
      in = context.getAssets().open(filename);
      out = context.openFileOutput(new_filename, Context.MODE_PRIVATE);
      byte[] buffer = new byte[1024];
      int read;
      while ((read = in.read(buffer)) >= 0) {
        out.write(buffer, 0, read);
      }
      out.close();
      in.close();
    } catch (IOException e) {
      Log.e("MyLogger.ERRLEVEL_DEBUG", "Cannot copy file." + e.getMessage());
    } finally {
      try {
        if (out != null) out.close();
      } catch (IOException ignored) {
      }
      try {
        if (in != null) in.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Packs only the top-level entries of srcFolder, each stored under its bare file name. If the
   * folder is missing, listFiles returns null and an empty zip is still written. On an
   * IOException the partial zip is deleted, so the caller skips the upload.
   */
  private void zipFolder(String srcFolder, String destZipFile) {
    ZipOutputStream zipOutputStream = null;
    FileInputStream fileInputStream = null;
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(destZipFile);
      zipOutputStream = new ZipOutputStream(fileOutputStream);

      File folderToZip = new File(srcFolder);
      File[] files = folderToZip.listFiles();
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " Zip directory: " + folderToZip.getName());
      if (files != null) {
        for (File file : files) {
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " Adding file: " + file.getName());
          int read = 0;
          byte[] buffer = new byte[1024];
          fileInputStream = new FileInputStream(file);
          ZipEntry zipEntry = new ZipEntry(file.getName());
          zipOutputStream.putNextEntry(zipEntry);

          while ((read = fileInputStream.read(buffer)) > 0) {
            zipOutputStream.write(buffer, 0, read);
          }

          zipOutputStream.closeEntry();
          fileInputStream.close();
        }
      }
      // Closing writes the zip's central directory, without which the archive cannot be read.
      zipOutputStream.close();

    } catch (IOException e) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + e.getMessage());
      new File(destZipFile).delete();
    } finally {
      try {
        if (fileInputStream != null) fileInputStream.close();
      } catch (IOException ignored) {
      }
      try {
        if (zipOutputStream != null) zipOutputStream.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Skipped when mLogstorage was never assigned; otherwise the zip path is handed to LogStorage
   * under a key from createKeyObject.
   */
  private void Upload_exceptionLog(String FilePath) {
    if (mLogstorage != null) {
      String key2 = createKeyObject();
      mLogstorage.logstorage_addLogDataInFileAndStorage(key2, FilePath);
    }
  }

  /**
   * Builds a storage key with year, month and day folders and with the time, bare address and
   * device name in the file name. Calendar.MONTH counts from zero, hence the + 1, so January
   * becomes 01. At 14:03:09 with address 123456789ABC and name X the file part is
   * AssetLog_140309_123456789ABC_X.zip.
   */
  private String createKeyObject() {
    String KEY_OBJECT = "debug_log/minidump/year=@1/month=@2/date=@3/AssetLog_@4@5@6_@7_@8.zip";
    Calendar calendar = Calendar.getInstance();
    KEY_OBJECT = KEY_OBJECT.replace("@1", String.format(Locale.getDefault(), "%04d", calendar.get(Calendar.YEAR)));
    KEY_OBJECT = KEY_OBJECT.replace("@2", String.format(Locale.getDefault(), "%02d", (calendar.get(Calendar.MONTH) + 1)));
    KEY_OBJECT = KEY_OBJECT.replace("@3", String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DATE)));
    KEY_OBJECT = KEY_OBJECT.replace("@4", String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY)));
    KEY_OBJECT = KEY_OBJECT.replace("@5", String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE)));
    KEY_OBJECT = KEY_OBJECT.replace("@6", String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.SECOND)));
    KEY_OBJECT = KEY_OBJECT.replace("@7", mbdadrress);
    KEY_OBJECT = KEY_OBJECT.replace("@8", mmodel);

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " keyObject was " + KEY_OBJECT + ".");
    return KEY_OBJECT;
  }
}
