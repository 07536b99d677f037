/*
 * Lets the user locate a Bluetooth audio device in two ways: making it ring and blink through a
 * DeviceMmi findMe command, or showing its last stored GPS positions in a dialog with links to a
 * map app. onCreate reads the device from the intent and works out its display name, and onResume
 * switches the location section by permission and the DataStore search flag. onClick sends each
 * tap to the sound flow, the position flow, location enabling or the about screen. The sound flow
 * is playSound, then playingSound plus a one-minute Timer, then closeSoundAlertDialog. That last
 * step shares mTimer, bSetRinger and the dialog fields with onPause so that ringing stops once,
 * however the screen is left.
 */
package com.zennolor.audioconnect.zui.view;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/** 
 *  MEMO) The flow to register Find Me.
 *    1 Show the device nickname or BTLEdiviceName which is finding.
 *    2 Select how to look for the device,
 *        A. Making warning sound for finding.
 *        B. Getting the position information.
 *    3 Execute the selected item.
 */
public class FindMeActivityZui extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the BluetoothDevice passed in by the caller; onCreate reads it, and
     * later handlers dereference mDevice without checking it, so callers must supply it.
     */
    public static final String VALUE_OF_DEVICE = "VALUE.OF.BLUETOOTH.DEVICE";

    /**
     * A new Timer is made for each confirmed ring because closeSoundAlertDialog cancels it, and a
     * cancelled Timer can't schedule again.
     */
    private Timer mTimer;
    /**
     * Delay in milliseconds after which the timer task calls closeSoundAlertDialog, so a ring left
     * running is turned off after one minute.
     */
    private static final long SOUND_MAX_TIME = 60000; // 1 minute

    /**
     * Stays null if the intent has no VALUE_OF_DEVICE extra; the name lookup in onCreate is then
     * skipped.
     */
    private BluetoothDevice mDevice = null;
    private DataStore mDataStore = null;
    /**
     * Shared singleton; some methods call PermissionManager.getInstance() directly instead, which
     * returns this same object.
     */
    private PermissionManager mPermissionManager = PermissionManager.getInstance();

    private AlertDialog mNoGpsDialog = null;
    private AlertDialog mNoMapDialog = null;
    private AlertDialog mAlertDialog = null;
    private AlertDialog mConnectToSoundDialog = null;
    private AlertDialog mSoundDialog = null;
    private AlertDialog mSoundingDialog = null;
    /**
     * Set to this activity only after the Bluetooth permission check in onCreate passes;
     * playingSound uses it as the dialog context.
     */
    private BaseActivity baseActivity;

    /**
     * When false, the sound, sounding and location dialogs can't be closed by back or an outside
     * tap, only by their buttons; test mode sets it to true.
     */
    private boolean bSetCancelable = false;
    /**
     * Set true after the ring-on command is sent; closeSoundAlertDialog sends ring-off only while
     * it is true and then clears it, so the timer, the stop button and onPause together send
     * ring-off once.
     */
    private boolean bSetRinger = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onCreate:");

        setContentView(R.layout.activity_find_me_zui);

        // Without Bluetooth permission onCreate stops here: the layout is shown, but no click
        // listeners, DataStore or device are set up, so taps do nothing and onResume relies on its
        // mDataStore null check.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        baseActivity = this;
        ActionBar actionBar = getSupportActionBar();

        // Make the action bar customizable
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view holds the tvTitle TextView looked up below, so it must be set before
        // that findViewById.
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //set the action bar to be flat
        actionBar.setElevation(0);
        //set the action bar color
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));

        TextView actionBarTitle = findViewById(R.id.tvTitle);
        actionBarTitle.setText(R.string.id_00527);
        actionBarTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        TextView textView = findViewById(R.id.DescriptionPlaySound);
        textView.setText(getString(R.string.text_play_sound_description1)
                + getString(R.string.text_play_sound_description2));

        // DataStore supplies nicknames, stored GPS positions and timestamps, and the
        // search-enabled flag used across this screen.
        mDataStore = new DataStore(FindMeActivityZui.this);
        Intent intent = getIntent();
        mDevice = intent.getParcelableExtra(VALUE_OF_DEVICE);

        if (mDevice != null) {
            // Display name: nickname, then alias, then device name, then address.
            String deviceName = mDataStore.getNickname(mDevice.getAddress());
            if ((deviceName == null) || (deviceName.isEmpty())) {
                try {
                    // getAlias is called through reflection; if the lookup or the call throws, the
                    // trace is printed and deviceName stays empty, so the chain falls through to
                    // getName.
                    Method method = BluetoothDevice.class.getMethod("getAlias");
                    deviceName = (String)method.invoke(mDevice);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((deviceName == null) || deviceName.isEmpty()) {

                deviceName = mDevice.getName();
            }

            if ((deviceName == null) || deviceName.isEmpty()) {
                deviceName = mDevice.getAddress();
            }

            // After the address fallback, deviceName can be null only if the address itself is
            // null; otherwise the label keeps the layout's default text.
            if (deviceName != null) {
                TextView deviceNickNmae = findViewById(R.id.deviceNickName);
                deviceNickNmae.setText(deviceName);
            }
        }

        // Selects the item to play the sound.
        findViewById(R.id.playSoundBackground).setOnClickListener(this);

        //Check position functions
        findViewById(R.id.checkThePosition).setOnClickListener(this);
        findViewById(R.id.locationOnButton).setOnClickListener(this);
        findViewById(R.id.locationSettings).setOnClickListener(this);

        // In test mode the DATA_TEST extra opens one dialog at once: 0 the ring confirmation, 1
        // the ringing dialog, 2 the location dialog. The default -1 or any other value opens
        // nothing. Case 2 needs a device in the intent.
        if (Constants.isTestMode()) {
            // Dialogs are cancelable in test mode.
            bSetCancelable = true;
            // [for Auto test]
            int prm_case = Integer.valueOf(getIntent().getIntExtra("DATA_TEST", -1));
            switch (prm_case) {
                case 0:
                    // Selects the item to play the sound.
                    playSound();
                    break;
                case 1:
                    // Display of “stop ringing”
                    playingSound();
                    break;
                case 2:
                    // Display of location information
                    Integer type = mDataStore.getGpsDataState(mDevice.getAddress());
                    showLocation(type);
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onResume:");

        // If the location information is available this never be displayed. The UI must be explained to use the setting for LOCATION.
        if (mPermissionManager.isGetLocationData() && (mDataStore != null) && mDataStore.isSerachEnabled()) {
            // Runs on every resume, so coming back from location settings or a permission prompt
            // refreshes the section: it shows the check-position part only when location data is
            // usable and search is enabled.
            findViewById(R.id.locationOn).setVisibility(View.GONE);
            findViewById(R.id.checkPosition).setVisibility(View.VISIBLE);
            findViewById(R.id.textLocationDescription).setVisibility(View.GONE);
        } else {
            // The location setting has been off or declines to use position information.
            findViewById(R.id.locationOn).setVisibility(View.VISIBLE);
            findViewById(R.id.checkPosition).setVisibility(View.GONE);
            findViewById(R.id.textLocationDescription).setVisibility(View.VISIBLE);
        }

        // For China or zh-CN lang Spec,
        // supports showing information how to on/off the LOCATION data.
        if (Constants.isSupportForChinaSpecificAndZhCNLang(getApplicationContext())) {
            findViewById(R.id.textLocationDescriptionForChina).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textLocationDescriptionForChina).setVisibility(View.GONE);
        }

        // text description for Play sound.
        String delimiterStr = getResources().getString(R.string.text_play_sound_colon);
        // The titles are rebuilt as label plus colon resource on every resume, so a changed
        // resource shows without restarting the screen.
        String otherPlayStr = getResources().getString(R.string.text_play_sound);
        ((TextView) findViewById(R.id.title_play_sound)).setText(otherPlayStr + delimiterStr);

        // text description for the location button.
        String checkPositionStr = getResources().getString(R.string.text_location_info);
        String delimiterStr1 = getResources().getString(R.string.text_play_sound_colon);
        ((TextView) findViewById(R.id.location_info_use)).setText(checkPositionStr + delimiterStr1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onPause:");

        // Each showing dialog is dismissed and its reference cleared before the screen goes to the
        // background; closeSoundAlertDialog then also stops the timer and sends ring-off, so
        // leaving the screen stops any ringing.
        if ((mConnectToSoundDialog != null) && (mConnectToSoundDialog.isShowing())) {
            mConnectToSoundDialog.dismiss();
            mConnectToSoundDialog = null;
        }
        if ((mNoGpsDialog != null) && (mNoGpsDialog.isShowing())) {
            mNoGpsDialog.dismiss();
            mNoGpsDialog = null;
        }
        if ((mNoMapDialog != null) && (mNoMapDialog.isShowing())) {
            mNoMapDialog.dismiss();
            mNoMapDialog = null;
        }
        if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        closeSoundAlertDialog();
    }

    @Override
    public void onClick(View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onClick:");

        int id = view.getId();
        if (id == R.id.playSoundBackground) {
            // Ringing is offered only when this device's address equals the address of the device
            // DeviceManager currently holds a DeviceMmi for; any other device gets the
            // not-connected dialog.
            if (DeviceManager.getInstance().getDeviceMmiBDAddress().equals(mDevice.getAddress())) {
                // This is the device connecting with smartphone directly.
                playSound();
            } else {
                // This doesn't have a direct connection with the smartphone.
                showAlertDialogNoConect();
            }


        } else if (id == R.id.checkThePosition) {
            // When search is off, a tap turns it on and starts the service only if location data
            // is usable; location updates are started in both cases.
            if (!mDataStore.isSerachEnabled()) {
                if (mPermissionManager.isGetLocationData()) {
                    mDataStore.setSerachEnabled(true);
                    //For case of after approve Authorization
                    startServiceManager();
                }
                //GPS Location System capabilities get started
                GPSManager.getInstance().startLocationUpdates();
            }

            Integer type = mDataStore.getGpsDataState(mDevice.getAddress());
            // -1 means no GPS data is stored for the device. Other values go to showLocation,
            // which reads 0 as both positions, 1 as L only and 2 as R only.
            if (type == -1) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] FindMeActivityZui No GPS Data");
                showAlertDialogNoGps();
            } else {
                showLocation(type);
            }

        } else if (id == R.id.locationOnButton) {
            if (PermissionManager.isDeviceGpsSupport) {
                if (mPermissionManager.isGetLocationData()) {
                    // the position data is available.(the location setting and usage should have been on.)
                    findViewById(R.id.locationOn).setVisibility(View.GONE);
                    findViewById(R.id.checkPosition).setVisibility(View.VISIBLE);
                    findViewById(R.id.textLocationDescription).setVisibility(View.GONE);
                    mDataStore.setSerachEnabled(true);
                    startServiceManager();
                    // Start listening to location data changes.
                    GPSManager.getInstance().startLocationUpdates();
                } else {
                    // Location data isn't usable yet, so the user is sent to moveToCheckLocation;
                    // onResume refreshes the section when this screen comes back.
                    moveToCheckLocation();
                }
            } else {
                // This local shadows the field but holds the same singleton.
                PermissionManager mPermissionManager;
                mPermissionManager = PermissionManager.getInstance();
                mPermissionManager.showUnSupportGpsDeviceDialog(this);
            }

        } else if (id == R.id.locationSettings) {
            gotoAboutFindMe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onOptionsItemSelected:");

        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                getOnBackPressedDispatcher().onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Play a tone from the headphone of the selected device.
     * Pops up an alert dialog before the sound is played.
     * (API:FindMe)
     */
    private void playSound() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " playSound:");

        // The message is HTML: the warning, two line breaks, then the remove-headphone text in
        // red, rendered with Html.fromHtml in legacy mode.
        String message = getString(R.string.label_sound_warning)
                + "<BR><BR><font color=\"red\">"
                + getString(R.string.label_remove_headphone) + "</font>";
        mSoundDialog = new AlertDialog.Builder(FindMeActivityZui.this, R.style.AlertDialogStyle)
                .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(R.string.label_sound_device, (dialog, id) -> {


                    // Timer to stop the sound after the maximum time.
                    mTimer = new Timer();
                    // The task runs on the Timer's own thread once SOUND_MAX_TIME passes and goes
                    // through the same close path as the stop button.
                    TimerTask soundStop = new TimerTask() {
                        @Override
                        public void run() {
                            //Sound has been stopped and to prepare the next one.
                            closeSoundAlertDialog();
                        }
                    };

                    //Play a sound.
                    playingSound();
                    // Order matters here: the ringing dialog is shown first, then findMe is sent
                    // with blink on, ring on and target both, then the timer is scheduled, and
                    // bSetRinger is set last so a later close sends ring-off.
                    DeviceMmi mDeviceMmi = DeviceManager.getInstance().getDeviceMmi(mDevice.getAddress());
                    mDeviceMmi.findMe(DeviceMmiConstants.FIND_ME_BLINK_ON, DeviceMmiConstants.FIND_ME_RING_ON, DeviceMmiConstants.FIND_ME_BOTH);
                    //Start timer. When the settime gets ring off.
                    mTimer.schedule(soundStop, SOUND_MAX_TIME);
                    bSetRinger = true;
                })
                .setNegativeButton(R.string.button_cancel, null)
                .setCancelable(bSetCancelable)
                .setOnDismissListener(dialog -> {
                    // Do nothing
                })
                .show();
    }

    /**
     * Alert Dialog during playing a sound.
     */
    private void playingSound() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " playingSound:");

        String message = getString(R.string.label_sounding)
                + "<BR><BR><font color=\"red\">"
                + getString(R.string.label_remove_headphone) + "</font>";
        // The ringing dialog's only button calls closeSoundAlertDialog, which also dismisses this
        // dialog and the confirmation dialog.
        mSoundingDialog =  new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(R.string.label_stop_sound, (dialog, id) -> closeSoundAlertDialog())
                .setCancelable(bSetCancelable)
                .show();
    }

    /**
     * Stop playing sound and clean up the dialogs.
     * (API:Find Me)
     */
    public void closeSoundAlertDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " closeSoundAlertDialog:");

        //Timer stop if it is left on.
        if (mTimer != null) {
            // Cancelling is also allowed when this runs from the timer's own task; it just
            // prevents further runs.
            mTimer.cancel();
        }
        //Beforehand, closing Ringtone Soud Select popup dialog.
        if ((mSoundDialog != null) && (mSoundDialog.isShowing())) {
            // Both dialogs are only dismissed, not cleared, so repeated calls find them no longer
            // showing and skip them.
            mSoundDialog.dismiss();
        }
        //closing ringing headphones.
        if ((mSoundingDialog != null) && (mSoundingDialog.isShowing())) {
            mSoundingDialog.dismiss();
        }
        // Bluetooth permission is needed to stop the ringing.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " closeSoundAlertDialog: Bluetooth Permission was denied.");
            // Without Bluetooth permission the dialogs are already closed but no ring-off is sent,
            // and bSetRinger stays true.
            return;
        }

        // The default adapter turns the stored address into a remote device object for the
        // connection check.
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Unlike playSound, which looks up the DeviceMmi by this device's address, this gets
        // DeviceManager's current DeviceMmi with no argument.
        DeviceMmi mDeviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if ((mDevice != null) && !mDevice.getAddress().equals(""))
        {
            // Ring-off needs all three conditions. Example: the timer fires after 60000 ms with
            // bSetRinger true, so ring-off is sent and the flag cleared. A later stop tap finds
            // the dialogs gone and the flag false, and sends nothing.
            if (DeviceManager.getInstance().isBTConnected(mBtAdapter.getRemoteDevice(mDevice.getAddress())) && (mDeviceMmi != null)&& bSetRinger ) {

                mDeviceMmi.findMe(DeviceMmiConstants.FIND_ME_BLINK_OFF, DeviceMmiConstants.FIND_ME_RING_OFF, DeviceMmiConstants.FIND_ME_BOTH);
                bSetRinger = false;
            }
        }
    }

    /**
     * Display Location Findme information
     * [Memo] (API:Find Me).
     */
    private void showLocation(Integer type) {

        // Set to 1 when any shown position can't be turned into an address, either with no network
        // or after an IOException; this adds the cannot-use-map notice to the title.
        int no_geo_f = 0;

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " showLocation:");

        String deviceID  = mDevice.getAddress();
        // Get location informatino DB
        String[] location = mDataStore.getGpsPosition(deviceID);
        String[] datetime = mDataStore.getGpsDatetime(deviceID);
        String lplace="";
        String rplace="";

        ConnectivityManager cm = (ConnectivityManager)MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty network list counts as offline, and reverse geocoding is skipped for both
        // positions.
        Network[] net = cm.getAllNetworks();
        // Type 0 or 1 fills the L text and 0 or 2 the R text. For type 2, lplace stays empty, and
        // the L block and its map button stay hidden below.
        if ((type == 0) || (type == 1)) {
            if (net.length == 0) {
                //Network Disconnect
                no_geo_f = 1;
                // Offline, the template's placeholders are replaced with the raw coordinate
                // strings instead of an address.
                lplace = this.getString(R.string.label_no_reverse_geo)
                        .replace("XXXX_Lon", location[1]).replace("XXXX_Lati", location[0]);

            } else {
                try {
                    // The looked-up address replaces XXXXX in the nearby label; if the lookup
                    // throws IOException the text becomes "(lat,lon)", e.g. "35.6" and "139.7"
                    // give "(35.6,139.7)".
                    lplace = this.getString(R.string.label_nearby).replace("XXXXX",
                            GPSManager.getInstance().getAddressString(Double.valueOf(location[0]), Double.valueOf(location[1])));
                } catch (IOException e) {
                    //Address lookup failed
                    no_geo_f = 1;
                    lplace = "(" + Double.valueOf(location[0]) + ","
                            + Double.valueOf(location[1]) + ")";

                }
            }
        }

        if ((type == 0) || (type == 2)) {
            if (net.length == 0) {
                //Network Disconnect
                no_geo_f = 1;
                rplace = this.getString(R.string.label_no_reverse_geo)
                        .replace("XXXX_Lon", location[3]).replace("XXXX_Lati", location[2]);

            } else {
                try {
                    rplace = this.getString(R.string.label_nearby).replace("XXXXX",
                            GPSManager.getInstance().getAddressString(Double.valueOf(location[2]), Double.valueOf(location[3])));
                } catch (IOException e) {
                    //Address lookup failed
                    no_geo_f = 1;
                    rplace = "(" + Double.valueOf(location[2]) + ","
                            + Double.valueOf(location[3]) + ")";
                }
            }
        }
        // Inflated with no parent because the view becomes the content of the Dialog built below.
        View view = LayoutInflater.from(this).inflate(R.layout.place_dialog, null);
        if (no_geo_f == 1) {
            //no map service
            TextView ptext = view.findViewById(R.id.placeDialogTitle);
            // The notice is appended to the title's existing text after a blank line, not in place
            // of it.
            ptext.setText(ptext.getText() + "\n\n"
                    + view.getContext().getString(R.string.label_cant_use_map));
        }

        CharSequence strTimeFormat = getText(R.string.date_format);
        // The date pattern comes from a string resource, so each translation can set its own
        // format.
        SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat.toString());

        // An empty lplace means the L side wasn't requested, and its whole block is hidden.
        if (lplace != "") {
            TextView text = view.findViewById(R.id.text_view_l_place);
            text.setText(lplace);
            TextView date = view.findViewById(R.id.text_view_l_date);
            // The offline notice is placed only in the L block, even when only R is shown.
            if (net.length == 0) {
                TextView notice = view.findViewById(R.id.text_view_cant_use_map);
                notice.setText(R.string.label_cant_use_map);
            }
            // An empty timestamp hides the date line; otherwise the string is parsed as epoch
            // milliseconds with Long.parseLong and formatted.
            if (!datetime[0].equals("") ) {
                date.setText(sdf.format(new Date(Long.parseLong(datetime[0]))));
            }else{
                date.setVisibility(View.GONE);
            }
        } else {
            View lpos = view.findViewById(R.id.l_pos);
            lpos.setVisibility(View.GONE);
        }
        if (rplace != "") {
            TextView text = view.findViewById(R.id.text_view_r_place);
            text.setText(rplace);
            TextView date = view.findViewById(R.id.text_view_r_date);
            if (!datetime[1].equals("") ) {
                date.setText(sdf.format(new Date(Long.parseLong(datetime[1]))));
            }else{
                date.setVisibility(View.GONE);
            }
        } else {
            View rpos = view.findViewById(R.id.r_pos);
            rpos.setVisibility(View.GONE);
        }

        //Pop-up dialog
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(view);
        alertDialog.setCancelable(bSetCancelable);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //Do nothing
            }
        });

        // Map buttons are made visible and wired only for sides that have text, each passing its
        // coordinate pair and label to gotoMap.
        if (lplace != "") {
            TextView btn = view.findViewById(R.id.button_l_map);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMap(location[0], location[1], "(L)");
                }
            });
        }

        if (rplace != "") {
            TextView btn = view.findViewById(R.id.button_r_map);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMap(location[2], location[3], "(R)");
                }
            });
        }
        // The cancel button is always wired, whichever sides are shown.
        TextView btn = view.findViewById(R.id.button_place_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Opens a map app at the given GPS position.
     * If no map app is available, it displays the error dialog.
     * @param lati first coordinate
     * @param longi second coordinate
     * @param param label appended to the query
     */
    private void  gotoMap(String lati, String longi, String param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " gotoMap:");

        // Builds a geo URI that searches for the coordinates with the label appended, e.g. "35.6",
        // "139.7" and "(L)" give geo:0,0?q=35.6,139.7(L).
        Uri uri = Uri.parse("geo:0,0?q=" + Double.valueOf(lati) + ","
                + Double.valueOf(longi) + param);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] FindDeviceAdapter ActivityNotFoundException R");
            mNoMapDialog = new AlertDialog.Builder(FindMeActivityZui.this, R.style.AlertDialogStyle)
                    .setMessage(R.string.text_no_map)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //Do nothing
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }


    /**
     * Dialog shown when the device isn't directly connected, so no sound can be played.
     */
    private void showAlertDialogNoConect() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " showAlertDialogNoConect:");

        // Kept in a field so onPause can dismiss it; only its OK button closes it.
        mConnectToSoundDialog = new AlertDialog.Builder(FindMeActivityZui.this, R.style.AlertDialogStyle)
                .setMessage(R.string.label_connect_to_find)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        mConnectToSoundDialog.show();
    }

    /**
     * Dialog shown when no GPS data is stored for the device.
     */
    private void showAlertDialogNoGps() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " showAlertDialogNoGps:");

        // Kept in mNoGpsDialog for onPause; non-cancelable, so OK is the only way out.
        mNoGpsDialog = new AlertDialog.Builder(FindMeActivityZui.this, R.style.AlertDialogStyle)
                .setMessage(R.string.text_no_gps)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //Do nothing
                    }
                })
                .setCancelable(false)
                .create();
        mNoGpsDialog.show();
    }

    /**
     * Opens the About Find Me screen.
     */
    private void gotoAboutFindMe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " gotoAboutFindMe:");

        Intent intent = new Intent(this, AboutFindMeActivityZui.class);
        // CLEAR_TOP makes an existing About Find Me activity in the task come forward, clearing
        // the activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target receives START.FROM.MAIN as false when it is opened from this screen.
        intent.putExtra("START.FROM.MAIN",false);
        startActivityAssumedAsync(intent, this);
    }
}
