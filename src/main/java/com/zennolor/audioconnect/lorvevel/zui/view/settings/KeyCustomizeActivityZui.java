/*
 * Shows and edits the key assignments of the selected Bluetooth headphone, and turns its key
 * operation on or off. onCreate gets the device's DeviceMmi and the KeyCustomizeManager, then
 * registers LiveData observers for battery levels, the per-side show flags, the key-enable value
 * and key-map loading; those observers decide which image, description, tab and button areas are
 * visible. The switch listener, the confirmation dialogs, the decision button and the back
 * callback turn user actions into DeviceMmi writes through setKeyEnableSettingLib, initKeymap and
 * setKeymap. A TWS head phone type has a left and a right side; any other type has a single side
 * that is handled through the LEFT flag and Ear.LEFT.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lorvevel.android.lib.util.Keymap;
import com.google.android.material.tabs.TabLayout;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.KeyCustomizeViewPagerZui;
import com.zennolor.audioconnect.lorvevel.zui.view.KeyCustomizeViewerAdapterZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Both activity launches here go through BaseActivity's startActivityAssumedAsync. The fields
 * below are assigned in onCreate only when the Bluetooth permission check and the device-address
 * check both pass; otherwise they stay null.
 */
public class KeyCustomizeActivityZui extends BaseActivity {

    /**
     * Joins two resource strings into one multi-line description or dialog message, with one
     * separator between lines or two for a blank line.
     */
    private final String NEW_LINE_CHARACTER  = System.getProperty("line.separator");

    // indication管理
    DownloadingIndicatorManager indicatorManager;
    //キーカスタマイズ動作管理
    private KeyCustomizeManager keyCustomizeManager;
    //左片フラグ管理
    private MutableLiveData<Boolean> isShowLeft;
    //右片フラグ管理
    private MutableLiveData<Boolean> isShowRight;
    //左片残電池量管理
    private MutableLiveData<Integer> batteryL;
    //右片残電池量管理
    private MutableLiveData<Integer> batteryR;
    //TWSスイッチ切替機能項目エリア
    private LinearLayout keyCustomizeArea;
    //TWSスイッチ切替機能項目エリアの説明画面部分
    private LinearLayout descriptionArea;
    //TWSスイッチ切替機能初期設定、確定ボタン部分
    private LinearLayout bottomArea;
    //TWSスイッチ切替機能項目
    private TextView touchSensorDescription;

    //キーカスタマイズTWS操作スイッチ間切替 フラグ管理
    private MutableLiveData<Integer> keyEnableSetting;
    //イメージエリア
    private LinearLayout keyCustomizeTwsImageArea;

    // keyCustomizeChangeMessageArea
    private LinearLayout keyCustomizeChangeMessageArea;
    /**
     * Mirrors the device key-enable value. Its checked-change listener is installed by
     * setTouchSensorOperationViewOnClickListener, and setChecked calls from code also reach that
     * listener when the state actually changes.
     */
    private SwitchCompat touchSensorOperationSwitch;
    private Button initButton;
    private Button decisionButton;

    /**
     * Built with the head phone type. Its page count is also the off-screen limit, so every tab's
     * page is kept alive.
     */
    private KeyCustomizeViewerAdapterZui adapter;

    private KeyCustomizeViewPagerZui viewPager;
    private DeviceMmi deviceMmi;
    private TabLayout tabLayout;
    /**
     * Each dialog is kept in a field so onDestroy can dismiss whichever one is still open; several
     * button handlers set the field back to null once the dialog has closed.
     */
    private AlertDialog backWarningDialog;
    private AlertDialog decisionWarningDialog;
    private AlertDialog initWarningDialog;
    private AlertDialog switchOffDialog;

    /**
     * Inflated once with keyCustomize as its layout parent but not attached to it. Whether
     * getParent() is null tells the other methods whether the balloon is currently on screen.
     */
    private View inflatedViewKeyCustomize;
    private FrameLayout keyCustomize;

    /**
     * Null until onCreateOptionsMenu runs, so displayInformationButton checks it before use.
     */
    private Menu menu;
    private DataStore dataStore;

    /**
     * Read once in onCreate and used to choose between text variants for physical-key and
     * outside-ctrl models.
     */
    private DeviceMmiConstants modelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_customize_zui);

        // Without Bluetooth permission only the layout is set and every field stays null;
        // onCreateOptionsMenu and onPrepareOptionsMenu guard against the null deviceMmi in this
        // case.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        // An empty selected address sends the user to SelectDeviceActivityZui in a new task and
        // finishes this screen before any device state is read.
        String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        if ("".equals(bdAddress)) {
            Intent intent = new Intent(this, SelectDeviceActivityZui.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, this);
            finish();
            return;
        }

        // modelId must be assigned before setActionBar, because the title text is chosen from it.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        modelId = deviceMmi.getModelId().getValue();
        dataStore = new DataStore(this);
        setActionBar();
        keyCustomizeManager = KeyCustomizeManager.getInstance(this, deviceMmi);

        // These show flags belong to the manager and are shared: the battery observers post to
        // them, setShowObserver reacts to them, and the dialogs and keymap writes read them.
        isShowLeft = keyCustomizeManager.getIsShowLeft();
        isShowRight = keyCustomizeManager.getIsShowRight();

        touchSensorOperationSwitch = findViewById(R.id.touchSensorOperationSwitch);
        // Models with a physical key get a different switch label.
        if (Constants.hasPhysicalKey(modelId)) {
            touchSensorOperationSwitch.setText(R.string.id_00778_r);
        }
        // TWSスイッチ切替機能項目エリア
        keyCustomizeArea = findViewById(R.id.keyCustomizeArea);
        // TWSスイッチ切替機能項目エリアの説明画面部分
        descriptionArea = findViewById(R.id.keyCustomizeDescriptionArea);
        // TWSスイッチ切替機能初期設定、確定ボタン部分
        bottomArea = findViewById(R.id.bottomArea);

        // For a non-TWS head phone only one image is shown, so the image area's weight becomes
        // 0.370 and the function area's becomes 0.506, replacing the weights set in the layout.
        if (!Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            LinearLayout keyCustomizeImageArea = findViewById(R.id.keyCustomizeImageArea);
            LinearLayout keyFunctionArea = findViewById(R.id.KeyFunctionArea);
            LinearLayout.LayoutParams paramsImage = (LinearLayout.LayoutParams) keyCustomizeImageArea.getLayoutParams();
            paramsImage.weight = 0.370f;
            keyCustomizeImageArea.setLayoutParams(paramsImage);
            LinearLayout.LayoutParams paramsFunction = (LinearLayout.LayoutParams) keyFunctionArea.getLayoutParams();
            paramsFunction.weight = 0.506f;
            keyFunctionArea.setLayoutParams(paramsFunction);
        }
        // TWSスイッチ切替機能項目
        touchSensorDescription = findViewById(R.id.touchSensorDescriptionText);
        // When the device lacks the key-enable setting, the switch is hidden but keeps its space,
        // editing is removed and the description text is shown. If keyEnableSetting later emits ON
        // or OFF, showKeyCustomizeSwitchingItem makes the switch visible again.
        if (!deviceMmi.isKeyEnableSettingAvailable()) {
            touchSensorOperationSwitch.setVisibility(View.INVISIBLE);
            descriptionArea.setVisibility(View.VISIBLE);
            keyCustomizeArea.setVisibility(View.GONE);
            bottomArea.setVisibility(View.INVISIBLE);
            String sb = getString(R.string.key_customize_free) +
                    NEW_LINE_CHARACTER +
                    getString(R.string.promotion_update_headphone);
            touchSensorDescription.setText(sb);
        }

        adapter = new KeyCustomizeViewerAdapterZui(getSupportFragmentManager(), getApplicationContext(), deviceMmi.getHeadPhoneType());
        viewPager = findViewById(R.id.tabViewer);
        // Swiping is turned off, so pages change through the tabs or through the test-mode back
        // path.
        viewPager.setSwipePager(false);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(R.id.keyCustomizeTabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        // setupWithViewPager creates the tabs from the adapter's pages and keeps the tab selection
        // in sync with the pager.
        tabLayout.setupWithViewPager(viewPager);

        syncTabLayoutHeightToBaseImage();

        // The tab row is shown for TWS; for other types it is shown only when the manager reports
        // the phone setting available, and hidden with no space otherwise.
        LinearLayout keyCustomizeTabLayout = findViewById(R.id.keyCustomizeTab);
        if (keyCustomizeTabLayout != null) {
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                keyCustomizeTabLayout.setVisibility(View.VISIBLE);
            } else {
                if (keyCustomizeManager.isKeyCustomizeOvhPhoneSettingAvailable) {
                    keyCustomizeTabLayout.setVisibility(View.VISIBLE);
                } else {
                    keyCustomizeTabLayout.setVisibility(View.GONE);
                }
            }
        }
        showHeadPhoneImage();

        keyCustomizeTwsImageArea = findViewById(R.id.keyCustomizeTwsImageArea);
        keyCustomizeChangeMessageArea = findViewById(R.id.keyCustomizeChangeMessageArea);
        initButton = findViewById(R.id.buttonInitialSetting);
        decisionButton = findViewById(R.id.buttonSettingDecision);

        if (deviceMmi != null) {
            keyEnableSetting = deviceMmi.getKeyEnableSetting();
        }

        // batteryR is fetched only for TWS, and setBatteryObserver observes it only for TWS, so it
        // stays null for other types.
        if (keyCustomizeManager != null) {
            batteryL = keyCustomizeManager.getBatteryL();
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                batteryR = keyCustomizeManager.getBatteryR();
            }
        }
        // Init UI
        setTouchSensorOperationViewOnClickListener(true);
        // Bettery Observer
        setBatteryObserver();
        // isShowLeft/isShowRight Observer
        setShowObserver();
        // keyEnableSetting Observer
        setKeyEnableSettingObserver();

        // Initialising asks for confirmation first; the decision button writes the keymaps at
        // once.
        initButton.setOnClickListener(view -> createInitWarningDialog());
        decisionButton.setOnClickListener(view -> execSetKeymap());

        setOnBackPressedCallBack();

        keyCustomize = findViewById(R.id.keyCustomize);
        // attachToRoot is false so the balloon gets keyCustomize's layout params without being
        // added; displayInformationButton adds it only when needed.
        inflatedViewKeyCustomize = LayoutInflater.from(this).inflate(R.layout.view_balloon_key_customize, keyCustomize, false);
        displayInformationButton();

        // deviceMmi is read again from DeviceManager before the key-map loading observer is
        // attached. While the value is false the loading indicator is shown. The first true value,
        // or any value in test mode, closes it and removes every observer this activity holds on
        // that LiveData, so later false values cannot reopen it.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        deviceMmi.getDataAcquisitionManager().getKeyMapSetting().observe(this, aBoolean -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui getKeyMapSetting observer onChanged : " +
                    "aBoolean " + aBoolean);
            if (aBoolean || Constants.isTestMode()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui getKeyMapSetting is true");
                if (isShowIndicator()) {
                    dismissIndicator();
                }
                deviceMmi.getDataAcquisitionManager().getKeyMapSetting().removeObservers(this);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui getKeyMapSetting is false");
                showIndicator();
            }
        });
    }

    /**
     * Makes the tab layout exactly as tall as the base image behind it; it does nothing when
     * either view is missing from the layout.
     */
    private void syncTabLayoutHeightToBaseImage() {
        ImageView baseImage = findViewById(R.id.keyCustomizeTabBaseImage);
        if (baseImage == null || tabLayout == null) {
            return;
        }
        // post runs the block after layout, when getHeight returns the measured size; a height of
        // zero or less is skipped with no retry. Example: an image 120 px high and tabs at 48 px
        // gives tabs of 120 px, and the params are written only when the two differ.
        baseImage.post(() -> {
            int imageHeight = baseImage.getHeight();
            if (imageHeight <= 0) {
                return;
            }
            ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
            if (params != null && params.height != imageHeight) {
                params.height = imageHeight;
                tabLayout.setLayoutParams(params);
            }
        });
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
    }

    /**
     * When the activity is finishing, the manager is destroyed here and the field is nulled, so
     * onDestroy's null check skips a second destroy. On a plain pause nothing is released.
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        // Check if activity is finishing
        if (isFinishing() && keyCustomizeManager != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause: destroy keyCustomizeManager because activity is finishing");
            keyCustomizeManager.destroy();
            keyCustomizeManager = null;
        }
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

        // Reached with a manager only if onPause did not already destroy it.
        if (keyCustomizeManager != null) {
            keyCustomizeManager.destroy();
        }

        // Each dialog still showing is dismissed so that no dialog window stays attached to a
        // destroyed activity.
        if (backWarningDialog != null) {
            backWarningDialog.dismiss();
            backWarningDialog = null;
        }

        if (decisionWarningDialog != null) {
            decisionWarningDialog.dismiss();
            decisionWarningDialog = null;
        }

        if (initWarningDialog != null) {
            initWarningDialog.dismiss();
            initWarningDialog = null;
        }

        if (switchOffDialog != null) {
            switchOffDialog.dismiss();
            switchOffDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        // Home goes through the back dispatcher so that the same callback handles it, including
        // the unsaved-changes dialog.
        if (android.R.id.home == item.getItemId()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected MenuItem: home");
            // For back behavior
            getOnBackPressedDispatcher().onBackPressed();
        } else if (R.id.item_infomation == item.getItemId()){
            // Opens the reference example screen, records that the balloon has been seen so it is
            // not shown again, and removes the balloon if it is still attached, enabling the
            // switch it had disabled.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected item_information:");
            Intent intent = new Intent(this, KeyCustomizeReferenceExampleActivityZui.class);
            intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, this);
            dataStore.setKeyCustomizeBalloonDisplayed(true);

            if (inflatedViewKeyCustomize.getParent() != null) {
                keyCustomize.removeView(inflatedViewKeyCustomize);
                setTouchSensorOperationViewOnClickListener(true);
            }
        } else {
            // Any other item is left to the superclass; the two items handled here report true.
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Models at unit version 3 or later get the information menu, all others a spacer menu;
        // returning true makes the menu display.
        this.menu = menu;
        // The "i" button is added only for models that support it.
        if (deviceMmi != null && isInformationButton(deviceMmi.getModelId().getValue())) {
            getMenuInflater().inflate(R.menu.menu_infomation, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_space, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disables item 0 of whichever menu was inflated when the model has no information button;
        // that menu must hold at least one item, or getItem throws.
        if (deviceMmi == null || !isInformationButton(deviceMmi.getModelId().getValue())) {
            menu.getItem(0).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Creates the indicator only when none is held, so repeated false key-map values do not stack
     * dialogs.
     */
    private void showIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator:");
        if(indicatorManager == null){
            indicatorManager = new DownloadingIndicatorManager(this);
            indicatorManager.showDownloadingDialog(this, R.string.id_00573);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator: indicatorManager was not null");
        }
    }

    /**
     * True means an indicator manager is held, which happens between showIndicator and
     * dismissIndicator; it does not query the dialog itself.
     */
    public boolean isShowIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowIndicator:");
        if (indicatorManager != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowIndicator: indicatorManager was not null");
            return true;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowIndicator: indicatorManager was null");
            return false;
        }
    }

    /**
     * Nulling the field lets the next showIndicator create a fresh indicator.
     */
    private void dismissIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissIndicator:");
        if (indicatorManager != null) {
            indicatorManager.closeDownloadingDialog();
            indicatorManager = null;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissIndicator: indicatorManager was null");
        }
    }

    /**
     * Replaces the standard action bar title with the custom layout and enables the up arrow,
     * which onOptionsItemSelected routes to the back callback. It is applied again after the
     * function-detail fragment is removed.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //カスタムレイアウトを指定する
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            TextView customView = findViewById(R.id.tvTitle);
            // Physical-key models use a different title string.
            if (Constants.hasPhysicalKey(modelId)) {
                customView.setText(R.string.id_00800_r);
            } else {
                customView.setText(R.string.title_key_customize);
            }
            customView.setTextSize(18);
            customView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
            actionBar.setElevation(0.0f);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * GONE removes the unused images from layout, so a TWS shows only the left and right sensors
     * and any other type only the single one.
     */
    private void showHeadPhoneImage() {

        ImageView leftTouchSensor = findViewById(R.id.touch_sensor_left);
        ImageView rightTouchSensor = findViewById(R.id.touch_sensor_right);
        ImageView ovhTouchSensor = findViewById(R.id.touch_sensor_ovh);

        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            leftTouchSensor.setVisibility(View.VISIBLE);
            rightTouchSensor.setVisibility(View.VISIBLE);
            ovhTouchSensor.setVisibility(View.GONE);
        } else {
            leftTouchSensor.setVisibility(View.GONE);
            rightTouchSensor.setVisibility(View.GONE);
            ovhTouchSensor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the shown areas according to the state of the switch.
     */
    private void showKeyCustomizeSwitchingItem() {
        // Re-shows the switch in case onCreate hid it because the key-enable setting was
        // unavailable.
        if (!touchSensorOperationSwitch.isShown()) {
            touchSensorOperationSwitch.setVisibility(View.VISIBLE);
        }
        // Restore if KeyCustomize Settings for left and right have been made.
        if (touchSensorOperationSwitch.isChecked()) {
            // A null Boolean counts as not set. Example: left true and right null gives isSetLeft
            // true, so with customizing available the editing area and buttons are shown.
            boolean isSetLeft =
                    deviceMmi.getIsSetKeyMapLeft().getValue() != null && deviceMmi.getIsSetKeyMapLeft().getValue();
            boolean isSetRight =
                    deviceMmi.getIsSetKeyMapRight().getValue() != null && deviceMmi.getIsSetKeyMapRight().getValue();
            if (deviceMmi.isKeyCustomizeSettingAvailable() && (isSetLeft || isSetRight)) {
                descriptionArea.setVisibility(View.GONE);
                keyCustomizeArea.setVisibility(View.VISIBLE);
                bottomArea.setVisibility(View.VISIBLE);
            } else {
                descriptionArea.setVisibility(View.VISIBLE);
                keyCustomizeArea.setVisibility(View.GONE);
                bottomArea.setVisibility(View.INVISIBLE);
                String text = getString(R.string.key_customize_free) +
                        NEW_LINE_CHARACTER +
                        getString(R.string.promotion_update_headphone);
                touchSensorDescription.setText(text);
            }
        } else {
            // When the switch is off, show the description only.
            keyCustomizeArea.setVisibility(View.GONE);
            descriptionArea.setVisibility(View.VISIBLE);
            bottomArea.setVisibility(View.INVISIBLE);
            String text;
            // Physical-key models get their own text variant, with a blank line between the two
            // strings.
            if (Constants.hasPhysicalKey(modelId)) {
                text = getString(R.string.id_00782_r) +
                        NEW_LINE_CHARACTER +
                        NEW_LINE_CHARACTER +
                        getString(R.string.id_00783_r);
            } else {
                text = getString(R.string.id_00782) +
                        NEW_LINE_CHARACTER +
                        NEW_LINE_CHARACTER +
                        getString(R.string.id_00783);
            }
            touchSensorDescription.setText(text);
        }
    }

    /**
     * Restores the areas after the function-detail fragment is removed. For a non-TWS model
     * without the phone setting, the tab row keeps whatever visibility it had.
     */
    private void showKeyCustomizeItem(){
        FrameLayout keyCustomizeSwitch = findViewById(R.id.keyCustomizeSwitchArea);
        if(keyCustomizeSwitch != null){
            keyCustomizeSwitch.setVisibility(View.VISIBLE);
        }

        LinearLayout keyCustomizeTab = findViewById(R.id.keyCustomizeTab);
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            if(keyCustomizeTab != null){
                keyCustomizeTab.setVisibility(View.VISIBLE);
            }
        } else {
            if (keyCustomizeManager.isKeyCustomizeOvhPhoneSettingAvailable) {
                if(keyCustomizeTab != null) {
                    keyCustomizeTab.setVisibility(View.VISIBLE);
                }
            }
        }

        LinearLayout keyCustomizeImage = findViewById(R.id.keyCustomizeImageArea);
        if(keyCustomizeImage != null){
            keyCustomizeImage.setVisibility(View.VISIBLE);
        }

        LinearLayout keyFunctionArea = findViewById(R.id.KeyFunctionArea);
        if(keyFunctionArea != null){
            keyFunctionArea.setVisibility(View.VISIBLE);
        }

        // Looked up again here and used as a local; the method works the same whether or not
        // onCreate's field is set.
        LinearLayout bottomArea = findViewById(R.id.bottomArea);
        if(bottomArea != null){
            bottomArea.setVisibility(View.VISIBLE);
        }

        // Re-applies the information menu item and, if it has not yet been seen, the balloon.
        displayInformationButton();
    }

    /**
     * With true the switch is enabled and a new listener replaces any earlier one; with false the
     * switch is only disabled and its listener stays in place.
     */
    private void setTouchSensorOperationViewOnClickListener(boolean isClick) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTouchSensorOperationViewOnClickListener isClick: " + isClick);

        if (isClick) {
            touchSensorOperationSwitch.setEnabled(true);
            touchSensorOperationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Turning on writes ON to the device at once and then refreshes the areas. Turning
                // off writes nothing yet: it opens a confirmation dialog, and the switch shows off
                // while that dialog is open.
                if (touchSensorOperationSwitch.isChecked()) {
                    execToggleChange(true);

                    showKeyCustomizeSwitchingItem();

                    //編集Viewの切替
                    changeEditView();
                } else {
                    createSwitchOffDialog();
                }
            });
        } else {
            touchSensorOperationSwitch.setEnabled(false);
        }
    }

    /**
     * TWSキーカスタマイズの表示に関わるObserver
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver:");

        // A negative level marks the side as unavailable: the manager is told and a shown panel is
        // hidden. A level of zero or more re-shows the panel only when it is hidden and that side
        // has a keymap. postValue hands the change to the main thread, so the show observer runs
        // afterwards. Example: -1 while shown posts false; a later 80 with a keymap set posts
        // true. When the flag's value is null it is left unchanged, but the manager is still
        // updated.
        batteryL.observe(this, value -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui batteryL observe onChanged:");
            if (value != null) {
                //Negative battery value: hide the panel
                if (value < 0) {
                    //keyCustomizeManagerに値を保持
                    keyCustomizeManager.setLBattery(false);

                    //パネルが表示中の場合、非表示に変更する
                    if (isShowLeft.getValue() != null && isShowLeft.getValue()) {
                        isShowLeft.postValue(false);
                    }
                } else {
                    //非表示で、キーマップ設定済みの場合は表示に変更する
                    if (isShowLeft.getValue() != null && !isShowLeft.getValue() && deviceMmi.isSetKeyMapLeft()) {
                        isShowLeft.postValue(true);
                    }
                    keyCustomizeManager.setLBattery(true);
                }
            }
        });

        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // Same rules as the left side, applied to the right flag and setRBattery; registered
            // only for TWS because batteryR is null otherwise.
            batteryR.observe(this, value -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui batteryR observe onChanged:");
                if (value != null) {
                    //Negative battery value: hide the panel
                    if (value < 0) {
                        //keyCustomizeManagerに値を保持
                        keyCustomizeManager.setRBattery(false);
                        //パネルが表示中の場合、非表示に変更する
                        if (isShowRight.getValue() != null && isShowRight.getValue()) {

                            isShowRight.postValue(false);
                        }
                    } else {
                        //非表示で、キーマップ設定済みの場合は表示に変更する
                        if (isShowRight.getValue() != null && !isShowRight.getValue() && deviceMmi.isSetKeyMapRight()) {
                            isShowRight.postValue(true);
                        }
                        keyCustomizeManager.setRBattery(true);
                    }
                }
            });
        }
    }

    /**
     * Observers for the display flags of the left and right panels.
     */
    private void setShowObserver() {
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // Each flag change swaps that side's sensor image and re-evaluates the edit controls.
            isShowLeft.observe(this, (showLeft) -> {
                if (showLeft != null) {
                    changeImage(R.id.touch_sensor_left, showLeft, KeyCustomizeManager.Ear.LEFT);
                    changeEditView();
                }
            });

            isShowRight.observe(this, (showRight) -> {
                if (showRight != null) {
                    changeImage(R.id.touch_sensor_right, showRight, KeyCustomizeManager.Ear.RIGHT);
                    changeEditView();
                }
            });
        } else {
            // A non-TWS device has one sensor image, driven by the left flag and Ear.LEFT.
            isShowLeft.observe(this, (showLeft) -> {
                if (showLeft != null) {
                    changeImage(R.id.touch_sensor_ovh, showLeft, KeyCustomizeManager.Ear.LEFT);
                    changeEditView();
                }
            });
        }
    }

    private void setKeyEnableSettingObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " keyEnableSetting:");

        //keyEnableSettingの値を取得する
        deviceMmi.getKeyEnableSettingLib();

        keyEnableSetting.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setKeyEnableSettingObserver onChanged Integer:" + aInteger);
                if (aInteger != null) {
                    // Any value other than the ON and OFF constants is ignored and leaves the
                    // switch and areas unchanged.
                    if (DeviceMmiConstants.KEY_ENABLE_OFF.getInt() != aInteger && DeviceMmiConstants.KEY_ENABLE_ON.getInt() != aInteger) {
                        return;
                    }
                    if (DeviceMmiConstants.KEY_ENABLE_ON.getInt() == aInteger) {
                        touchSensorOperationSwitch.setChecked(true);
                        showKeyCustomizeSwitchingItem();
                        changeEditView();
                    } else {
                        touchSensorOperationSwitch.setChecked(false);
                        showKeyCustomizeSwitchingItem();
                        changeEditView();
                    }
                }
            }
        });
    }



    /**
     * isBettery carries the panel show flag; the manager picks the drawable from that flag and the
     * ear. A view that is missing from the layout is skipped.
     */
    private void changeImage(int targetResId, boolean isBettery, KeyCustomizeManager.Ear ear) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage:");

        ImageView imageSensor = findViewById(targetResId);

        if (imageSensor != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage() isBattery:" + isBettery + " ear:" + ear.toString());

            int imageResId = keyCustomizeManager.getHeadPhoneImageResourceId(isBettery, ear);

            imageSensor.setImageResource(imageResId);
        }
    }

    private void changeEditView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeEditView:");

        // With the switch on and edits pending, the image, init button and switch give way to the
        // change message and the decision button, so the switch cannot be toggled until the edits
        // are saved. Without pending edits the reverse is shown.
        if (touchSensorOperationSwitch.isChecked()) {
            if (keyCustomizeManager.isEdit()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeEditView: keyCustomizeManager isEdit: true");
                keyCustomizeTwsImageArea.setVisibility(View.GONE);
                keyCustomizeChangeMessageArea.setVisibility(View.VISIBLE);
                initButton.setVisibility(View.GONE);
                decisionButton.setVisibility(View.VISIBLE);

                touchSensorOperationSwitch.setVisibility(View.GONE);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeEditView: keyCustomizeManager isEdit: false");
                keyCustomizeTwsImageArea.setVisibility(View.VISIBLE);
                keyCustomizeChangeMessageArea.setVisibility(View.GONE);
                initButton.setVisibility(View.VISIBLE);
                decisionButton.setVisibility(View.GONE);

                touchSensorOperationSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            initButton.setVisibility(View.GONE);
            decisionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 保存しない場合の確認ダイアログを表示する
     */
    private void createBackWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +  " createBackWarningDialog:" );
        // ダイアログを生成
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // メッセージを設定
        builder.setMessage(getString(R.string.id_00841));

        // Positive Button を押したときの動作
        builder.setPositiveButton(R.string.text_dialog_button_save, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui createBackWarningDialog onClick positiveButton:");
            dialog.cancel();
            backWarningDialog = null;

            execSetKeymap();
        });

        // Negative Button を押したときの動作
        builder.setNegativeButton(R.string.text_dialog_button_not_save, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui createBackWarningDialog onClick negativeButton:");
            finish();
        });
        // 背景が押されても閉じないように設定
        builder.setCancelable(false);
        // ダイアログを表示
        backWarningDialog = builder.create();
        backWarningDialog.show();
    }


    /**
     * タブのキーマップの初期状態に戻すダイアログを表示する。
     */
    private void createInitWarningDialog(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createInitWarningDialog:");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // Physical-key models get a different message.
        if (Constants.hasPhysicalKey(modelId)) {
            builder.setMessage(getString(R.string.id_00992_r));
        } else {
            builder.setMessage(getString(R.string.id_00992));
        }
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity createInitWarningDialog onClick positiveButton:");
            execInitKeymap();

            if(keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()){
                keyCustomizeManager.setIsInitSettingLeftFlg(true);
            }
            if(keyCustomizeManager.getIsShowRight().getValue() != null && keyCustomizeManager.getIsShowRight().getValue()){
                keyCustomizeManager.setIsInitSettingRightFlg(true);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity createInitWarningDialog onClick negativeButton:");
            dialog.cancel();
            initWarningDialog = null;
        });
        builder.setCancelable(false);
        initWarningDialog = builder.create();
        initWarningDialog.show();
    }

    /**
     * キー操作を無効にするときにWarningダイアログを表示する
     */
    private void createSwitchOffDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createSwitchOffDialog:");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        String text;
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            text = (Constants.hasPhysicalKey(modelId))
                    ? getString(R.string.id_00779_r) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER
                    : getString(R.string.dialog_title_touch_sensor_enable) +  NEW_LINE_CHARACTER + NEW_LINE_CHARACTER;
            if (Constants.hasOutsideCtrl(modelId)) {
                text += getString(R.string.key_customize_disable_message1) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER;
            } else {
                text += getString(R.string.id_00780_a) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER;
            }
            text += getString(R.string.key_customize_disable_message2);
        } else {
            text = getString(R.string.dialog_title_touch_sensor_enable) +
                    NEW_LINE_CHARACTER +
                    NEW_LINE_CHARACTER +
                    getString(R.string.key_customize_disable_message1_ovh);
        }

        builder.setMessage(text);

        // 背景を押した時に閉じないように設定
        builder.setCancelable(false);

        // キャンセルボタンを押した時の動作 戻る
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyCustomizeActivity onCheckedChanged onClick NegativeButton");
            // The switch is off at this point, so setChecked(true) fires the listener, which
            // writes ON again and refreshes the areas; this undoes the tap without a separate
            // write.
            touchSensorOperationSwitch.setChecked(true);
            switchOffDialog = null;
        });

        // OKボタンを押した時の動作
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyCustomizeActivity onCheckedChanged onClick PositiveButton");
            // Only OK actually writes OFF to the device.
            execToggleChange(false);

            showKeyCustomizeSwitchingItem();
            changeEditView();
            switchOffDialog = null;
        });

        switchOffDialog = builder.create();
        switchOffDialog.show();
    }

    /**
     * キーマップを初期化する
     */
    private void execInitKeymap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity execInitKeymap:");

        if(keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()){
            deviceMmi.initKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
        }

        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            if (keyCustomizeManager.getIsShowRight().getValue() != null && keyCustomizeManager.getIsShowRight().getValue()) {
                deviceMmi.initKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
            }
        }
    }

    /**
     * It saves your selected key customization settings for each left and right earbuds.
     */
    private void execSetKeymap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity execSetKeymap:");

        // For TWS each shown side gets three keymaps built by the manager, for music, incoming
        // call and talking, and the manager is flagged after each write.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {

            if (keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()) {
                DeviceMmiConstants device = DeviceMmiConstants.DEVICE_LEFT;

                Keymap keymap = keyCustomizeManager.createMusicFeatures(device);
                Keymap incomingMap = keyCustomizeManager.createIncomingCall(device);
                Keymap talkingMap = keyCustomizeManager.createTalking(device);

                deviceMmi.setKeymap(device.getInt(), keymap, incomingMap,talkingMap);
                keyCustomizeManager.setIsSettingLeftFlg(true);
            }

            if (keyCustomizeManager.getIsShowRight().getValue() != null && keyCustomizeManager.getIsShowRight().getValue()) {
                DeviceMmiConstants device = DeviceMmiConstants.DEVICE_RIGHT;

                Keymap keymap = keyCustomizeManager.createMusicFeatures(device);
                Keymap incomingMap = keyCustomizeManager.createIncomingCall(device);
                Keymap talkingMap = keyCustomizeManager.createTalking(device);

                deviceMmi.setKeymap(device.getInt(), keymap, incomingMap,talkingMap);
                keyCustomizeManager.setIsSettingRightFlg(true);
            }
        } else {
            // For other types the music keymap always comes from the Ovh builder. Without the
            // phone setting, the incoming-call and talking maps are the device's current left
            // values, sent back unchanged.
            if (keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()) {
                DeviceMmiConstants device = DeviceMmiConstants.DEVICE_LEFT;

                Keymap keymap = keyCustomizeManager.createMusicFeaturesOvh();

                Keymap incomingMap;
                Keymap talkingMap;
                if (deviceMmi.isKeyCustomizeOvhPhoneSettingAvailable()) {
                    incomingMap = keyCustomizeManager.createIncomingCallOvh();
                    talkingMap = keyCustomizeManager.createTalkingOvh();
                } else {
                    incomingMap = deviceMmi.getIncomingCallLeft().getValue();
                    talkingMap = deviceMmi.getTalkingLeft().getValue();
                }
                deviceMmi.setKeymap(device.getInt(), keymap, incomingMap,talkingMap);
                keyCustomizeManager.setIsSettingLeftFlg(true);
            }
        }
    }

    /**
     * Writes ON or OFF to the device; nothing is written when deviceMmi is null.
     */
    private void execToggleChange(boolean isSwitch) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyCustomizeActivity execToggleChange");

        if (deviceMmi != null) {
            deviceMmi.setKeyEnableSettingLib(getKeyEnableSettingConstants(isSwitch));
        }
    }

    /**
     * Maps true to KEY_ENABLE_ON and false to KEY_ENABLE_OFF.
     */
    private DeviceMmiConstants getKeyEnableSettingConstants(boolean isSwitch) {
        DeviceMmiConstants result = DeviceMmiConstants.KEY_ENABLE_OFF;
        if (isSwitch) {
            result = DeviceMmiConstants.KEY_ENABLE_ON;
        }
        return result;
    }

    /**
     *戻るボタンが押された場合の処理.
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnBackPressedCallBack:");
        // for back behavior
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui handleOnBackPressed:");
                //機能詳細画面のfragment
                Fragment fragment = null;

                for (Fragment functionFragment : getSupportFragmentManager().getFragments()) {
                    if ("KEY_CUSTOMIZE_FUNCTION_TAG".equals(functionFragment.getTag())) {
                        fragment = functionFragment;
                        break;
                    }
                }

                if (fragment == null) {
                    if (keyCustomizeManager.isEdit()) {
                        if (Constants.isTestMode()) {
                            finish();
                        } else {
                            createBackWarningDialog();
                        }
                    } else {
                        // Nothing has been edited
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivityZui handleOnBackPressed: finish KeyCustomizeActivity function no edit");
                        // In test mode, with the switch on, a test count of zero and a TWS device,
                        // back flips between pages instead of finishing: page 0 goes to 1, and any
                        // other page goes to 0.
                        if (Constants.isTestMode() && touchSensorOperationSwitch.isChecked() && dataStore.getNumberOfTestKeyCustomize() == 0 && Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                            viewPager.setCurrentItem((viewPager.getCurrentItem() == 0) ? 1 : 0);
                        } else {
                            finish();
                        }
                    }
                } else {
                    //開いている機能詳細画面を閉じる
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    setActionBar();
                    showKeyCustomizeItem();
                }
            }
        });
    }

    /**
     * Display balloon information using i button
     * if condition is met.
     **/
    public void displayInformationButton() {

        if (!isInformationButton(deviceMmi.getModelId().getValue())) {
            return;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " displayInformationButton:");

        if (menu != null) {
            menu.findItem(R.id.item_infomation).setVisible(true);
        }

        if (dataStore.isKeyCustomizeBalloonDisplayed()) {
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " displayInformationButton displayBalloon: ");
        // Adds the balloon only if it is not already attached, and disables the switch while it
        // covers the screen. closeBalloon is looked up only after the add, since it lives inside
        // the balloon. Closing restores the switch and stores the flag so the balloon is not shown
        // again.
        if (inflatedViewKeyCustomize.getParent() == null) {
            keyCustomize.addView(inflatedViewKeyCustomize);
            setTouchSensorOperationViewOnClickListener(false);

            View closeBalloon = findViewById(R.id.closeBalloon);
            closeBalloon.setOnClickListener(view -> {
                keyCustomize.removeView(inflatedViewKeyCustomize);
                setTouchSensorOperationViewOnClickListener(true);
                dataStore.setKeyCustomizeBalloonDisplayed(true);
            });
        }
    }

    /**
     * Remove the information button on the action bar
     */
    public void removeInformationButton() {

        if (!isInformationButton(deviceMmi.getModelId().getValue())) {
            return;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeInformationButton: ");

        MenuItem item = menu.findItem(R.id.item_infomation);
        if (item != null) {
            item.setVisible(false);
        }

        // Removes the balloon without storing the seen flag, so a later displayInformationButton
        // can show it again.
        if (inflatedViewKeyCustomize.getParent() != null) {
            keyCustomize.removeView(inflatedViewKeyCustomize);
            setTouchSensorOperationViewOnClickListener(true);
        }
    }

    /**
     * Determine if the information button is available for the model (unit version 3 or later).
     *
     * @param modelId modelId
     * @return true if it is available
     */
    private static boolean isInformationButton(DeviceMmiConstants modelId) {

        // Compares the unit version value of the model with VERSION3's. Example: a model whose
        // unit version value equals VERSION3's gives true, and a lower value gives false.
        boolean result = false;

        if (Constants.UnitVersion.VERSION3.getValue() <= Constants.getUnitVersion(modelId).getValue()) {
            result = true;
        }

        return result;
    }
}
