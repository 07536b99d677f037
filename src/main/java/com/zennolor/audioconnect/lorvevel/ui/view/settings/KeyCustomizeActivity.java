/*
 * Lets the user turn a headphone's touch-sensor operation on or off, edit its key assignments per
 * ear, and write them to the device. onCreate checks location permission and a selected device
 * address, then gets the DeviceMmi and KeyCustomizeManager, builds the tab pager and subscribes to
 * LiveData for battery level, per-ear visibility and the key-enable setting. Those observers
 * redraw the headphone images and call showKeyCustomizeSwitchingItem and changeEditView, which
 * choose what to show from the switch state and the manager's edit flag. The buttons and back
 * navigation go through warning dialogs to execSetKeymap, execInitKeymap or finish. TWS devices
 * handle left and right ears; any other type uses only the left-ear data with a single image.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.KeyCustomizeViewPager;
import com.zennolor.audioconnect.lorvevel.ui.view.KeyCustomizeViewerAdapter;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * KeyCustomizeActivity
 */

public class KeyCustomizeActivity extends BaseActivity {
    /**
     * Obtained for the selected device in onCreate; it supplies the shared show and battery
     * LiveData and the edit flag, builds the Keymap objects sent to the device, and is destroyed
     * in onDestroy.
     */
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * Connection object for the selected address; it gives the headphone type and key-enable
     * LiveData, and receives setKeymap, initKeymap and setKeyEnableSettingLib.
     */
    private DeviceMmi deviceMmi;

    /**
     * Confirmation shown before disabling touch operation; both of its buttons clear this field,
     * and onDestroy dismisses it if it is still set.
     */
    private AlertDialog switchOffDialog;

    // ビュー関係
    private Switch touchSensorOperationSwitch;
    /**
     * Clickable view over the switch; enabling and disabling are driven by clicks on this view,
     * not by a checked-change listener on the switch.
     */
    private View touchSensorOperationView;

    // タブ
    private TabLayout tabLayout;
    /**
     * Configured in onCreate with setSwipePager(false) and an offscreen limit equal to the
     * adapter's page count.
     */
    private KeyCustomizeViewPager viewPager;
    private KeyCustomizeViewerAdapter adapter;

    // リモートデバイス監視
    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isShowRight;

    /**
     * Battery levels from the manager; a negative value marks the ear unavailable, zero or more
     * marks it present. batteryR is fetched only for TWS, so it stays null for other types.
     */
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;

    /**
     * Device's key-enable state; only the KEY_ENABLE_ON and KEY_ENABLE_OFF values change the
     * switch.
     */
    private MutableLiveData<Integer> keyEnableSetting;

    private Button initButton;
    private Button decisionButton;

    private boolean isTimeout;

    /**
     * switchOnArea is shown while the switch is checked and switchOffArea while it is not, as set
     * in showKeyCustomizeSwitchingItem.
     */
    private LinearLayout switchOnArea;
    private LinearLayout switchOffArea;

    /**
     * Holds the initial-setting and decision buttons; when the switch is off it is made INVISIBLE,
     * so it keeps its space in the layout.
     */
    private LinearLayout bottomArea;

    /**
     * changeEditView swaps these two: the image area when nothing is edited, the change message
     * area when edits are pending.
     */
    private LinearLayout keyCustomizeTwsImageArea;
    private LinearLayout keyCustomizeChangeMessageArea;

    // Dialog
    private AlertDialog backWarningDialog;
    /**
     * Dialogs are kept in fields so onDestroy can dismiss any that is still showing.
     */
    private AlertDialog decisionWarningDialog;
    private AlertDialog initWarningDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        // The layout must be set before setActionBar and every findViewById below, since they all
        // look up views in it.
        setContentView(R.layout.activity_key_customize);

        // アクションバーの設定
        setActionBar();

        // パーミッションチェック処理
        if (!PermissionManager.getInstance().isLocationPermission()) {
            // 位置情報の権限が無い場合、位置情報のPermission画面に戻す
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(this);
            // Returning here skips the remaining setup, so no observers or listeners are
            // registered on this path.
            return;
        }

        // デバイス選択
        String bdaddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // An empty address means no device is chosen; the user is sent to the selection screen and
        // this activity is finished so it is not left on the back stack.
        if ("".equals(bdaddress)) {
            Intent intent = new Intent(KeyCustomizeActivity.this, SelectDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, KeyCustomizeActivity.this);
            finish();
            return;
        }

        // 選択デバイス取得
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdaddress);

        // インスタンス初期化
        keyCustomizeManager = KeyCustomizeManager.getInstance(this, deviceMmi);

        // 共通のデータ保持
        isShowLeft = keyCustomizeManager.getIsShowLeft();
        isShowRight = keyCustomizeManager.getIsShowRight();

        touchSensorOperationSwitch = findViewById(R.id.touchSensorOperationSwitch);
        touchSensorOperationView = findViewById(R.id.touchSensorOperationView);

        switchOnArea = findViewById(R.id.switchOnArea);
        switchOffArea = findViewById(R.id.switchOffArea);

        bottomArea = findViewById(R.id.bottomArea);

        // メッセージを改行コードで連結
        TextView textView = findViewById(R.id.keySensorSwitchOffText);
        // Two strings joined with two line separators, giving one blank line between them.
        textView.setText(getString(R.string.id_00782) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER + getString(R.string.id_00783));

        // FragmentPagerAdapterを生成
        adapter = new KeyCustomizeViewerAdapter(getSupportFragmentManager(), getApplicationContext(), deviceMmi.getHeadPhoneType());
        viewPager = findViewById(R.id.tabViewer);
        viewPager.setSwipePager(false);

        // With the limit equal to the page count, the ViewPager keeps every tab page alive instead
        // of destroying pages away from the current one.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(R.id.keyCustomizeTabLayout);

        tabLayout.setVisibility(View.VISIBLE);
        // setupWithViewPager fills the tabs from the adapter, so it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout keyCustomizeTab = findViewById(R.id.keyCustomizeTab);

        // The left/right tab row is shown only for TWS; other types hide it with GONE.
        if (keyCustomizeTab != null) {
            // OVHの場合、タブレイアウトの左右は使わない
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                keyCustomizeTab.setVisibility(View.VISIBLE);
            } else {
                keyCustomizeTab.setVisibility(View.GONE);
            }
        }

        // ヘッドフォン画像
        showHeadPhoneImage();

        keyCustomizeTwsImageArea = findViewById(R.id.keyCustomizeTwsImageArea);

        keyCustomizeChangeMessageArea = findViewById(R.id.keyCustomizeChangeMessageArea);

        initButton = findViewById(R.id.buttonInitialSetting);
        decisionButton = findViewById(R.id.buttonSettingDecision);

        // キー有効設定取得
        if (deviceMmi != null) {
            // This LiveData is observed later by setKeyEnableSettingObserver.
            keyEnableSetting = deviceMmi.getKeyEnableSetting();
        }

        // batteryL is fetched for every type and batteryR only for TWS, matching
        // setBatteryObserver, which observes batteryR only for TWS.
        if (this.keyCustomizeManager != null) {
            // 左耳バッテリー取得
            batteryL = this.keyCustomizeManager.getBatteryL();
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                // TWSの場合のみ右耳バッテリー取得
                batteryR = this.keyCustomizeManager.getBatteryR();
            }
        }

        // タッチセンス操作View
        setTouchSensorOperationViewOnClickListener();

        // バッテリーStatusのObserver
        setBatteryObserver();

        // 表示状態のObserver
        setShowObserver();

        // keyEnableSettingObserver設定
        setKeyEnableSettingObserver();

        // 初期設定ボタン
        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to defaults goes through a confirmation dialog first.
                createInitWarningDialog();
            }
        });

        // 変更決定ボタン
        decisionButton.setOnClickListener(new View.OnClickListener() {
            // The decision button writes the edited keymaps directly, with no dialog.
            @Override
            public void onClick(View view) {
                // 登録処理
                execSetKeymap();
            }
        });
    }

    /**
     * onStart
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        // Releases the manager and dismisses any dialog still held, so no dialog window outlives
        // the activity.
        super.onDestroy();

        if (this.keyCustomizeManager != null) {
            this.keyCustomizeManager.destroy();
        }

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
        // Up in the action bar behaves like back: it closes the function fragment if one is open,
        // otherwise it leaves or warns.
        if (android.R.id.home == item.getItemId()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected MenuItem: home");
            // Fragmentを閉じる処理
            Fragment keyCustomizeFunction = null;

            // The function-editing fragment is found by its tag; when it is present, only that
            // fragment is closed and the main layout is restored.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if ("KEY_CUSTOMIZE_FUNCTION_TAG".equals(fragment.getTag())) {
                    keyCustomizeFunction = fragment;
                    break;
                }
            }

            if (keyCustomizeFunction != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected close fragment");
                // commit() is asynchronous, so the fragment is removed on a later main-thread
                // pass; the action bar and areas are restored right after scheduling it.
                getSupportFragmentManager().beginTransaction().remove(keyCustomizeFunction).commit();

                // アクションバーの設定
                setActionBar();
                // タッチセンス操作のスイッチ後のViewを表示する
                showKeyCustomizeItem();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected finish KeyCustomizeActivity");
                // Unsaved edits bring up the save/discard dialog instead of finishing at once.
                if (keyCustomizeManager.isEdit()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected finish KeyCustomizeActivity function edit");
                    // 編集があった場合：警告を表示する
                    createBackWarningDialog();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected finish KeyCustomizeActivity function no edit");
                    // 編集が無い場合：閉じる
                    finish();
                }
            }

            // Returning true consumes the home event so the superclass does not handle it as well.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Backキー押下イベントリスナ.
     */
    @Override
    public void onBackPressed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onBackPressed:");
        // Same decision as the Up handler; super.onBackPressed is never called, so closing the
        // screen happens only through the explicit finish calls.
        Fragment keyCustomizeFunction = null;

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ("KEY_CUSTOMIZE_FUNCTION_TAG".equals(fragment.getTag())) {
                keyCustomizeFunction = fragment;
                break;
            }
        }

        if (keyCustomizeFunction == null) {
            if (keyCustomizeManager.isEdit()) {
                createBackWarningDialog();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onBackPressed finish KeyCustomizeActivity function no edit");
                finish();
            }
        } else {
            getSupportFragmentManager().beginTransaction().remove(keyCustomizeFunction).commit();

            // アクションバーの設定
            setActionBar();
            // タッチセンス操作のスイッチ後のViewを表示する
            showKeyCustomizeItem();
        }
    }

    /**
     * アクションバーの設定を行う
     */
    private void setActionBar() {
        // Called again after the function fragment closes to restore the custom title bar.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // アクションバーの表示
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);

            // tvTitle is looked up only after setCustomView, which puts it into the view
            // hierarchy; reversing the two would find no view.
            TextView textView = findViewById(R.id.tvTitle);
            textView.setText(R.string.title_key_customize);
            textView.setTextSize(18.0F);
            // Elevation of 4 dp converted to pixels for the current density, for example 4 ×
            // density 2.0 = 8 px.
            actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, this.getResources().getDisplayMetrics()));
            //Up/Backボタンを表示する
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * ヘッドフォン画像切り替え処理
     */
    private void showHeadPhoneImage() {
        // 左耳、右耳、左耳(OVH)のImageView
        ImageView leftImage = findViewById(R.id.touch_sensor_left);
        // TWS shows the separate left and right images and hides the OVH one; every other type
        // does the reverse.
        ImageView rightImage = findViewById(R.id.touch_sensor_right);
        ImageView ovhImage = findViewById(R.id.touch_sensor_ovh);

        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            ovhImage.setVisibility(View.GONE);
        } else {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            ovhImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * タッチセンス操作スイッチ後の表示切替
     */
    private void showKeyCustomizeSwitchingItem() {
        // タッチセンス操作のスイッチを表示する
        if (!touchSensorOperationSwitch.isShown()) {
            touchSensorOperationSwitch.setVisibility(View.VISIBLE);
            touchSensorOperationView.setVisibility(View.VISIBLE);
        }

        // スイッチの状態によって表示の切り替え
        if (touchSensorOperationSwitch.isChecked()) {
            switchOffArea.setVisibility(View.GONE);
            switchOnArea.setVisibility(View.VISIBLE);
            bottomArea.setVisibility(View.VISIBLE);
        } else {
            switchOnArea.setVisibility(View.GONE);
            switchOffArea.setVisibility(View.VISIBLE);
            bottomArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * タッチセンス操作後の表示切替
     */
    private void showKeyCustomizeItem() {
        // タッチセンス操作のスイッチ後の領域
        FrameLayout keyCustomizeSwitchArea = findViewById(R.id.keyCustomizeSwitchArea);
        if (keyCustomizeSwitchArea != null) {
            keyCustomizeSwitchArea.setVisibility(View.VISIBLE);
        }

        // タブの領域
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            LinearLayout keyCustomizeTab = findViewById(R.id.keyCustomizeTab);
            if (keyCustomizeTab != null) {
                keyCustomizeTab.setVisibility(View.VISIBLE);
            }
        }

        // ボタン(初期設定、選択決定)を含む領域
        LinearLayout bottomArea = findViewById(R.id.bottomArea);
        // Looked up again by id; it is the same view as the bottomArea field.
        if (bottomArea != null) {
            bottomArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * タッチセンス動作Viewのクリックリスナ
     */
    private void setTouchSensorOperationViewOnClickListener() {
        touchSensorOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the switch is checked, disabling waits for confirmation; otherwise enabling
                // is sent at once. The switch's checked state is not changed here; it follows the
                // keyEnableSetting observer.
                if (touchSensorOperationSwitch.isChecked()) {
                    // 解除する際に確認ダイアログ表示を行う
                    createSwitchOffDialog();
                } else {
                    // デバイスに送信
                    execToggleChange(true);
                    // スイッチの状態によって表示を切り替え
                    showKeyCustomizeSwitchingItem();
                    // Viewを切り替え
                    changeEditView();
                }

            }
        });
    }

    /**
     * バッテリーステータス監視 左耳/右耳
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver:");
        // LeftEarBattery
        batteryL.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer batteryL) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity batteryL observe onChanged:");

                // Example: batteryL = -1 gives setLBattery(false) and posts false if the left ear
                // was shown; batteryL = 80 posts true only if it was hidden and isSetKeyMapLeft()
                // is true, then gives setLBattery(true). A null value changes nothing.
                if (batteryL != null) {
                    // バッテリーステータス取得結果の監視によるイベント
                    if (batteryL < 0) {
                        // バッテリー残量：-1
                        keyCustomizeManager.setLBattery(false);
                        if (isShowLeft.getValue() != null && isShowLeft.getValue()) {
                            // postValue delivers on the main thread later, so the show observer
                            // runs after this callback, and getValue does not reflect the change
                            // until then.
                            isShowLeft.postValue(false);
                        }
                    } else {
                        // バッテリー残量：0～100
                        if (isShowLeft.getValue() != null && !isShowLeft.getValue()) {
                            // A present ear is shown again only once deviceMmi reports a keymap
                            // for it; otherwise it stays hidden until a later battery update.
                            if(deviceMmi.isSetKeyMapLeft()) {
                                isShowLeft.postValue(true);
                            }
                        }

                        // バッテリー通知があった場合には処理状態を変更
                        keyCustomizeManager.setLBattery(true);
                    }
                }
            }
        });

        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // Same rules as the left ear, applied to the right ear and the right-side manager
            // flags.
            batteryR.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer batteryR) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity batteryR observe onChanged:");

                    if (batteryR != null) {
                        // バッテリーステータス取得結果の監視によるイベント
                        if (batteryR < 0) {
                            // バッテリー残量：-1
                            keyCustomizeManager.setRBattery(false);
                            if (isShowRight.getValue() != null && isShowRight.getValue()) {
                                isShowRight.postValue(false);
                            }
                        } else {
                            // バッテリー残量：0～100
                            if (isShowRight.getValue() != null && !isShowRight.getValue()) {
                                if(deviceMmi.isSetKeyMapRight()) {
                                    isShowRight.postValue(true);
                                }
                            }

                            // バッテリー通知があった場合には処理状態を変更
                            keyCustomizeManager.setRBattery(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 左右ヘッドフォンの表示監視（OVHを含む）
     */
    private void setShowObserver() {
        // For TWS, each ear's visibility redraws its own image; for other types, only isShowLeft
        // is observed and it drives the single OVH image. Every change then re-evaluates the
        // buttons through changeEditView.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            isShowLeft.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isShowLeft) {
                    // isShowLeftの変化を監視し処理を行う
                    if (isShowLeft != null) {
                        changeImage(R.id.touch_sensor_left, isShowLeft, KeyCustomizeManager.Ear.LEFT);
                        changeEditView();
                    }
                }
            });

            isShowRight.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isShowRight) {
                    // isShowRightの変化を監視し処理を行う
                    if (isShowRight != null) {
                        changeImage(R.id.touch_sensor_right, isShowRight, KeyCustomizeManager.Ear.RIGHT);
                        changeEditView();
                    }
                }
            });
        } else {
            isShowLeft.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isShowLeft) {
                    // isShowLeftの変化を監視し処理を行う
                    if (isShowLeft != null) {
                        changeImage(R.id.touch_sensor_ovh, isShowLeft, KeyCustomizeManager.Ear.LEFT);
                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * keyEnableSetting監視
     */
    private void setKeyEnableSettingObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setKeyEnableSettingObserver:");
        keyEnableSetting.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer keyEnableSetting) {
                // keyEnableSettingの変化を監視し処理を行う
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setKeyEnableSettingObserver onChanged Integer:" + keyEnableSetting);

                // Values other than ON and OFF are ignored, and the switch keeps its current
                // state.
                if (keyEnableSetting != null && (DeviceMmiConstants.KEY_ENABLE_OFF.getInt() == keyEnableSetting || DeviceMmiConstants.KEY_ENABLE_ON.getInt() == keyEnableSetting)) {
                    if (DeviceMmiConstants.KEY_ENABLE_ON.getInt() == keyEnableSetting) {
                        // タッチセンス操作有効化
                        touchSensorOperationSwitch.setChecked(true);
                        showKeyCustomizeSwitchingItem();
                        changeEditView();

                    } else if (DeviceMmiConstants.KEY_ENABLE_OFF.getInt() == keyEnableSetting) {
                        // タッチセンス操作無効化
                        touchSensorOperationSwitch.setChecked(false);
                        showKeyCustomizeSwitchingItem();
                        changeEditView();
                    }
                }
            }
        });
    }

    /**
     * バッテリーステータス取得結果(Boolean)の表示切替
     *
     * @param view ImageViewのリソースID
     * @param isShow 表示如何
     * @param ear 左右耳種別
     */
    private void changeImage(int view, boolean isShow, KeyCustomizeManager.Ear ear) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage:");
        // The view id is passed in; the manager picks the drawable from the visibility flag and
        // the ear.
        ImageView imageView = findViewById(view);
        if (imageView != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage() isBattery:" + isShow + " ear:" + ear.toString());
            imageView.setImageResource(keyCustomizeManager.getHeadPhoneImageResourceId(isShow, ear));
        }
    }

    /**
     * Viewの表示を切り替え
     */
    private void changeEditView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton:");

        // ボタンの状態を切り替える
        if (touchSensorOperationSwitch.isChecked()) {
            if (keyCustomizeManager.isEdit()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: true");
                keyCustomizeTwsImageArea.setVisibility(View.GONE);
                keyCustomizeChangeMessageArea.setVisibility(View.VISIBLE);

                initButton.setVisibility(View.GONE);
                decisionButton.setVisibility(View.VISIBLE);
                touchSensorOperationSwitch.setVisibility(View.GONE);
                touchSensorOperationView.setVisibility(View.GONE);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: false");
                keyCustomizeTwsImageArea.setVisibility(View.VISIBLE);
                keyCustomizeChangeMessageArea.setVisibility(View.GONE);
                initButton.setVisibility(View.VISIBLE);
                decisionButton.setVisibility(View.GONE);
                touchSensorOperationSwitch.setVisibility(View.VISIBLE);
                touchSensorOperationView.setVisibility(View.VISIBLE);
            }
        } else {
            initButton.setVisibility(View.GONE);
            decisionButton.setVisibility(View.GONE);
        }
    }

    /**
     * バック用の警告ダイアログ作成処理
     */
    private void createBackWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createBackWarningDialog:");
        // Save calls execSetKeymap and leaves the activity open; Don't Save finishes and drops the
        // edits. Because it is not cancelable, one of the two buttons must be chosen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        alertDialog.setMessage(getString(R.string.id_00841));
        //positive button
        alertDialog.setPositiveButton(R.string.text_dialog_button_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity createBackWarningDialog onClick positiveButton:");
                dialog.cancel();
                // The field is cleared after cancel so onDestroy does not dismiss this dialog
                // again.
                backWarningDialog = null;

                // 登録処理
                execSetKeymap();
            }
        });
        //Negative button
        alertDialog.setNegativeButton(R.string.text_dialog_button_not_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity createBackWarningDialog onClick negativeButton:");
                // Finishing here leaves backWarningDialog set, so onDestroy dismisses it.
                finish();
            }
        });
        alertDialog.setCancelable(false);

        backWarningDialog = alertDialog.create();
        backWarningDialog.show();
    }

    /**
     * 初期設定用の警告ダイアログ作成処理
     */
    private void createInitWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createInitWarningDialog:");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // OK resets the keymaps of the ears currently shown and then sets the manager's init flags
        // for those same ears.
        alertDialog.setMessage(getString(R.string.id_00992));
        // Positive button
        alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity createInitWarningDialog onClick positiveButton:");
                // 初期化処理のみ行う
                execInitKeymap();

                // 初期設定フラグ設定
                if (keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()) {
                    keyCustomizeManager.setIsInitSettingLeftFlg(true);
                }

                if (keyCustomizeManager.getIsShowRight().getValue() != null && keyCustomizeManager.getIsShowRight().getValue()) {
                    keyCustomizeManager.setIsInitSettingRightFlg(true);
                }

            }
        });
        //Negative button
        alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity createInitWarningDialog onClick negativeButton:");
                dialog.cancel();
                initWarningDialog = null;
            }
        });
        alertDialog.setCancelable(false);

        initWarningDialog = alertDialog.create();
        initWarningDialog.show();
    }

    /**
     * タッチセンス操作無効後の確認ダイアログ
     */
    private void createSwitchOffDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createSwitchOffDialog:");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // メッセージの設定
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            alertDialog.setMessage(
                    getString(R.string.dialog_title_touch_sensor_enable) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                            getString(R.string.key_customize_disable_message1) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                            getString(R.string.key_customize_disable_message2)
            );
        } else {
            alertDialog.setMessage(
                    getString(R.string.dialog_title_touch_sensor_enable) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                            getString(R.string.key_customize_disable_message1_ovh)
            );
        }

        alertDialog.setCancelable(false);

        // Negative button
        alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyCustomizeActivity onCheckedChanged onClick NegativeButton");

                // ステータスの戻し処理
                touchSensorOperationSwitch.setChecked(true);

                switchOffDialog = null;
            }});

        // Positive button
        alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyCustomizeActivity onCheckedChanged onClick PositiveButton");

                // デバイスに送信
                execToggleChange(false);
                // スイッチの状態によって表示を切り替え
                showKeyCustomizeSwitchingItem();
                // Viewを切り替え
                changeEditView();

                switchOffDialog = null;
            }});

        switchOffDialog = alertDialog.create();
        switchOffDialog.show();
    }

    /**
     * 初期値セット
     */
    private void execInitKeymap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity execInitKeymap:");

        // 左耳
        if (keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()) {
            // 左耳に初期値をセットする
            deviceMmi.initKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
        }

        // 右耳
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            if (keyCustomizeManager.getIsShowRight().getValue() != null && keyCustomizeManager.getIsShowRight().getValue()) {
                // 右耳に初期値をセットする
                deviceMmi.initKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
            }
        }
    }

    /**
     * 機能設定登録ボタン押下時処理
     */
    private void execSetKeymap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeActivity execSetKeymap:");

        // For TWS, each shown ear gets music, incoming-call and talking Keymaps built by the
        // manager for that device side, sent together, followed by a setting flag. When no ear is
        // shown, nothing is sent and no flag is set.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // 左
            if (keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()) {
                DeviceMmiConstants device = DeviceMmiConstants.DEVICE_LEFT;
                Keymap musicFeaturesFragmentKeymap = keyCustomizeManager.createMusicFeatures(device);
                Keymap incomingCallFragmentKeymap = keyCustomizeManager.createIncomingCall(device);
                Keymap talkingFragmentKeymap = keyCustomizeManager.createTalking(device);

                deviceMmi.setKeymap(device.getInt(), musicFeaturesFragmentKeymap, incomingCallFragmentKeymap, talkingFragmentKeymap);

                keyCustomizeManager.setIsSettingLeftFlg(true);
            }

            // 右
            if (keyCustomizeManager.getIsShowRight().getValue() != null && keyCustomizeManager.getIsShowRight().getValue()) {
                DeviceMmiConstants device = DeviceMmiConstants.DEVICE_RIGHT;
                Keymap musicFeaturesFragmentKeymap = keyCustomizeManager.createMusicFeatures(device);
                Keymap incomingCallFragmentKeymap = keyCustomizeManager.createIncomingCall(device);
                Keymap talkingFragmentKeymap = keyCustomizeManager.createTalking(device);

                deviceMmi.setKeymap(device.getInt(), musicFeaturesFragmentKeymap, incomingCallFragmentKeymap, talkingFragmentKeymap);

                keyCustomizeManager.setIsSettingRightFlg(true);
            }

        } else {
            // 左(OVH)
            if (keyCustomizeManager.getIsShowLeft().getValue() != null && keyCustomizeManager.getIsShowLeft().getValue()) {
                // OVHの場合、ここでKeymapを取得
                Keymap musicFeaturesFragmentKeymap = keyCustomizeManager.createMusicFeaturesOvh();
                Keymap incomingCallFragmentKeymap = deviceMmi.getIncomingCallLeft().getValue();
                Keymap talkingFragmentKeymap = deviceMmi.getTalkingLeft().getValue();

                deviceMmi.setKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt(),
                        musicFeaturesFragmentKeymap,
                        incomingCallFragmentKeymap,
                        talkingFragmentKeymap);

                keyCustomizeManager.setIsSettingLeftFlg(true);
            }
        }
    }

    /**
     * タッチセンス操作有効/無効切り替え
     *
     * @param  enable 有効/無効
     */
    private void execToggleChange(boolean enable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyCustomizeActivity execToggleChange");
        // Maps the boolean to the device constant and sends it; nothing is sent when deviceMmi is
        // null.
        if (deviceMmi != null) {
            // タッチセンス操作の有効/無効を送信
            deviceMmi.setKeyEnableSettingLib(getKeyEnableSettingConstants(enable));
        }
    }

    /**
     * 有効/無効に対応するタッチセンス操作設定値の取得
     *
     * @param  enable 有効/無効
     * @return タッチセンス操作
     */
    private DeviceMmiConstants getKeyEnableSettingConstants(boolean enable) {
        // Defaults to OFF, so only true yields KEY_ENABLE_ON.
        DeviceMmiConstants ret = DeviceMmiConstants.KEY_ENABLE_OFF;
        if (enable) {
            ret = DeviceMmiConstants.KEY_ENABLE_ON;
        }

        return ret;
    }

    // 改行コード
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
}
