/*
 * Explains the find-my-device-by-location feature and turns location search on or off, in one of
 * two layouts picked by the START_FROM_MAIN extra. Opened from the main screen, it shows a
 * location-on button and an underlined close link. Otherwise it shows a switch and a longer
 * explanation. Both paths check GPS support and location permission through PermissionManager.
 * When both pass, they save the search flag in DataStore and start GPSManager updates. If
 * permission is missing, they hand off to moveToCheckLocation, and onResume uses isButtonOn to
 * finish the start once the user comes back.
 */
package com.zennolor.audioconnect.zui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class AboutFindMeActivityZui extends BaseActivity {

    /** Intent extra key set when started from the main screen. */
    public static final String START_FROM_MAIN = "START.FROM.MAIN";
    /** Instance of BaseActivity. */
    private BaseActivity baseActivity;

    /** Toggle button. */
    private CompoundButton toggle;
    private DataStore mDataStore;
    private PermissionManager mPermissionManager;
    /**
     * Set when the user asks to turn location search on and cleared when the toggle is turned off,
     * so onResume can finish the start after returning from the permission flow.
     */
    private boolean isButtonOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);

        baseActivity = this;
        // Holds the search-enabled flag that onResume reads to restore the switch and that every
        // on or off path writes.
        mDataStore = new DataStore(this);
        mPermissionManager = PermissionManager.getInstance();

        Intent intent = this.getIntent();
        // The extra defaults to false, so an intent without it gets the switch layout and the Up
        // arrow.
        boolean isStartFromMain = intent.getBooleanExtra(START_FROM_MAIN, false);
        if (isStartFromMain) {
            setContentView(R.layout.activity_about_find_me_from_main_zui);
        }else {
            setContentView(R.layout.activity_about_find_me_zui);
        }

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(
                ContextCompat.getColor(this, R.color.ZuiBackground)));

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTextColor(ContextCompat.getColor(this,
                R.color.ZuiTitleTextColor));
        tvTitle.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        if (isStartFromMain) {
            tvTitle.setText(R.string.title_about_find_me_from_main);
            actionBar.setDisplayHomeAsUpEnabled(false);

            // Only the from-main layout is expected to have this button, so the null check lets
            // the listener be skipped if the view is absent.
            View locationButtonView = findViewById(R.id.locationOnButton);
            if (locationButtonView != null) {
                locationButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before any check, so the start is remembered even when the user has
                        // to leave for the permission flow; onResume then calls startLocation if
                        // permission is granted by then.
                        isButtonOn = true;

                        //まずはGPSサービスの有効チェック
                        if (PermissionManager.isDeviceGpsSupport) {

                            //次にデバイス位置情報の権限チェック
                            if (mPermissionManager.isGetLocationData()) {
                                startLocation();

                            } else {
                                //デバイス位置情報の権限なしの場合
                                moveToCheckLocation();
                            }


                        } else {
                            //GPS未サポートの端末
                            PermissionManager.showUnSupportGpsDeviceDialog(AboutFindMeActivityZui.this );
                        }
                    }
                });
            }

            TextView close = (TextView) findViewById(R.id.close);
            if (close != null) {
                final SpannableString content = new SpannableString(getResources().getString(R.string.text_about_find_me_close));
                // The underline covers the whole string, from index 0 to its length, and a flags
                // value of 0 is passed.
                content.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.text_about_find_me_close).length(), 0);
                close.setText(content);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the back dispatcher, so the close link behaves the same as
                        // the system Back action.
                        baseActivity.getOnBackPressedDispatcher().onBackPressed();
                    }
                });
            }
        }
        else {
            tvTitle.setText(R.string.title_about_find_me_by_location);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The switch is found only in this branch, so toggle stays null in the from-main
            // layout, and onResume uses that to tell the two layouts apart.
            toggle = findViewById(R.id.switch_find_device_by_location);
        }

        // The four strings are joined with blank lines between them into the single explanation
        // text of the switch layout.
        if (!isStartFromMain) {
            ((TextView) findViewById(R.id.text_find_device_by_location))
                    .setText(getString(R.string.id_02096_a) + "\n\n" +
                            getString(R.string.id_02096_b) + "\n\n" +
                            getString(R.string.id_02097) + "\n\n" +
                            getString(R.string.id_02098));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-null toggle means the switch layout; the else branch serves the from-main layout.
        if (toggle != null) {
            //トグルボタン：ON の場合
            if (isButtonOn && PermissionManager.isDeviceGpsSupport  && mPermissionManager.isGetLocationData()) {
                // Covers a return from the permission flow after the user switched on: permission
                // is now granted, so search starts without the switch listener firing.
                mDataStore.setSerachEnabled(true);

                startServiceManager();
                GPSManager.getInstance().startLocationUpdates();
            }
            else {
                // The listener is removed before setChecked, so restoring the saved state does not
                // run onCheckedChanged and start or stop location updates by itself.
                toggle.setOnCheckedChangeListener(null);            //Toggleのリスナー解除
                toggle.setChecked(mDataStore.isSerachEnabled());    //Toggleの状態復元

                // A missing permission overrides the stored flag for display only; the DataStore
                // value is left as it is.
                if(!mPermissionManager.isGetLocationData()){
                    toggle.setChecked(false);                       //権限なしの場合はOFF
                }

                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (PermissionManager.isDeviceGpsSupport) {
                            //スイッチをON へ切り替えた場合
                            if (isChecked) {
                                isButtonOn = true;

                                //デバイス位置情報の権限チェック
                                if (mPermissionManager.isGetLocationData()) {
                                    mDataStore.setSerachEnabled(true);
                                    GPSManager.getInstance().startLocationUpdates();
                                    startServiceManager();

                                } else {
                                    //デバイス位置情報の権限なしの場合
                                    moveToCheckLocation();
                                }
                            }
                            //スイッチをOFF へ切り替えた場合
                            else {
                                // Clearing isButtonOn stops a later onResume from starting search
                                // again on its own.
                                isButtonOn = false;
                                mDataStore.setSerachEnabled(false);
                                GPSManager.getInstance().stopLocationUpdate();
                                stopServiceManager();
                            }

                        } else {
                            //GPS未サポートデバイスのためトグルOFF状態で維持
                            toggle.setOnCheckedChangeListener(null);
                            toggle.setChecked(false);
                            // Reattaches this same anonymous listener after forcing the switch
                            // off, so the forced change neither runs the OFF branch nor leaves the
                            // switch without a listener.
                            toggle.setOnCheckedChangeListener(this);
                            //GPSサービスが未サポートの端末の場合
                            PermissionManager.showUnSupportGpsDeviceDialog(AboutFindMeActivityZui.this );
                        }
                    }
                });
            }

        } else {
            // From-main path: startLocation runs on resume only when the button was pressed
            // earlier and permission has since been granted.
            if(PermissionManager.isDeviceGpsSupport && mPermissionManager.isGetLocationData() && isButtonOn){
                startLocation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the switch layout acts like Back; in the from-main layout Up is turned
                // off.
                this.getOnBackPressedDispatcher().onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected((item));
                break;
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intent intent = this.getIntent();
        boolean isStartFromMain = intent.getBooleanExtra(START_FROM_MAIN, false);
        if (isStartFromMain) {
            // Returning false means no options menu is shown when the activity is opened from the
            // main screen.
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_space, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opened from the main screen, onCreateOptionsMenu inflated no menu.
        if (getIntent().getBooleanExtra(START_FROM_MAIN, false)) {
            return false;
        }
        // Expects menu_space to have at least one item; that first item is shown disabled.
        MenuItem item = menu.getItem(0);
        item.setEnabled(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts GPS updates and saves the search flag, then shows a confirmation dialog whose OK
     * button closes the activity.
     */
    private void startLocation() {
        //GPS の位置情報を取得開始
        GPSManager.getInstance().startLocationUpdates();

        //デバイス位置情報の検索トグル状態をON に更新
        mDataStore.setSerachEnabled(true);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        alertDialogBuilder
                .setMessage(R.string.id_02103)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Closes the activity only after the user acknowledges the message, not
                        // when location starts.
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
