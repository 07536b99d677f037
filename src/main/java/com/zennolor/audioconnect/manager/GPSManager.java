/*
 * Stores the phone's latest location for the connected headset in DataStore, keyed by its BD
 * address and split into left and right slots. A lazily created singleton builds a fused location
 * client, request and callback once. startLocationUpdates registers that callback only for TWS
 * headsets when search is enabled and both permissions are granted; requestGetLocationOnce reads
 * the last known location instead. Both paths pass the same search and address gates and call
 * updateLorvevelGpsInfo, which merges the new fix with stored values, saves them and broadcasts
 * GPS_UPDATE_LORVEVEL_ACTION. getAddressString separately turns coordinates into an address line.
 */
package com.zennolor.audioconnect.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.IOException;
import java.util.List;

public class GPSManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GPSManager gpsManager = null;
    private Context mContext;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest request;
    private LocationCallback locationCallback;
    /**
     * Intervals in milliseconds passed to the LocationRequest: 60000 is one minute, and
     * FASTEST_INTERVAL is 61000.
     */
    private static final long INTERVAL = 60000;
    private static final long FASTEST_INTERVAL = 61000;
    /**
     * Blocks a second registration of the callback; it is set in startLocationUpdates and cleared
     * in stopLocationUpdate.
     */
    private boolean isStartLocationUpdate = false;
    private DataStore dataStore;
    private PermissionManager permissionManager;

    public static final String GPS_UPDATE_LORVEVEL_ACTION = "audioconnect.manager.GPSManager.GPS_UPDATE_LORVEVEL_ACTION";

    public static GPSManager getInstance() {
        if (gpsManager == null) {
            gpsManager = new GPSManager();
        }
        return gpsManager;
    }

    private GPSManager() {
        // Uses the application context, which the singleton keeps for its whole life.
        mContext = MyApplication.getAppContext();
        dataStore = new DataStore(mContext);
        permissionManager = PermissionManager.getInstance();
        setLocationSetting();
    }

    private void setLocationSetting() {

        // The client, request and callback are built once here and reused by every start and stop,
        // so stopLocationUpdate removes the same callback that was registered.
        fusedLocationProviderClient = new FusedLocationProviderClient(mContext);
        request = new LocationRequest();
        request.setInterval(INTERVAL);
        request.setFastestInterval(FASTEST_INTERVAL);

        locationCallback = new LocationCallback() {

            @Override
            public void onLocationAvailability(LocationAvailability availability) {

                super.onLocationAvailability(availability);

                if (dataStore.isSerachEnabled()) {

                }
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GPSManager onLocationResult:");

                super.onLocationResult(locationResult);

                // Checked on every fix, so turning search off stops storing positions even while
                // updates remain registered.
                if(!dataStore.isSerachEnabled()){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"GPSManager onLocationResult: search function was inValid.");
                    return;
                }

                String bdAddress = DeviceManager.getInstance().getDeviceMmiBDAddress();
                // An empty address leaves no key to store under, so the fix is dropped.
                if(bdAddress.equals("")){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"GPSManager onLocationResult: getDeviceMmiBDAddress was empty.");
                    return;
                }

                String[] storeData = dataStore.getGpsPosition(bdAddress);
                String[] storeTime = dataStore.getGpsDatetime(bdAddress);
                // Only the most recent location in the batch is stored.
                Location location = locationResult.getLastLocation();

                updateLorvevelGpsInfo(location, storeData, storeTime, bdAddress);

            }
        };
    }

    public void startLocationUpdates() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GPSManager startLocationUpdates:");

        // Every gate must pass: search enabled, location and Bluetooth permissions, a non-null
        // device and TWS type; otherwise the call does nothing and the flag keeps its value.
        if(dataStore.isSerachEnabled()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"GPSManager startLocationUpdates: isSearchEnabled was true.");

            if(permissionManager.isGetLocationData() && permissionManager.isBluetoothPermission()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"GPSManager startLocationUpdates: permission OK.");

                DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
                if( mmi != null ){
                    if(Constants.HeadPhoneType.TWS.equals(mmi.getHeadPhoneType())) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GPSManager startLocationUpdates: HeadPhoneType was TWS.");

                        // The flag is set before the request, so repeated calls while running add
                        // no second registration; results arrive on the main looper.
                        if (!isStartLocationUpdate) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GPSManager startLocationUpdates: start requestLocationUpdates.");
                            isStartLocationUpdate = true;
                            fusedLocationProviderClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
                        }
                    }
                }
            }
        }
    }

    public void stopLocationUpdate() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GPSManager stopLocationUpdate:");

        // Runs unconditionally: it removes the callback and clears the flag even if nothing was
        // registered, so a later start can register again.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        isStartLocationUpdate = false;

    }

    /**
     * position holds left latitude, left longitude, right latitude and right longitude; datetime
     * holds left time and right time in epoch milliseconds. A stored array of length 1 counts as
     * nothing stored and becomes empty strings; otherwise it must hold at least four positions and
     * two times for the indexing below.
     */
    private void updateLorvevelGpsInfo(Location location, String[] old_position, String[] old_datetime, String bdAddress) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GPSManager updateLorvevelGpsInfo:");

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(deviceMmi == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"GPSManager updateLorvevelGpsInfo: deviceMmi was null.");
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[Method]updateLorvevelGpsInfo [Value]lat:" + location.getLatitude() + " lon:" + location.getLongitude());

        String[] position = new String[4]; // A左・B左・A右・B右 の位置情報
        String[] datetime = new String[2]; // A左・B左 && A右・B右 の位置情報更新日時
        // One timestamp is shared by every side updated in this call.
        long systemTime = System.currentTimeMillis();

        if (deviceMmi.isPartnerExist()) {
            //両側の場合は左右両方のGPS情報を更新

            for (int i = 0; i < position.length; i++) {
                // With a partner, even indices get latitude and odd ones longitude, so lat 35.6
                // and lon 139.7 give {"35.6","139.7","35.6","139.7"}, and both times equal
                // systemTime.
                if (i % 2 == 0) {

                    position[i] = String.valueOf(location.getLatitude());

                } else {

                    position[i] = String.valueOf(location.getLongitude());

                }
            }

            datetime[0] = String.valueOf(systemTime);
            datetime[1] = String.valueOf(systemTime);

        } else {

            if (deviceMmi.isAgentRightDevice()) {
                //片側の場合  左：position[0],position[1],datetime[0]
                //           右：position[2],position[3],datetime[1]
                //Agent 右なのでAgent->AirohaのGPS情報は右に更新する

                position[0] = (old_position.length == 1) ? "" : old_position[0];
                position[1] = (old_position.length == 1) ? "" : old_position[1];
                position[2] = String.valueOf(location.getLatitude());
                position[3] = String.valueOf(location.getLongitude());

                // The left time is kept together with the left coordinates, so the left slot stays
                // a matching pair.
                datetime[0] = (old_datetime.length == 1) ? "" : old_datetime[0];
                datetime[1] = String.valueOf(systemTime);

            } else {
                //片側の場合  左：position[0],position[1],datetime[0]
                //           右：position[2],position[3],datetime[1]
                //Agent右でないのでAgent->AirohaのGPS情報は左に更新する。このとき右を保持する

                position[0] = String.valueOf(location.getLatitude());
                position[1] = String.valueOf(location.getLongitude());
                position[2] = (old_position.length == 1) ? "" : old_position[2];
                position[3] = (old_position.length == 1) ? "" : old_position[3];

                datetime[0] = String.valueOf(systemTime);
                datetime[1] = (old_datetime.length == 1) ? "" : old_datetime[1];

            }
        }

        // DataStore へデータ保存
        dataStore.setGpsPosition(bdAddress, position);
        // Position and time are saved separately under the same address key.
        dataStore.setGpsDatetime(bdAddress, datetime);

        // 更新をブロードキャストで通知
        Intent intent = new Intent(GPS_UPDATE_LORVEVEL_ACTION);
        // The broadcast carries no extras; receivers read the new values from DataStore.
        mContext.sendBroadcast(intent);
    }

    // 緯度経度から住所を取得
    public String getAddressString(double lat, double lng) throws IOException {
        // Asks the Geocoder for at most one result; with none, the coordinates come back in
        // parentheses, e.g. lat 35.0 and lng 139.0 give "(35.0,139.0)".
        Geocoder geocoder = new Geocoder(mContext);
        String addressStr;
        try {
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list.size() == 0) {
                addressStr = "(" + lat + "," + lng + ")";
            } else {
                // Only the first address line of the first match is used.
                addressStr = list.get(0).getAddressLine(0);
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[value]" + addressStr);

        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "Error Reverse GeoCoding");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getLocalizedMessage());
            // The IOException is logged and then rethrown with the original as its cause, so
            // callers must handle it.
            throw new IOException(e);
        }

        return addressStr;
    }

    public void requestGetLocationOnce() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] GPSManager [method]requestGetLocationOnce()");

        // Needs only location permission, not the Bluetooth permission or TWS type that
        // startLocationUpdates checks; the search check happens later, in the success callback.
        if (!permissionManager.isLocationPermission()) return;

        if (fusedLocationProviderClient == null) return;

        // getLastLocation can yield a null location when none is cached, and the success callback
        // drops that case.
        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location == null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "GPSManager requestGetLocationOnce success: argument location was null.");
                    return;
                }

                // Applies the same search and address gates as onLocationResult before storing.
                if(!dataStore.isSerachEnabled()){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"GPSManager requestGetLocationOnce success: search function was inValid.");
                    return;
                }

                String bdAddress = DeviceManager.getInstance().getDeviceMmiBDAddress();
                if(bdAddress.equals("")){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"GPSManager requestGetLocationOnce success: getDeviceMmiBDAddress was inValid.");
                    return;
                }

                String[] storeData = dataStore.getGpsPosition(bdAddress);
                String[] storeTime = dataStore.getGpsDatetime(bdAddress);
                updateLorvevelGpsInfo(location, storeData, storeTime,bdAddress);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are only logged, and stored data is left unchanged.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, e.getMessage());
            }
        });
    }

}
