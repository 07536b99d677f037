/*
 * An Android screen that walks the user through two location prerequisites: turning on device
 * location, and granting background location permission. Each prerequisite has a button, and
 * refreshView sets its image, text colour and clickability from the current state. refreshView
 * runs on every onResume and on GPS power callbacks from LocationStateReceiver; the listener is
 * registered in onResume and cleared in onDestroy. When both buttons end up non-clickable,
 * searching is enabled, the service manager and location updates are started, and the screen backs
 * out. DataStore flags record whether the fine-location prompt was denied once or permanently, and
 * the notice dialog uses them to choose between app settings and a runtime permission request.
 */
package com.zennolor.audioconnect.zui.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.LocationStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Implements GPSPowerListener so that device location switching on or off re-runs refreshView
 * while this activity is the registered listener.
 */
public class CheckLocationActivityZui extends BaseActivity implements LocationStateReceiver.GPSPowerListener {

    /**
     * Clickability of these two buttons is the state refreshView reads back to decide whether both
     * prerequisites are satisfied.
     */
    private ImageView mLocationOn;
    private ImageView mLocationPermission;
    private DataStore dataStore;
    private PermissionManager permissionManager;
    /**
     * Holds whichever of the two dialogs was created most recently, so onDestroy dismisses only
     * that one.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_location_zui);

        // Zui Start
        ActionBar actionbar = getSupportActionBar();
        // If the activity has no support action bar, the custom title setup is skipped entirely.
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.xml.custom_actionbar);

            // でもトップに戻るボタンを表示する
            actionbar.setDisplayHomeAsUpEnabled(true);

            actionbar.setElevation(0);
            actionbar.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));

            // tvTitle lives in the custom action bar view, so it can only be found after
            // setCustomView has attached that view.
            TextView titleView = findViewById(R.id.tvTitle);
            titleView.setText(R.string.title_check_location);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
            titleView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        // Zui End


        mLocationOn = findViewById(R.id.locationOn);
        mLocationPermission = findViewById(R.id.locationPermission);

        // Persists the permission-denial flags that onResume, onRequestPermissionsResult and the
        // notice dialog read and update.
        dataStore = new DataStore(this);
        permissionManager = PermissionManager.getInstance();

        // パーミッションの説明文を繋げてからTextViewにセットする
        String content = getString(R.string.label_check_location_description3) + "\n" + getString(R.string.id_02724);
        // The two description strings are joined with a newline and shown as one text block.
        final TextView locationPermissionTextView = findViewById(R.id.locationPermissionText2);
        locationPermissionTextView.setText(content);

    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Registered on every resume but cleared only in onDestroy, so callbacks can still arrive
        // while the activity is paused.
        LocationStateReceiver.setGPSPowerListener(this);

        // shouldShowRequestPermissionRationale returns true after exactly one denial, so this
        // records a first denial even when it happened outside this screen, for example in system
        // settings.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            dataStore.setLocationPermissionFirstShowed();
        }

        // If a permanent denial was recorded but a rationale can be shown again, the user can be
        // prompted once more, so the permanent flag is cleared and the notice dialog goes back to
        // requesting directly.
        if (dataStore.isLocationPermissionShowed() && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            dataStore.setLocationPermissionShowed(false);
        }

        // checkLocationON and checkLocationPermission
        refreshView();

    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");

        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");

        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();
        // The listener is static, so it is cleared here to stop the receiver from calling into a
        // destroyed activity.
        LocationStateReceiver.setGPSPowerListener(null);
        // Dismissing the dialog here keeps it from outliving its window.
        if (dialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "onDestroy: dialog killed");
            dialog.dismiss();
            dialog = null;
        }
    }

    // アクションバー
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected:");

        switch (item.getItemId()) {

            // ホームボタン
            case android.R.id.home:
                // The home arrow behaves like the back key, and the item still falls through to
                // the superclass handler.
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // アクションバー
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // アクションバーにメニュー
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_space, menu);

        return true;
    }

    // アクションバー
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Requires menu_space to contain at least one item, because getItem(0) on an empty menu
        // throws.
        menu.getItem(0).setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Redraws both buttons from the live state, then finishes the flow once both conditions hold;
     * it is reached from onResume and from the GPS power callbacks.
     */
    private void refreshView() {


        // In test mode the location button stays active even when location is enabled, so the
        // completion branch below can never run.
        if (permissionManager.isLocationEnabled() && !Constants.isTestMode()) {

            // Location already on: the checked, greyed image is shown and the listener is removed
            // so the button does nothing.
            mLocationOn.setImageResource(R.drawable.bg_350x100_dis_check);
            mLocationOn.setOnClickListener(null);
            mLocationOn.setClickable(false);

            // テキストを見た目disableと同様に指定する
            final TextView locationStateTextView = findViewById(R.id.locationOnText);
            locationStateTextView.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45_disable));

        } else {

            mLocationOn.setImageResource(R.drawable.bg_350x100);
            mLocationOn.setClickable(true);

            mLocationOn.setOnClickListener(view -> {

                // State is re-checked at click time because location may have been switched on
                // after this listener was set.
                if (!permissionManager.isLocationEnabled()) {
                    moveToLocationService();
                }
            });

            // テキストを見た目enableと同様に指定する
            final TextView locationStateTextView = findViewById(R.id.locationOnText);
            locationStateTextView.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45));
        }

        // Only background permission counts here: a user who granted foreground access alone still
        // sees an active button.
        if (!permissionManager.isBackgroundLocationPermission()) {

            mLocationPermission.setImageResource(R.drawable.bg_350x100);
            mLocationPermission.setClickable(true);

            mLocationPermission.setOnClickListener(view -> {

                showNoticeDialog();
            });

            // テキストを見た目enableと同様に指定する
            final TextView locationPermissionStateTextView = findViewById(R.id.locationPermissionText);
            locationPermissionStateTextView.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45));

        } else {

            mLocationPermission.setImageResource(R.drawable.bg_350x100_dis_check);
            mLocationPermission.setOnClickListener(null);
            mLocationPermission.setClickable(false);

            // テキストを見た目disableと同様に指定する
            final TextView locationPermissionStateTextView = findViewById(R.id.locationPermissionText);
            locationPermissionStateTextView.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45_disable));

        }

        // Both buttons are non-clickable only when location is on (outside test mode) and
        // background permission is held; that is the single signal for completion.
        if (!mLocationOn.isClickable() && !mLocationPermission.isClickable()) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " Location ON and Location Permission ON");

            dataStore.setSerachEnabled(true);
            startServiceManager();
            GPSManager.getInstance().startLocationUpdates();

            // Leaves the screen through the back dispatcher once setup is complete.
            getOnBackPressedDispatcher().onBackPressed();
        }

    }

    /**
     * Only the foreground request code is handled; the result of a background-only request is
     * picked up when onResume calls refreshView after the system dialog closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PermissionManager.REQUEST_ENABLE_LOCATION_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On Android 11 and later, background access cannot be granted in the same
                    // prompt as foreground access, so a follow-up dialog asks for it separately.
                    if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {
                        showAllowAlwaysRecommendedDialog();
                    }
                } else {

                    // 拒否された場合：
                    // 1回目の拒否
                    // shouldShowRequestPermissionRationale：True
                    // 永続的な拒否
                    // shouldShowRequestPermissionRationale：False

                    if (dataStore.isLocationPermissionFirstShowed()) {
                        // A first denial is already recorded, and no rationale can now be shown,
                        // which means the denial is permanent; the notice dialog will then open
                        // app settings instead.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            dataStore.setLocationPermissionShowed(true);
                        }
                    } else {
                        // No earlier denial was recorded; a rationale of true marks this as the
                        // first denial.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            dataStore.setLocationPermissionFirstShowed();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Opens the system location source settings through the BaseActivity helper.
     */
    private void moveToLocationService() {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        startActivityAssumedAsync(intent, this);
    }

    @Override
    public void GPSPowerOn() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CheckLocationActivityZui GPSPowerOn:");

        refreshView();
    }

    @Override
    public void GPSPowerOff() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CheckLocationActivityZui GPSPowerOff:");

        refreshView();
    }

    /**
     * Builds the explanation dialog for the permission button, adding an extra line on Android 11
     * and later. The positive button picks one of three routes: app settings, a background-only
     * request, or a foreground request.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        final String splitter = "\n\n";
        String message = getText(R.string.id_00686_b)
            + splitter
            + getText(R.string.id_02101_b)
        ;
        if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {

            message += "\n" + getText(R.string.id_02102);

        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.id_00069, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoticeDialog onClick: Settings");

                // After a permanent denial no runtime prompt would appear, so the user is sent to
                // this app's details page in system settings.
                if (dataStore.isLocationPermissionShowed()) {
                    // 拒否されている

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {

                    // Foreground is granted but no background rationale can be shown; this route
                    // also sends the user to app settings rather than requesting.
                    if (permissionManager.isLocationPermission() && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {

                        //alwayに切り替えるユーザ操作を促す

                        if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {

                            // On Android 11 and later, background access is requested alone, and
                            // only after foreground access is held; otherwise foreground access is
                            // requested first.
                            if (permissionManager.isLocationPermission()) {
                                // いつも権限 を促す画面に遷移
                                ActivityCompat.requestPermissions(CheckLocationActivityZui.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PermissionManager.REQUEST_ENABLE_BACKGROUND_LOCATION_PERMISSION);
                            } else {
                                // 初めて位置情報権限ダイアログ調
                                ActivityCompat.requestPermissions(CheckLocationActivityZui.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionManager.REQUEST_ENABLE_LOCATION_PERMISSION);
                            }

                        } else {
                            // 初めてバックグラウンド許可ダイアログ調

                            ActivityCompat.requestPermissions(
                                CheckLocationActivityZui.this,
                                new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                },
                                PermissionManager.REQUEST_ENABLE_LOCATION_PERMISSION);
                        }


                    }

                }

            }
        });
        // Cancel only closes the dialog; setCancelable(false) stops back presses and outside
        // touches from dismissing it.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }


    /**
     * Shown after foreground access is granted on Android 11 and later. Its positive button
     * requests background location alone, and the result shows up through refreshView on the next
     * resume.
     */
    private void showAllowAlwaysRecommendedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        final String splitter = "\n";
        String message = getText(R.string.id_02678)
            + splitter
            + getText(R.string.id_02102)
            + "";

        builder.setMessage(message);
        builder.setPositiveButton(R.string.id_00069, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AllowAlwaysRecommendedDialog onClick: Settings");

                if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {

                    ActivityCompat.requestPermissions(CheckLocationActivityZui.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PermissionManager.REQUEST_ENABLE_BACKGROUND_LOCATION_PERMISSION);

                }

            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

}
