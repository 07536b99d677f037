/*
 * Keeps a single shared manager that owns at most one DeviceMmi for the selected headset, building
 * it from the device's Bluetooth name and unit version and disconnecting any previous one first.
 * Pairing, connection and LE Audio questions are passed to BluetoothManager, and settings, cached
 * firmware data and reminder baselines are read from and written to DataStore. A firmware check
 * either reuses values cached earlier the same day or sends a new server request, and then calls
 * showNotificationMaintenance. That method picks at most one of three reminders (charge cleaning,
 * charge error, maintenance) and shows it at once or after a delay. The deviceMmi field is the
 * shared state behind almost every method, and the reminder and notification methods assume it is
 * non-null.
 */
package com.zennolor.audioconnect.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.gaia.bluetooth.BluetoothA2dpConfig;
import com.zennolor.audioconnect.gaia.data.ConnectionMode;
import com.zennolor.audioconnect.lorvevel.data.AsyncFileDownload;
import com.zennolor.audioconnect.lorvevel.data.AsyncHttpRequest;
import com.zennolor.audioconnect.lorvevel.data.AsyncHttpRequestVp;
import com.zennolor.audioconnect.lorvevel.data.ChargeError;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel3;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel4;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel5;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.UsageTime;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Function unit.
 */
public class DeviceManager {

  /**
   * Application context taken once in the constructor; its files directory is where downloaded
   * binaries are looked up and deleted.
   */
  private Context mContext;
  /**
   * Created lazily on the first getInstance call and then returned to every caller.
   */
  private static DeviceManager Inst = null;
  /**
   * The one device object, or null when none exists; createDeviceMmi replaces it, clearDeviceMmi
   * and setDeviceMmi can null it, and the reminder, widget and firmware methods read it.
   */
  private DeviceMmi deviceMmi;
  private BluetoothManager bluetoothManager;
  /**
   * Replaced by a new request on each confirmLorvevelFwVersion call, so every firmware check is
   * configured and run on its own request object.
   */
  private AsyncHttpRequest lorvevelAsyncHttpRequest = new AsyncHttpRequest();
  /**
   * Shared download instance; downloadLorvevelBin fetches it again and sets its data before every
   * download.
   */
  private AsyncFileDownload lorvevelAsyncFileDownload = AsyncFileDownload.getInstance();
  private DataStore dataStore;

  /**
   * Flag set from outside through setIsAfterFirmwareUpdate; checkDeleteBin passes it to
   * DeviceFotaConstants.deleteFwBin.
   */
  private boolean isAfterFirmwareUpdate;

  /**
   * Voice prompt request; execHttpRequestVp replaces it with a new instance before each run.
   */
  private AsyncHttpRequestVp asyncHttpRequestVp = new AsyncHttpRequestVp();
  /**
   * Given to each device object created by createInstance, so the device object can start a voice
   * prompt version request through execHttpRequestVp; createInstanceTestMode does not register it.
   */
  private HttpRequestExecListener httpRequestListener = new HttpRequestExecListener() {
    @Override
    public void OnVpHttpRequestExecute() {
      execHttpRequestVp();
    }
  };

  private NotificationManager notificationManager = new NotificationManager();
  /**
   * Both handlers bind to the Looper of the thread that builds the singleton, so the first
   * getInstance call must run on a thread with a Looper or requireNonNull throws;
   * maintenanceHandler posts charge error and maintenance notifications, and chargeCleaningHandler
   * posts charge cleaning ones.
   */
  private Handler maintenanceHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
  private Handler chargeCleaningHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));

  /**
   * Private so getInstance is the only way in; deviceMmi starts null, and a device object exists
   * only after createInstance or createInstanceTestMode.
   */
  private DeviceManager() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceManager constructor");

    mContext = MyApplication.getAppContext();

    bluetoothManager = new BluetoothManager();
    dataStore = new DataStore(mContext);
    deviceMmi = null;

  }
  /**
   * Returns the same instance on every call after the first.
   */
  public static DeviceManager getInstance() {
    if (Inst == null)
      Inst = new DeviceManager();
    return Inst;
  }

  /**
   * Perform processing according to the model.
   *
   */
  public void createInstance(String bdAddress) {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
        "DeviceManager createInstance : argument bdAddress was " + bdAddress + ".");

    // An empty address leaves the current deviceMmi untouched and logs an error; bdAddress must be
    // non-null because isEmpty is called on it directly.
    if (bdAddress.isEmpty()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
	      "DeviceManager createInstance : argument bdAddress was empty.");
      return;
    }

    // The remote device's name is the only input used to choose the model, unit version and
    // headphone type below.
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bdAddress);
    String deviceName = device.getName();

    // A name that Constants cannot map to a model only gets logged, and the existing deviceMmi is
    // left as it was rather than cleared.
    if (Constants.getDeviceModelLorvevel(deviceName) != null) {
      createDeviceMmi(bdAddress,deviceName);
      // createDeviceMmi can still leave deviceMmi null (for a unit version outside VERSION1 to
      // VERSION5), so the setup calls are guarded.
      if (deviceMmi != null) {
        deviceMmi.setHeadPhoneType(Constants.getHeadPhoneType(deviceName));
        // Registers the listener that lets the device object ask for the voice prompt server
        // request in execHttpRequestVp.
        deviceMmi.setVpHttpRequestListener(httpRequestListener);
      }

      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "DeviceManager createInstance : model was lorvevel.");
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [Method]createInstance(String bdAddress)" +
              " model lorvevel bdAddress:" + bdAddress);

    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
          "DeviceManager createInstance : model was no chipset, deviceName was: " + deviceName);
    }

  }

  public void createInstanceTestMode() {

    // Test mode takes the model name and address from DataStore instead of the adapter; the stored
    // address still reaches getRemoteDevice in createDeviceMmi, which throws
    // IllegalArgumentException for an invalid Bluetooth address.
    String deviceName = dataStore.getTestModel();
    String bdAddress = dataStore.getTestBDaddress();


    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]createInstanceTestMode(String bdAddress)" +
            " model bdAddress:" + bdAddress);

    // Same model selection as createInstance, but no voice prompt listener is registered on the
    // new object.
    if (Constants.getDeviceModelLorvevel(deviceName) != null) {
      createDeviceMmi(bdAddress,deviceName);
      if (deviceMmi != null) {
        deviceMmi.setHeadPhoneType(Constants.getHeadPhoneType(deviceName));
      }

      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "DeviceManager createInstanceTestMode : model was lorvevel.");
    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
          "DeviceManager createInstanceTestMode : model was no chipset or gaia, deviceName was: " + deviceName);
    }

  }

  /**
   * Get BluetoothDeviceInfo connected and selected by user.
   * @return Returns the information of the connected Bluetooth device.
   */

  public BluetoothDeviceInfo getDeviceConnectAndOnce() {
    // Passes through the BluetoothManager result and logs it.
    BluetoothDeviceInfo bt = bluetoothManager.getDeviceConnectAndOnce();

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]getDeviceConnectAndOnce()" +
            " [return]" + bt);
    return bt;
  }

  /**
   * Get pairing bluetooth device list.
   * @return Returns a list of information on Bluetooth devices that have already been
   *     paired with this Android terminal.
   */
  public List<BluetoothDeviceInfo> getPairingBluetoothDevices() {
    return bluetoothManager.getPairingBluetoothDevices();
  }

  /**
   * Get connected bluetooth device list.
   * @return Returns a list of information on all connected Bluetooth devices.
   */
  public List<BluetoothDeviceInfo> getConnectedBluetoothDevices() {
    return bluetoothManager.getConnectedBluetoothDevices();
  }


  /**
   * Number of pairing.
   * @return Returns the number of Bluetooth devices that have already been paired with this Android terminal.
   */
  public int getPairingBluetoothDeviceCount(){
    // Count of devices paired with this phone, as reported by BluetoothManager.
    int count = bluetoothManager.getPairingBluetoothDevicesCount();

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]getPairingBluetoothDevicesCount()" +
            " [return]" + count);
    return count;
  }

  /**
   * Select BluetoothDevice of parameters.
   * @param selectBTDevice Bluetooth Device Information.
   */
  public void setSelectBluetoothDevice(BluetoothDeviceInfo selectBTDevice) {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]setSelectBluetoothDevice()");

    // The selection stored here is what getSelectBluetoothDeviceBDAddress later returns, and
    // getDeviceMmi(String) compares against it.
    bluetoothManager.setSelectBluetoothDevice(selectBTDevice);

  }


  /**
   * Delete stored Bluetooth Device.
   */
  public void clearSelectBluetoohDevice() {
    bluetoothManager.clearSelectBluetoohDevice();

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]clearSelectBluetoohDevice()");
  }

  /**
   * Determine if Bluetooth is connected.
   * @param device Pairing with Android.
   * @return Determine if Bluetooth is connected.
   */
  public boolean isBTConnected(BluetoothDevice device) {
    // The real connection state is still queried and logged, but in test mode the result is forced
    // to true so test flows go on without a live link.
    boolean result = bluetoothManager.isConnected(device);
    if(Constants.isTestMode()) {
      result = true;
    }
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]isBTConnected()" +
            " [return]" + result);
    return result;
  }


  /**
   * Obtain device information.
   * @return Device Information.
   */

  public DeviceMmi getDeviceMmi(String bdAddress) {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method]getDeviceMmi() bdAddress : " + bdAddress);

    // Three cases: no device object, so one is created; a non-empty address that differs from the
    // selected device's address, so the object is rebuilt (createDeviceMmi disconnects the old
    // one); or an equal or empty address, so the current object is reused. Example: selected "A",
    // argument "B" leads to createInstance("B").
    if (!isExistDeviceMmi()){
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [Method]getDeviceMmi() [call] createInstance()");
      createInstance(bdAddress);
    } else {
      // The comparison is against the user's selected device, not against the address stored in
      // deviceMmi.
      String connectingBdAddress = getSelectBluetoothDeviceBDAddress();
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "[class] DeviceManager [Method]getDeviceMmi() " +
                      "connectingBdAddress : " + connectingBdAddress);
      // An empty argument keeps the current object whatever address it belongs to.
      if(!bdAddress.isEmpty()) {
        if (!bdAddress.equals(connectingBdAddress)) {
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                  "[class] DeviceManager [Method]getDeviceMmi()" +
                          " bdAddress is not match.");
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                  "[class] DeviceManager [Method]getDeviceMmi()" +
                          " [call] createInstance()");
          createInstance(bdAddress);
        } else {
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                  "[class] DeviceManager [Method]getDeviceMmi()" +
                          " argument bdAddress is equal to connectingBdAddress.");
        }
      }
    }

    // Can still be null when createInstance found no matching model or unit version.
    return deviceMmi;
  }

  /**
   * Never creates an object; returns whatever is held now, possibly null.
   */
  public DeviceMmi getDeviceMmi() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "[class] DeviceManager [Method]getDeviceMmi(): deviceMmi existence was "
                    + isExistDeviceMmi());
    return deviceMmi;
  }

  /**
   * Replaces the reference directly, with none of the disconnect and widget refresh that
   * clearDeviceMmi performs on the old object.
   */
  public void setDeviceMmi(DeviceMmi deviceMmi) {
    this.deviceMmi = deviceMmi;
  }

  public boolean isExistDeviceMmi() {
    return (null != deviceMmi);
  }

  /**
   * Returns an empty string when no device object exists, so callers can test with isEmpty instead
   * of null.
   */
  public String getDeviceMmiBDAddress() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceManager getDeviceMmiBDAddress:");

    String result = "";
    if (isExistDeviceMmi()) {
      result = deviceMmi.getBDAddress();
    }

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceManager getDeviceMmiBDAddress: result was " + result);

    return result;
  }

  /**
   * True only when both addresses are non-empty and equal; two empty strings give false, for
   * example with no selection and no device object.
   */
  public boolean iSelectDeviceAddressEqualDeviceMmiAddress() {
    String selectDeviceAddress = getInstance().getSelectBluetoothDeviceBDAddress();
    String deviceMmiAddress = getInstance().getDeviceMmiBDAddress();

    boolean result = false;

    if (!selectDeviceAddress.isEmpty()
            && !deviceMmiAddress.isEmpty()
            &&selectDeviceAddress.equals(deviceMmiAddress)) {
      result = true;
    }

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceManager iSelectDeviceAddressEqualDeviceMmiAddress: result was " + result);
    return result;
  }

  /**
   * Save the nickname of the device.
   * @param nickname new nickname
   */
  public void setDeviceNickname(String bdAddress,String nickname) {

    // The nickname is stored per address; unlike setDeviceColor, no widget refresh follows.
    dataStore.setNickname(bdAddress, nickname);
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager " +
            "[Method]setDeviceNickname(String bdAddress,String nickname)" +
            " bdAddress:"+bdAddress +
            " nickname:"+nickname);
  }

  /**
   * Save the color of the device and update the widget.
   * @param color color.
   */
  public void setDeviceColor(String bdAddress , Constants.DeviceColor color) {
    // Color is saved first and then all widgets are redrawn, with isSoundMode false.
    dataStore.setColor(bdAddress, color);
    updateWidget(false);
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager " +
    "[Method]setDeviceColor(String bdAddress,Constants.DeviceColor color)" +
            " bdAddress:"+bdAddress +
        " color:"+color.getColorName());
  }

  /**
   * Generate device object.
   */
  private void createDeviceMmi(String bdAddress,String deviceName) {

    // Disconnects and drops any existing object first, so at most one device object and connection
    // exist at a time; clearDeviceMmi also refreshes widgets with the null device.
    if (isExistDeviceMmi()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [Method]createDeviceMmi(String bdAddress)" +
              " bdAddress: DeviceMmi existed, so disconnected and cleared.");
      clearDeviceMmi();
    }

    // An empty address only logs an error; any previous object has already been cleared above by
    // then.
    if(!bdAddress.isEmpty()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [Method]createDeviceMmi(String bdAddress)" +
              " bdAddress:" + bdAddress + " [call]setConnection()");


      // The unit version derived from the name picks the DeviceMmi subclass below.
      BluetoothDevice mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bdAddress);
      Constants.UnitVersion unitVersion = Constants.getUnitVersion(deviceName);

      // Every branch runs the same four steps, constructing the object, setting its unit version,
      // recording whether the phone link to this device is LE Audio, and finally calling
      // setConnection, so both values are already set when setConnection runs.
      if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
        deviceMmi = new DeviceMmiLorvevel(deviceName);
        deviceMmi.setUnitVersion(Constants.getUnitVersion(deviceName));
        deviceMmi.setLeAudioConnected(bluetoothManager.isLEAudioConnection(mBluetoothDevice));
        deviceMmi.setConnection(bdAddress);
      } else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
        deviceMmi = new DeviceMmiLorvevel2(deviceName);
        deviceMmi.setUnitVersion(Constants.getUnitVersion(deviceName));
        deviceMmi.setLeAudioConnected(bluetoothManager.isLEAudioConnection(mBluetoothDevice));
        deviceMmi.setConnection(bdAddress);
      } else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
        deviceMmi = new DeviceMmiLorvevel3(deviceName);
        deviceMmi.setUnitVersion(Constants.getUnitVersion(deviceName));
        deviceMmi.setLeAudioConnected(bluetoothManager.isLEAudioConnection(mBluetoothDevice));
        deviceMmi.setConnection(bdAddress);
      } else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
        deviceMmi = new DeviceMmiLorvevel4(deviceName);
        deviceMmi.setUnitVersion(Constants.getUnitVersion(deviceName));
        deviceMmi.setLeAudioConnected(bluetoothManager.isLEAudioConnection(mBluetoothDevice));
        deviceMmi.setConnection(bdAddress);
      } else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
        deviceMmi = new DeviceMmiLorvevel5(deviceName);
        deviceMmi.setUnitVersion(Constants.getUnitVersion(deviceName));
        deviceMmi.setLeAudioConnected(bluetoothManager.isLEAudioConnection(mBluetoothDevice));
        deviceMmi.setConnection(bdAddress);
      }
    } else {
      // Reached only for an empty address; no device object is created.
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
          "[class] DeviceManager [Method]createDeviceMmi(String bdAddress)" +
              " bdAddress: argument was empty, so failed to create deviceMmi.");
    }
  }

  /**
   * Simultaneously disconnect the conversation with all ChipSets.
   */
  public void clearAllChipSetSession() {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method] clearAllChipSetSession()");
    // Only one device object is held, so clearing it ends every session this manager owns.
    clearDeviceMmi();
  }

  public void clearDeviceMmi() {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method] clearDeviceMmi()");

    // Does nothing when no object exists; otherwise it disconnects, drops the reference and
    // redraws widgets, which then receive a null device.
    if (isExistDeviceMmi()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [Method]clearDeviceMmi()" +
              " [call]disconnect()");
      deviceMmi.disConnect();
      deviceMmi = null;
      updateWidget(false);
    }
  }


  /**
   * Get the BD address of the selected Bluetooth device.
   */
  public String getSelectBluetoothDeviceBDAddress() {

    // Address of the user's selected device from BluetoothManager; the empty checks in
    // iSelectDeviceAddressEqualDeviceMmiAddress and getLDACConnectionMode treat an empty string as
    // no selection.
    String bluetoohName = bluetoothManager.getSelectBluetoothDeviceBDAddress();

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method] getSelectBluetoothDeviceBDAddress()" +
            " [return]" + bluetoohName);
    return bluetoohName;
  }

  /**
   * Execute pairing.
   */
  public void connectionBluetooth(BluetoothDevice bluetoothDevice) {
    // Pairing and connection are handled by BluetoothManager.
    bluetoothManager.connectionBluetooth(bluetoothDevice);
  }

  /**
   * Display or delete a service connection notification.
   * @param connected true : Display a service connection notification.
   *                  false : Delete the service connection notification.
   */
  public void changeDispServiceNotification(boolean connected,String bdAddress,String deviceName,DeviceMmiConstants model) {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method] changeDispServiceNotification(boolean connected)" +
            " connected:" + connected);

    // Note the argument order: connected is passed third to NotificationManager, after address and
    // name.
    notificationManager.changeDispServiceNotification(bdAddress,deviceName,connected,model);
  }


  /**
   * Start method to confirm the firmware version.
   */
  public void confirmLorvevelFwVersion(String btAddress, String btVersion, boolean updated, DeviceMmiConstants modelType, boolean isMustCheck) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [method] confirmLorvevelFwVersion()" +
            ": argument btVersion was " + btVersion +
            ", updated was " + updated + ", modelType was " + modelType +
        " isMustCheck was " + isMustCheck);

    // A new request is built and configured with address, version, updated flag and model tag
    // before any early return, so the field holds an unrun request even when the cached path is
    // used.
    lorvevelAsyncHttpRequest = new AsyncHttpRequest();
    lorvevelAsyncHttpRequest.setBtVersion(btAddress, btVersion, updated);
    lorvevelAsyncHttpRequest.setTag(modelType);

    // Without a device object there is no model id for the cache keys, so the check stops here.
    DeviceMmi deviceMmi = getDeviceMmi();
    if (deviceMmi == null) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
          "DeviceManager confirmLorvevelFwVersion: deviceMmi was null.");
      return;
    }

    // isFota true selects the per-model FOTA access date rather than the app-wide one.
    boolean alreadyAccess = todayAlreadyAccessed(deviceMmi, true);

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "[class] DeviceManager [method] confirmLorvevelFwVersion():" +
                " alreadyAccess is " + alreadyAccess +
                " isMustCheck is "+isMustCheck);

    String version;
    String url;
    // The cached path is used only when the check is not forced and the server was already
    // contacted today; isMustCheck true, or no access yet today, always goes on to a new server
    // request.
    if ((!isMustCheck) && alreadyAccess) { // not access to the server and use the previous value again
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] confirmLorvevelFwVersion()" +
              ": today already accessed.");

      // Latest version and download path saved per model in DataStore from an earlier server
      // response.
      version = dataStore.getLatestFwVersion(deviceMmi.getModelId().getValue());
      url = dataStore.getDLPath(deviceMmi.getModelId().getValue());

      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "[class] DeviceManager [method] confirmLorvevelFwVersion():" +
                      " version is " + version +
                      " url is "+url);

      // If either cached value is empty, control falls through to the server request below even
      // though today counts as accessed.
      if (!version.isEmpty()
          && !url.isEmpty()) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "[class] DeviceManager [method] confirmLorvevelFwVersion()" +
                ": latest check fwVersion and latest check DLPath were not null.");

        // Compares the cached latest version against the device's btVersion; the boolean result
        // decides whether showNotificationMaintenance delays its reminder (true) or shows it at
        // once (false).
        boolean isSingleFotaInternalBinary =
            DeviceFotaConstants.compareFwVersion(btAddress, version, url,true,
                deviceMmi.getModelId().getValue(), btVersion, updated);
        DeviceFotaConstants.setIsSingleFotaInternalBinary(btAddress, DeviceFotaConstants.isSingleFotaInternalBinary(btAddress));
        showNotificationMaintenance(isSingleFotaInternalBinary);
        return;
      }
    }

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [method] confirmLorvevelFwVersion()" +
            ": today not already accessed or mustCheck, so requested latest fwVersion.");
    // reset flag
    if(!alreadyAccess){
      deviceMmi.setIsSingleFotaInternalBinary(false);
    }
    // Starts the request and shows reminders at once without waiting for the server response.
    lorvevelAsyncHttpRequest.execute(Constants.XML_URL.LORVEVEL_XML_URL.getXmlUrl());
    showNotificationMaintenance(false);
  }

  /**
   * Delete the downloaded binary.
   */
  public void deleteLorvevelBin(DeviceMmiConstants model) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [method] deleteLorvevelBin()" +
            ": argument modelId was " + model);

    // File name comes from Constants for the firmware transfer type; an empty name means nothing
    // was downloaded for this model.
    String name = Constants.getBinDownlodedName(model, Constants.TransferType.FIRMWARE, null,null);
    if (name.isEmpty()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] deleteLorvevelBin()" +
              ": DLBinary name was empty(not existed).");
      return;
    }
    // Downloaded binaries live directly in the app's internal files directory; building a File
    // from its absolute path names the same directory.
    File destDir = mContext.getFilesDir();
    File dir = new File(destDir.getAbsolutePath());
    File output = new File(dir, name);

    // A missing file is not an error, and a failed delete is only logged, with no retry and no
    // exception.
    if (output.exists()) {
      if (output.delete()) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "[class] DeviceManager [Method] downloadLorvevelBin(String url, String version)" +
                " exist outputFile deleted:");
      } else {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
            "[class] DeviceManager [Method] downloadLorvevelBin(String url, String version)," +
                " delete was failed!:");
      }
    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [Method] downloadLorvevelBin(String url, String version)" +
              " not exist outputFile:");
    }
  }

  /**
   * Overload for any transfer type; the argument named model goes first to getBinDownlodedName and
   * DfuType third, matching the first overload's order.
   */
  public void deleteLorvevelBin(Constants.TransferType transferType, DeviceMmiConstants DfuType, DeviceMmiConstants model) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "[class] DeviceManager [method] deleteLorvevelBin()" +
                    ": argument transferType was " + transferType+
                    ", modelId was "+DfuType +
                    ", language was "+model);

    String name = Constants.getBinDownlodedName(model, transferType, DfuType,null);
    if (name.isEmpty()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "[class] DeviceManager [method] deleteLorvevelBin()" +
                      ": DLBinary name was empty(not existed).");
      return;
    }
    File destDir = mContext.getFilesDir();
    File dir = new File(destDir.getAbsolutePath());
    File output = new File(dir, name);

    if (output.exists()) {
      if (output.delete()) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] DeviceManager [Method] downloadLorvevelBin(String url, String version)" +
                        " exist outputFile deleted:");
      } else {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                "[class] DeviceManager [Method] downloadLorvevelBin(String url, String version)," +
                        " delete was failed!:");
      }
    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "[class] DeviceManager [Method] downloadLorvevelBin(String url, String version)" +
                      " not exist outputFile:");
    }
  }

  /**
   * Checks only the firmware binary; an empty name gives false without touching the file system.
   */
  public boolean isBinExists(DeviceMmiConstants model) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method] isBinExists()" +
            ": called argument model was " + model);
    String name = Constants.getBinDownlodedName(model, Constants.TransferType.FIRMWARE,null,null);
    if (name.isEmpty()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] isBinExists()" +
              ": DLBinary name was empty(not existed).");
      return false;
    }
    File destDir = mContext.getFilesDir();
    File dir = new File(destDir.getAbsolutePath());
    File output = new File(dir, name);
    return output.exists();
  }

  /**
   * Start Firmware Download.
   * @param savePath save path
   * @param url download URL
   * @param version firmware version
   * @param model model
   */
  public void downloadLorvevelBin(String savePath, String url, String version, DeviceMmiConstants model) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [Method] downloadLorvevelBin()" +
            ": called argument url was " + url + ", version was " + version +
        ", model was " + model);
    // Uses the shared download instance, setting its data before execute.
    lorvevelAsyncFileDownload = AsyncFileDownload.getInstance();
    lorvevelAsyncFileDownload.setData(savePath, url, version, model);

    // Marks the device object as downloading when one exists; the download starts either way.
    DeviceMmi deviceMmi = getDeviceMmi();
    if (deviceMmi == null) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
          "DeviceManager downloadLorvevelBin: deviceMmi was null.");
    } else {
      deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DOWNLOADING.getId());
    }

    lorvevelAsyncFileDownload.execute();
  }


  /**
   * Get Bluetooth Device Selected by User.
   * @return Bluetooth Device information
   */
  public BluetoothDeviceInfo getSelectBluetoothDeviceInfo() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
        "DeviceManager getSelectBluetoothDeviceInfo: called.");
    // Selected device info as stored by setSelectBluetoothDevice.
    return bluetoothManager.getsSlectBluetoothDevice();
  }


  /**
   * Delete embedded binary routines.
   */
  public void checkDeleteBin(DeviceMmiConstants modelId) {
    // Passes the cached latest firmware version converted to an int, plus the after-update flag,
    // to DeviceFotaConstants.deleteFwBin.
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [method] checkDeleteBin()");
    // Version check
    DeviceFotaConstants.deleteFwBin(modelId,
            DeviceFotaConstants.parseVersionStringToInt(dataStore.getLatestFwVersion(modelId)),
            isAfterFirmwareUpdate);
  }

  /**
   * Check if it has been accessed today.
   * @param deviceMmi device information
   * @param isFota false : app , true : fota
   * @return true : access today, false : not access today
   */
  public boolean todayAlreadyAccessed(DeviceMmi deviceMmi,boolean isFota) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
        "DeviceManager todayAlreadyAccessed: called argument isFota was " + isFota);
    String lastAccessDate;
    // isFota true reads the per-model FOTA date and then needs a non-null deviceMmi with a model
    // id; false reads the app-wide date.
    if (isFota) {
      lastAccessDate = dataStore.getFotaLastAccessDate(deviceMmi.getModelId().getValue());
    } else {
      lastAccessDate = dataStore.getAppLastAccessDate();
    }
    // No stored date means no access has been recorded, so the caller goes to the server.
    if (lastAccessDate.isEmpty()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] todayAlreadyAccessed lastAccessDate is empty");
      return false;
    }

    DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    // The stored value is epoch milliseconds as a decimal string; a non-numeric value throws
    // NumberFormatException, which the ParseException handler below does not catch.
    long lastAccess = Long.parseLong(lastAccessDate);
    // Formatting and parsing with "yyyy/MM/dd" cuts both times to local midnight, so only calendar
    // days are compared: 23:50 one day against 00:10 the next gives different days and false, even
    // though only 20 minutes passed.
    String lastSdf = sdf.format(new Date(lastAccess));
    Date lastDate;
    Date presentDate;
    try {
      lastDate = sdf.parse(lastSdf);
      String presentSdf = sdf.format(new Date());
      presentDate = sdf.parse(presentSdf);
    } catch (ParseException e) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] todayAlreadyAccessed ParseException" +
              e.getLocalizedMessage());
      return false;
    }
    // Compare dates
    int compareDays = presentDate.compareTo(lastDate);
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "[class] DeviceManager [method] todayAlreadyAccessed compareDays is" + compareDays);
    if (compareDays == 0) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] todayAlreadyAccessed Already accessing today");
      return true;
    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "[class] DeviceManager [method] todayAlreadyAccessed today not access server");
      return false;
    }
  }


  /**
   * Determine if you should send maintenance reminder.
   * @return
   * true : Send a maintenance reminder.
   * false : Do not send a maintenance reminders.
   */
  private boolean isMaintenanceReminder() {
    // Reads the field once into a local so the null check and later uses see the same object.
    DeviceMmi deviceMmi = this.deviceMmi;
    DeviceMmiConstants modelId = null ;
    if((deviceMmi != null) && (deviceMmi.getModelId() != null)){
      modelId = deviceMmi.getModelId().getValue();
    }
    if(modelId == null){
      return false;
    }
    // Date-based models need the reminder setting on; with no saved date they remind at once,
    // otherwise only after MAINTENANCE_REMINDER_CYCLE_DAYS whole days.
    if (Constants.isMaintenanceModel(modelId)) {
      boolean ret = dataStore.isMaintenanceReminder(modelId);
      if (ret) {
        String lastDate = dataStore.getMaintenanceDate(modelId);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "isMaintenanceReminder(): last date is " + lastDate);
        if (lastDate.isEmpty()) {
          return true;
        }
        // setNextReminder saves dates in this "yyyy-MM-dd" form, and parsing gives local midnight
        // of that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
          Date dateLast = sdf.parse(lastDate);
          Date date = new Date();
          long last = dateLast.getTime();
          long today = date.getTime();
          // Whole days, rounded down: 2.5 days after the saved midnight gives 2.
          long elpsed = (today - last) / (1000*60*60*24);
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "isMaintenanceReminder(): Elapsed date = " + elpsed);
          if ((int)elpsed >= NotificationManager.MAINTENANCE_REMINDER_CYCLE_DAYS) {
            return true;
          }
        } catch (ParseException e) {
          e.printStackTrace();
          return false;
        }
      }
    } else if (Constants.isMaintenance60HModel(modelId)) {
      boolean ret = dataStore.isMaintenanceReminder(modelId);
      if (!ret) {
        return false;
      }
      UsageTime currentUsageTime = deviceMmi.getUsageTime().getValue();
      if (currentUsageTime.getLeft() == null) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "isMaintenanceReminder(): currentUsageTime left is null ");
        return false;
      }
      if (currentUsageTime.getRight() == null) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "isMaintenanceReminder(): currentUsageTime right is null ");
        return false;
      }
      if (!deviceMmi.isPartnerExist()) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isMaintenanceReminder(): Single Use  Don't push.");
        return false;
      }

      // Per-address baselines saved at the last cleaning, at setNextReminder, or by the
      // re-baselining below.
      Integer lastUsageTimeLeft = dataStore.getLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress());
      Integer lastUsageTimeRight = dataStore.getRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress());
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "isMaintenanceReminder(): lastUsageTimeLeft is " + lastUsageTimeLeft + ". lastUsageTimeRight is " + lastUsageTimeRight);
      Integer currentLeftUsageTime = currentUsageTime.getLeft().getUsageTime();
      Integer currentRightUsageTime = currentUsageTime.getRight().getUsageTime();
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "isMaintenanceReminder(): currentLeftUsageTime is " + currentLeftUsageTime + ". currentRightUsageTime is " + currentRightUsageTime);

      // Both baselines at 0 are treated as the first check: current usage becomes the baseline and
      // no reminder is sent.
      if (lastUsageTimeLeft == 0 && lastUsageTimeRight == 0) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isMaintenanceReminder(): at first time  Don't push.");
        dataStore.setLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentLeftUsageTime);
        dataStore.setRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentRightUsageTime);
        return false;
      }

      // A drop on either side means the device's counters went back below the baseline, so the
      // current values become the new baseline and no reminder is sent.
      if ((currentLeftUsageTime - lastUsageTimeLeft < 0)
              || (currentRightUsageTime - lastUsageTimeRight) < 0) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isMaintenanceReminder(): Clear earphone data  Don't push.");
        dataStore.setLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentLeftUsageTime);
        dataStore.setRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentRightUsageTime);
        return false;
      }

      //  pass at least 60 hours.
      if (((currentLeftUsageTime - lastUsageTimeLeft) > 3600)
              || ((currentRightUsageTime - lastUsageTimeRight) > 3600)) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isMaintenanceReminder(): (currentLeftUsageTime - lastUsageTimeLeft) is " + (currentLeftUsageTime - lastUsageTimeLeft)
                        + ". (currentRightUsageTime - lastUsageTimeRight) is " + (currentRightUsageTime - lastUsageTimeRight));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isMaintenanceReminder(): past more than 60H  Push.");
        return true;
      }
    }
    // Also reached by models of neither kind and by date-based models whose setting is off or
    // whose cycle has not passed.
    return false;
  }

  /**
   * Save the next maintenance date.
   */
  public void setNextReminder() {
    // Restarts the reminder cycle: date-based models save today, usage-based models save current
    // usage as the new baseline that isMaintenanceReminder measures from.
    DeviceMmi deviceMmi = this.deviceMmi;
    DeviceMmiConstants modelId = null;
    if((deviceMmi != null) && (deviceMmi.getModelId() != null)){
      modelId = deviceMmi.getModelId().getValue();
    }
    if (modelId != null) {
      if (Constants.isMaintenanceModel(modelId)) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s = sdf.format(date);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "setNextReinder(): today = " + s);
        dataStore.setMaintenanceDate(modelId, s);
      } else if (Constants.isMaintenance60HModel(modelId)) {
        // Unlike isMaintenanceReminder, there are no null checks here, so both sides' usage must
        // already be present.
        UsageTime currentUsageTime = deviceMmi.getUsageTime().getValue();
        dataStore.setLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentUsageTime.getLeft().getUsageTime());
        dataStore.setRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentUsageTime.getRight().getUsageTime());
      }
    }
  }

  /**
   * deviceMmi must be non-null, since its address is read first; at most one reminder is chosen,
   * with priority charge cleaning, then charge error, then maintenance.
   */
  public void showNotificationMaintenance(boolean setInternalFlashFlag){
    // The address is captured now, so a delayed notification goes to the device that was current
    // when it was scheduled, even if deviceMmi changes before it runs.
    String bdAddr = deviceMmi.getBDAddress();
    // A true flag posts the chosen reminder after a delay (charge error uses a fixed 6000 ms), and
    // false shows it at once; confirmLorvevelFwVersion passes the firmware comparison result here.
    if (setInternalFlashFlag) {
      if (isChargeCleaningReminder()) {
        chargeCleaningHandler.postDelayed(() -> {
          notificationManager.dispNotificationChargeCleaning(bdAddr);
        }, NotificationManager.CHARGE_CLEANING_NOTIFICATION_DELAY_TIME);
      } else if (isChargeErrorReminder()) {
        maintenanceHandler.postDelayed(() -> {
          notificationManager.dispNotificationChargeError(bdAddr);
        }, 6000);
      } else if (isMaintenanceReminder()) {
        maintenanceHandler.postDelayed(() -> {
          notificationManager.dispNotificationMaintenance(bdAddr);
        }, NotificationManager.MAINTENANCE_NOTIFICATION_DELAY_TIME);
      }
    }else{
      if(isChargeCleaningReminder()){
        notificationManager.dispNotificationChargeCleaning(bdAddr);
      } else if(isChargeErrorReminder()) {
        notificationManager.dispNotificationChargeError(bdAddr);
      } else if(isMaintenanceReminder()){
        notificationManager.dispNotificationMaintenance(bdAddr);
      }
    }
  }

  /**
   * Determine whether to display charging contact cleaning notifications.
   * @return
   * true : Display charging contact cleaning notifications.
   * false : Do not show charging contact cleaning notifications.
   */
  private boolean isChargeCleaningReminder() {

    // Requires a model id, a cleaning-capable model, hasChargeError true, the maintenance reminder
    // setting on, charge data for both sides and a partner earbud present.
    if(deviceMmi.getModelId() == null){
      return false;
    }

    if (!Constants.isMaintenanceChargeCleaningModel(deviceMmi.getModelId().getValue())) {
      return false;
    }

    if (!deviceMmi.hasChargeError()) {
      return false;
    }

    // Gated by the same per-model setting as maintenance reminders.
    boolean isMaintenanceReminder = dataStore.isMaintenanceReminder(deviceMmi.getModelId().getValue());
    if (isMaintenanceReminder) {
      ChargeError chargeError = deviceMmi.getChargeError().getValue();
      if (chargeError.getLeft() == null) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "isChargeCleaningReminder(): chageErr left is null ");
        return false;
      }
      if (chargeError.getRight() == null) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "isChargeCleaningReminder(): chageErr right is null ");
        return false;
      }
      if (!deviceMmi.isPartnerExist()) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isChargeCleaningReminder(): Single Use  Don't push.");
        return false;
      }

      Integer straightChargeErrLeft = chargeError.getLeft().getStraightChargeError();
      Integer straightChargeErrRight = chargeError.getRight().getStraightChargeError();
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "isChargeCleaningReminder(): straightChargeErrLeft is " + straightChargeErrLeft + ". straightChargeErrRight is " + straightChargeErrRight);
      // Either side reaching CHARGE_CLEANING_NOTIFICATION_ERROR_CNT consecutive charge errors is
      // enough; the other side's count does not matter.
      if (straightChargeErrRight >= NotificationManager.CHARGE_CLEANING_NOTIFICATION_ERROR_CNT || straightChargeErrLeft >= NotificationManager.CHARGE_CLEANING_NOTIFICATION_ERROR_CNT) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "isChargeCleaningReminder(): Push.");
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike charge cleaning, this is not gated by the reminder setting; it applies to unit versions
   * at VERSION4 or later and needs a partner earbud and charge data for both sides.
   */
  private boolean isChargeErrorReminder() {
    if (deviceMmi.getModelId() == null){
      return false;
    }

    // Compares the numeric values of unit versions, so a model whose unit version is below
    // VERSION4 gets false.
    if (Constants.UnitVersion.VERSION4.getValue() >
            Constants.getUnitVersion(deviceMmi.getModelId().getValue()).getValue()) {
      return false;
    }

    if (!deviceMmi.isPartnerExist()) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "isChargeErrorReminder(): Single Use Don't push.");
      return false;
    }

    ChargeError chargeError = deviceMmi.getChargeError().getValue();
    if (chargeError.getLeft() == null) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "isChargeErrorReminder(): chageErr left is null ");
      return false;
    }
    if (chargeError.getRight() == null) {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
          "isChargeErrorReminder(): chageErr right is null ");
      return false;
    }
    Integer straightChargeErrLeft = chargeError.getLeft().getStraightChargeError();
    Integer straightChargeErrRight = chargeError.getRight().getStraightChargeError();
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "isChargeErrorReminder(): straightChargeErrLeft is " + straightChargeErrLeft + ". straightChargeErrRight is " + straightChargeErrRight);
    // Left is checked first and wins: any straight charge error count above zero with battery
    // under 100 means charging is failing. Example: left errors 1 and battery 80 gives true; left
    // battery 100 moves on to the right side.
    if (straightChargeErrLeft > 0) {
      Integer battery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue();
      if (battery < 100) {
        //Go to the Push only when the device cannot be charged.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isChargeErrorReminder(): Push(Left).");
        return true;
      }
    }
    if (straightChargeErrRight > 0) {
      Integer battery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue();
      if (battery < 100) {
        //Go to the Push only when the device cannot be charged.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isChargeErrorReminder(): Push(Right).");
        return true;
      }
    }
    return false;
  }

  /**
   * To save the next cleaning time of charging contact.
   */
  public void setNextChargeCleaning() {
    // Asks the device to clear both sides' counters and zeroes the local copies in place, so
    // reminder checks made right after see zero counts without waiting for the device; changing
    // the object in place does not notify LiveData observers.
    if(deviceMmi.getModelId() != null){
      deviceMmi.requestToClearChargeError(DeviceMmiConstants.DEVICE_RIGHT);
      deviceMmi.requestToClearChargeError(DeviceMmiConstants.DEVICE_LEFT);
      ChargeError err = deviceMmi.getChargeError().getValue();
      err.getLeft().setStraightChargeError(0);
      err.getRight().setStraightChargeError(0);
      // For usage-based models, cleaning also resets the usage baseline, so the maintenance count
      // starts again from here.
      if (Constants.isMaintenance60HModel(deviceMmi.getModelId().getValue())) {
        UsageTime currentUsageTime = deviceMmi.getUsageTime().getValue();
        dataStore.setLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentUsageTime.getLeft().getUsageTime());
        dataStore.setRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), currentUsageTime.getRight().getUsageTime());
      }
    }
  }

  public boolean isAllDataAcquired() {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager isAllDataAcquired: called");

    boolean result = false;

    DeviceMmi deviceMmi = this.deviceMmi;

    // Gives false when any link is missing: device object, data acquisition manager, LiveData or
    // its value.
    if (deviceMmi != null) {
      DataAcquisitionManager dataAcquisitionManager = deviceMmi.getDataAcquisitionManager();
      if (dataAcquisitionManager != null) {
        MutableLiveData<Boolean> mutableLiveData = dataAcquisitionManager.getAllDataAcquired();
        if ((mutableLiveData != null) && (mutableLiveData.getValue()!= null)) {
          result = mutableLiveData.getValue();
        } else {
          MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                  "DeviceManager isAllDataAcquired: allDataAcquired was null.");
        }
      } else {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                "DeviceManager isAllDataAcquired: DataAcquisitionManager was null.");
      }
    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
              "DeviceManager isAllDataAcquired: deviceMmi was null.");
    }
    

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager isAllDataAcquired: returned was " + result);

    return result;
  }

  public boolean isConnectDeviceMmiAfterGetXMLString(String bdAddress) {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager isConnectDeviceMmiAfterGetXMLString: called argument was " + bdAddress);

    boolean result = false;

    DeviceMmi deviceMmi = this.deviceMmi;

    // True only when the address matches the current device object and all its data has been
    // acquired; bdAddress must be non-null.
    if (deviceMmi != null) {
      if (bdAddress.equals(deviceMmi.getBDAddress())) {
        result = isAllDataAcquired();
      } else {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "DeviceManager isConnectDeviceMmiAfterGetXMLString: called, but bdAddress was not equal.");
      }
    } else {
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
              "DeviceManager isConnectDeviceMmiAfterGetXMLString: called, but deviceMmi was null.");
    }

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager isConnectDeviceMmiAfterGetXMLString: returned was " + result);

    return result;
  }


  public void setIsAfterFirmwareUpdate(boolean isAfterFirmwareUpdate) {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager setIsAfterFirmwareUpdate: called isAfterFirmwareUpdate was " + isAfterFirmwareUpdate);

    // Read later by checkDeleteBin when it decides what to delete.
    this.isAfterFirmwareUpdate = isAfterFirmwareUpdate;
  }

  public boolean getIsAfterFirmwareUpdate() {

    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager getIsAfterFirmwareUpdate: return was " + isAfterFirmwareUpdate);

    return this.isAfterFirmwareUpdate;
  }

  public boolean isHfpConnection() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager isHfpConnection: ");
    boolean result;
    // Both profiles are always queried; a live HFP or LE Audio link counts as connected.
    result = bluetoothManager.isHfpConnection();
    boolean resultLeAudio = bluetoothManager.isLeAudioConnection();
    result = result || resultLeAudio;
    return result;
  }


  /**
   * Implemented by httpRequestListener and called by the device object to start the voice prompt
   * request.
   */
  public interface HttpRequestExecListener {
    void OnVpHttpRequestExecute();
  }

  private void execHttpRequestVp() {
    // Does nothing without a device object; otherwise it builds a new request from the device's
    // address, current voice language version and model tag, and sends it to the same XML URL as
    // the firmware check.
    if (deviceMmi != null) {
      asyncHttpRequestVp = new AsyncHttpRequestVp();

      String bdAddr = deviceMmi.getBDAddress();
      VoiceLanguage.VoiceLanguageData data = deviceMmi.getAgentVoiceLanguageData();
      DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();

      asyncHttpRequestVp.init(bdAddr,data.getVersion());
      asyncHttpRequestVp.setTag(modelId);
      asyncHttpRequestVp.execute(Constants.XML_URL.LORVEVEL_XML_URL.getXmlUrl());
    }
  }

  public BluetoothDevice getPairBluetoothDevice(String bdAddress) {
    BluetoothDevice leadDevice;
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager getPairBdAddress:");
    BluetoothDevice mBluetoothDevice = bluetoothManager.getBluetoothDevice(bdAddress);
    // Only LE Audio devices have a paired counterpart; for any other device, or one
    // BluetoothManager cannot find, null is returned.
    if (bluetoothManager.isLeAudioDevice(mBluetoothDevice)) {
      leadDevice = bluetoothManager.getPairBluetoothDevice(mBluetoothDevice);
    } else {
      leadDevice = null;
    }
    return leadDevice;
  }

  /**
   * LDAC playback mode of the phone's A2DP link to the selected device; NONE when nothing is
   * selected.
   */
  public ConnectionMode getLDACConnectionMode() {
    String bdAddress = getSelectBluetoothDeviceBDAddress();
    // With no selected device the mode is NONE, and no codec query is made.
    if (bdAddress.isEmpty()) {
      return ConnectionMode.NONE;
    }
    // The LDAC mode is derived from the codec info of the A2DP link to the selected device.
    return ConnectionMode.Companion.getLDACMode(
        BluetoothA2dpConfig.INSTANCE.getCodecInfo(bluetoothManager.getBluetoothDevice(bdAddress)));
  }

  public BluetoothDevice getLeadDevice(BluetoothDevice device) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager getLeadDevice:");
    // Lead device lookup is left to BluetoothManager.
    return bluetoothManager.getLeadDevice(device);
  }

  public void updateWidget(boolean isSoundMode) {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager updateWidget. currentSoundMode :"+isSoundMode);
    // The current device object, which is null after clearDeviceMmi, is passed both when getting
    // the widget manager and when redrawing.
    WidgetUpdateManager widgetUpdateManager = WidgetUpdateManager.getInstance(MyApplication.getAppContext(),this.deviceMmi);
    widgetUpdateManager.updateAllWidget(this.deviceMmi,isSoundMode);
  }

  public boolean isDisplayBatteryWidget() {
    // Each widget query passes the current device object to WidgetUpdateManager.getInstance before
    // asking.
    WidgetUpdateManager widgetUpdateManager = WidgetUpdateManager.getInstance(MyApplication.getAppContext(),this.deviceMmi);
    return widgetUpdateManager.isDisplayBatteryWidget();
  }

  public boolean isDisplaySoundWidget() {
    WidgetUpdateManager widgetUpdateManager = WidgetUpdateManager.getInstance(MyApplication.getAppContext(),this.deviceMmi);
    return widgetUpdateManager.isDisplaySoundWidget();
  }

  public boolean isDisplayWidget() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
        "DeviceManager isDisplayWidget");
    WidgetUpdateManager widgetUpdateManager = WidgetUpdateManager.getInstance(MyApplication.getAppContext(),this.deviceMmi);
    return widgetUpdateManager.isDisplayWidget();
  }

  public void stopServiceConnectedDeviceManager(){
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            "DeviceManager stopServiceConnectedDeviceManager.");
    WidgetUpdateManager widgetUpdateManager = WidgetUpdateManager.getInstance(MyApplication.getAppContext(), this.deviceMmi);
    // Passes the stop request on to the widget manager obtained with the current device object.
    widgetUpdateManager.stopServiceConnectedDeviceManager();
  }

}
