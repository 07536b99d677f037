/*
 * Screen explaining the Bluetooth and location requirements, which closes itself once Bluetooth is
 * on, location is on and location permission is granted. That check runs on every resume and on
 * each Bluetooth or GPS power callback, because onResume registers this activity as the listener
 * for both. A user-guide link opens in a browser, and an OK-only dialog is shown when no app can
 * open it. The "BLUETOOTH_ONLY" extra swaps in a Bluetooth-only description and hides the second
 * paragraph.
 */
package com.zennolor.audioconnect.ui.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.text.HtmlCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.receiver.LocationStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class AboutPermissionActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothPowerListener, LocationStateReceiver.GPSPowerListener {

    // TextView instance
    private TextView textView;
    private TextView textGuide;
    private TextView textDescription;
    private TextView textDescription2;
    // BaseActivity instance
    private BaseActivity baseActivity;
    // PermissionManager Instance
    private PermissionManager permissionManager = PermissionManager.getInstance();
    /**
     * Held so onDestroy can dismiss a dialog still on screen and avoid leaking its window.
     */
    private AlertDialog noBrowserDialog = null;
    /**
     * Boxed value read once from the intent with a default of false, then unboxed in each
     * onResume.
     */
    private Boolean isBluetoothOnly;

    /**
     * Called when init this activity  initialization
     *
     * @param savedInstanceState save instance(not use)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        // Self-reference that gotoWebGuideLink uses to start the browser activity.
        baseActivity = this;
        setContentView(R.layout.activity_about_permission);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);

        /* Set the title for the Action Bar */
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.label_about_permissions);
        tvTitle.setTextColor(getResources().getColor(R.color.AccentTechnicsColor));
        actionBar.setDisplayHomeAsUpEnabled(true);

        textGuide = (TextView) findViewById(R.id.textGuide);
        textDescription = (TextView) findViewById(R.id.textDescription);
        textDescription2 = (TextView) findViewById(R.id.textDescription2);
        isBluetoothOnly = getIntent().getBooleanExtra("BLUETOOTH_ONLY", false);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Set on every resume so that power changes made while this screen is in front trigger the
        // completion check.
        BluetoothStateReceiver.setBtPowerListener(this);
        LocationStateReceiver.setGPSPowerListener(this);

        // TextView settings
        String linkName = (String) this.getText(R.string.id_00067);
        String url = Constants.getUserGuideUrl(Constants.HowToGuideSituation.NoConnection);
        // The anchor uses the string resource as its text and the no-connection guide URL as its
        // target.
        final String html = "<a href='" + url + "'>" + linkName + "</a>";
        textGuide.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
        textGuide.setLinkTextColor(getResources().getColor(R.color.TWS_Button_SettingTextColor));
        textGuide.setLinksClickable(true);
        // Tapping anywhere on the guide text opens the same URL through gotoWebGuideLink.
        textGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWebGuideLink();
            }
        });

        // When false, the layout's own texts stay. Running again on a later resume gives the same
        // result.
        if (isBluetoothOnly) {
            textDescription.setText(R.string.label_about_bluetooth_description);
            textDescription2.setVisibility(View.GONE);
        }

        // Closes right away if everything was already satisfied, for example when the user comes
        // back from system settings.
        if (isAllGranted()) this.finish();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() +" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onDestroy:");
        // Dismissed before super.onDestroy so no dialog window outlives the activity.
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Opens parent view when up button is selected
     *
     * @param item Instance of selected menu item
     * @return boolean can close if true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                //Respond to the action bar's Up/Home button
                this.finish();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * All three conditions are checked even in Bluetooth-only mode. For example, with Bluetooth on
     * and location on but permission denied, it returns false and the screen stays open.
     */
    private boolean isAllGranted() {
        boolean isBluetoothEnabled = permissionManager.isBluetoothEnabled();
        boolean isLocationEnabled = permissionManager.isLocationEnabled();
        boolean isLocationPermission = permissionManager.isLocationPermission();
        return isBluetoothEnabled && isLocationEnabled && isLocationPermission;
    }

    @Override
    public void btPowerOn() {
        // Each of the four power callbacks reruns the full check rather than relying on which
        // direction the event reported.
        if (isAllGranted()) finish();
    }

    @Override
    public void btPowerOff() {
        if (isAllGranted()) finish();
    }

    @Override
    public void GPSPowerOn() {
        if (isAllGranted()) finish();
    }

    @Override
    public void GPSPowerOff() {
        if (isAllGranted()) finish();
    }

    /**
     * Returns true when the browser start succeeds or the fallback dialog is shown, and false only
     * when baseActivity is null.
     */
    private boolean gotoWebGuideLink() {
        boolean ret = true;
        String strUrl = Constants.getUserGuideUrl(Constants.HowToGuideSituation.NoConnection);
        // ACTION_VIEW with the guide URL throws ActivityNotFoundException when no installed app
        // can handle it.
        Intent intentViewAction = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

        if (baseActivity != null) {
            try {
                baseActivity.startActivity(intentViewAction);
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AppInfoFragment gotoWebGuideLink ActivityNotFoundException");
                // Stored in noBrowserDialog so onDestroy can dismiss it, and the OK button just
                // dismisses it.
                noBrowserDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false)
                        .show();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AppInfoFragment gotoWebGuideLink: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
            ret = false;
        }
        return ret;
    }
}
