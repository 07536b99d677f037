/*
 * Lists the paired Bluetooth devices whose names map to a known model and offers buttons to start
 * pairing or open the find-headphone screen, or hands over to SelectDeviceActivityZui when
 * Constants.isUiImprovement() is set. onCreate wires the buttons and adjusts the view state stored
 * in DataStore. onResume registers the A2DP listener, rebuilds the list through refreshView and
 * handles any pending TroubleInfoManager boot type by showing its dialog or a browser page. When
 * the user asks for content, a pre-signed URL request goes to LogStorage; the answer arrives in
 * onResponse, which loads the content and opens TroubleSelectActivity, whose cancel result comes
 * back in onActivityResult.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.SettingsActivity;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.TroubleAwsManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.SelectDeviceAdapter;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.FindMeActivity;
import com.zennolor.audioconnect.ui.view.StartPairingActivity;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.TwiceClickStopper;

import java.util.ArrayList;

public class SelectDeviceActivity extends BaseActivity implements LogStorageListener {

    //************************* Constant **********************//
    public static final String ACTION_FROM_SETTING = "ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING";
    /**
     * Intent action string; ACTION_FROM_SETTING above is read as a boolean extra key, not compared
     * with the intent action.
     */
    public static final String ACTION_UPDATE = "ACTION.SELECT.DEVICE.ACTIVITY.UPDATE";
    /**
     * When the launching intent carries this action, onCreate shows a non-cancelable error dialog
     * after the screen is set up.
     */
    public static final String ACTION_CANCEL_FOTA_FAIL_SAFE = "ACTION.SELECT.DEVICE.ACTIVITY.ACTION_CANCEL_FOTA_FAIL_SAFE";

    //************************* Widget **********************//
    private Button btn_add_device;
    /**
     * Shown only when a registered device maps to a model in Constants.DeviceModelListTws(); see
     * changeSearchHeadphoneButtonVisible.
     */
    private Button btn_find_device;
    /**
     * Created in onCreate after the button listeners are set; onDestroy dereferences it, so
     * onCreate must reach that point before the activity is destroyed.
     */
    private DataStore dataStore;

    //************************* View **********************//
    private SelectDeviceAdapter mAdapter;
    /**
     * Rebuilt from scratch on every refreshView; entry i matches modelList entry i, because the
     * loop adds to both lists together.
     */
    private ArrayList<BluetoothDeviceInfo> mDataset = new ArrayList<BluetoothDeviceInfo>();
    private RecyclerView mRecyclerView = null;
    /**
     * Built in the field initializer with the activity as context and reused by each refreshView
     * call, which sets it on the RecyclerView again.
     */
    private LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

    /**
     * Guards both buttons against a second tap starting a second activity; it is re-armed by
     * reset() in onStop and in refreshView.
     */
    public TwiceClickStopper toNext = new TwiceClickStopper();

    /**
     * Captured from DataStore before onCreate changes the stored state, so it keeps the state the
     * app was in when this screen opened.
     */
    private ViewState.ViewStateEnum oldViewState = ViewState.ViewStateEnum.STATE_NONE;

    //************************* Life Cycle **********************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        // finish() only asks for the activity to close; the rest of onCreate still runs, so the
        // layout and listeners are set up before it goes away.
        if (getIntent().getBooleanExtra("BACK_FROM_SELECT", false)) {
            finish();
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity onCreate.");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        btn_add_device = (Button) findViewById(R.id.btn_add_device);
        btn_find_device = (Button) findViewById(R.id.btn_find_device);
        btn_add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from checkAndSet means a tap has already been accepted since the
                // last reset, so this tap is ignored.
                if (!toNext.checkAndSet()) {
                    return;
                }
                Intent nextIntent = new Intent(SelectDeviceActivity.this, StartPairingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set on both button intents, and the "FROM_SELECT"
                // extra tells StartPairingActivity it was opened from this list.
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nextIntent.putExtra("FROM_SELECT", true);
                startActivityAssumedAsync(nextIntent, SelectDeviceActivity.this);
            }
        });
        btn_find_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toNext.checkAndSet()) {
                    return;
                }
                Intent nextIntent = new Intent(SelectDeviceActivity.this, FindMeActivity.class);
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(nextIntent, SelectDeviceActivity.this);
            }
        });
        dataStore = new DataStore(this);
        // getViewState() returns an int id; getViewStateEnum maps it back to the enum before any
        // of the setViewState calls below change it.
        oldViewState = ViewState.ViewStateEnum.getViewStateEnum(dataStore.getViewState());
        // The newer UI replaces this activity: CLEAR_TASK drops the current task and the early
        // return skips the view-state update, the button layout and the FOTA dialog below.
        if (Constants.isUiImprovement()) {
            Intent intent = new Intent(this, SelectDeviceActivityZui.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME", false);
            startActivityAssumedAsync(intent, this);
            finish();
            return;
        }
        // STATE_UPDATE is always replaced by STATE_SELECT_DEVICE; any other state is replaced only
        // when the screen was not opened from settings, so a visit from settings keeps the stored
        // state.
        if(dataStore.getViewState() == ViewState.ViewStateEnum.STATE_UPDATE.getId()) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
        }
        else if (!getIntent().getBooleanExtra(ACTION_FROM_SETTING, false)) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
        }
        // Passing null makes isContainTwsInRegistered fetch the paired devices itself, so the
        // button layout is right before the first refreshView in onResume.
        changeSearchHeadphoneButtonVisible(isContainTwsInRegistered(null));
        if (ACTION_CANCEL_FOTA_FAIL_SAFE.equals(getIntent().getAction())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: show cancelFota error dialog.");
            showCancelFotaErrorDialog();
        }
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
        // The listener is registered on every resume, keyed by this class's simple name, so a
        // later registration under the same key takes the place of an earlier one.
        setSelectDeviceBtA2dpListener();
        refreshView();

        // Each boot type is reset to NONE before its dialog or page is shown, so the next onResume
        // does not show it again; for TROUBLE_SELECT the reset happens even when the content path
        // is empty, and then nothing is shown.
        if (TroubleInfoManager.BootType.TROUBLE_SELECT.equals(TroubleInfoManager.getInstance().getBootType())) {
            final String contentPath = TroubleInfoManager.getInstance().getContentPath();
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            // contentPath is read into a final local before the boot type is cleared, because the
            // dialog listeners below run later and still need it.
            if (contentPath != null && !contentPath.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TroubleInfoManager.getInstance().showOkomariConfirmDialog(
                                SelectDeviceActivity.this,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The first listener passes 1 to startLogUploadTrouble;
                                        // the second passes 2, and the third and the cancel
                                        // listener pass 0.
                                        startLogUploadTrouble(1);
                                        dialog.dismiss();
                                        // The evaluation dialog appears only when both the review
                                        // flag and DataStore's evaluation setting are true; every
                                        // other combination ends in the thanks toast.
                                        if (TroubleInfoManager.getInstance().getReviewFAQFlag()) {
                                            if (dataStore.getEvaluationInduction()) {
                                                TroubleInfoManager.getInstance().showEvaluationInductionDialog(
                                                        SelectDeviceActivity.this,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                TroubleInfoManager.getInstance().appReviewFlow(SelectDeviceActivity.this);
                                                            }
                                                        },
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                                            }
                                                        });
                                            } else {
                                                TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                            }
                                        } else {
                                            TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startLogUploadTrouble(2);
                                        TroubleInfoManager.getInstance().initializeLogStorage();
                                        // The listener is registered before the request is sent,
                                        // so onResponse can receive the answer; onResponse removes
                                        // it once it has handled the response.
                                        LogStorage.getInstance().setListener(SelectDeviceActivity.this);
                                        mProgressDialog = new AlertDialog.Builder(SelectDeviceActivity.this)
                                                .setView(R.layout.dialog_info_get)
                                                .setCancelable(false)
                                                .create();
                                        mProgressDialog.show();
                                        // infoGetTimer is started together with the non-cancelable
                                        // progress dialog; onResponse calls releaseInfoGetTimer
                                        // and clears the content data when it returns false.
                                        infoGetTimer(SelectDeviceActivity.this);

                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: logstorage_requestPreSignedURL:" + contentPath);
                                        // Sent with REQUEST_OKOMARIGOTO, the only request code
                                        // onResponse acts on; the content path identifies what the
                                        // pre-signed URL is for.
                                        LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, contentPath);

                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startLogUploadTrouble(0);
                                        dialog.dismiss();
                                        TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        startLogUploadTrouble(0);
                                        dialog.dismiss();
                                        TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                    }
                                });
                    }
                });
            }
        } else if (TroubleInfoManager.BootType.CONFIRM_SOLVED.equals(TroubleInfoManager.getInstance().getBootType())) {
            // Log storage is reset and the matching notification is removed before the dialog is
            // shown, so the notification does not remain after the user has answered.
            TroubleInfoManager.getInstance().initializeLogStorage();
            // 通知の削除
            new NotificationManager().deleteNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());

            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            TroubleInfoManager.getInstance().showConfirmSolvedDialog(
                    SelectDeviceActivity.this,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The first listener reports true and the second false to
                            // startLogUploadResolve; the thanks toast after the first depends on
                            // DataStore's toast setting.
                            startLogUploadResolve(true);
                            dialog.dismiss();
                            if (dataStore.getToastDisplay()) {
                                TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startLogUploadResolve(false);
                            dialog.dismiss();
                            TroubleInfoManager.getInstance().showApologyDialog(
                                    SelectDeviceActivity.this,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The support page opens only when the URI is neither
                                            // null nor empty; otherwise the apology dialog just
                                            // closes.
                                            String url = TroubleInfoManager.getInstance().getSupportUri();
                                            if (url != null && !"".equals(url)) {
                                                Uri uri = Uri.parse(url);
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                try {
                                                    // ActivityNotFoundException is thrown when no app
                                                    // can handle ACTION_VIEW for the URI; the fallback
                                                    // dialog then tells the user no browser was found.
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    // 「ブラウザが見つかりません」
                                                    new AlertDialog.Builder(SelectDeviceActivity.this)
                                                            .setMessage(R.string.text_no_browser)
                                                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    dialog.dismiss();
                                                                    if (dataStore.getToastDisplay()) {
                                                                        TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                                                    }
                                                                }
                                                            }).setCancelable(false).show();
                                                }
                                            }
                                            // Runs on both paths, so the apology dialog closes
                                            // whether the browser opened or the fallback dialog
                                            // took its place.
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            if (dataStore.getToastDisplay()) {
                                                TroubleInfoManager.getInstance().showThanksToast(SelectDeviceActivity.this);
                                            }
                                        }
                                    });
                        }
                    });
        } else if (TroubleInfoManager.BootType.NOTICE.equals(TroubleInfoManager.getInstance().getBootType())) {
            // URLを取得
            String url = TroubleAwsManager.getInstance().getInfoUrl(TroubleInfoManager.getInstance().getContentPath());

            // Cleared before the browser starts so the NOTICE page is opened only once, even
            // though leaving for the browser will trigger onResume again on return.
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            // The URL comes from TroubleAwsManager for the stored content path; an empty or null
            // result opens nothing.
            if (url != null && !"".equals(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 「ブラウザが見つかりません」
                    new AlertDialog.Builder(SelectDeviceActivity.this)
                            .setMessage(R.string.text_no_browser)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        // Closes the progress dialog whenever the screen leaves the foreground, so it is not left
        // open if the user navigates away while the content request is still pending.
        progressDialogClose();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
        // Re-arms the buttons so that after the launched activity returns, a tap is accepted
        // again.
        toNext.reset();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        // Clears the current update device and the after-firmware-update flag whenever this screen
        // is destroyed, so neither value carries over to the next visit.
        dataStore.setCurrentUpdateDevice("");
        DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);
        super.onDestroy();
    }

    //************************* Private Method **********************//
    // ***** refreshView ***** //
    private void refreshView() {
        // Called from onResume and from both A2DP callbacks, so the list always reflects the
        // latest paired devices.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity refreshView.");
        toNext.reset();
        
        // Iterates over a copy, so the loop is not affected by changes to the manager's list while
        // it runs.
        ArrayList<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>(DeviceManager.getInstance().getPairingBluetoothDevices());
        mDataset = new ArrayList<>();
        modelList = new ArrayList<>();

        // Constants.getDeviceModelTech で機種が判定できたデバイスのみ、最大10台までをリストに追加する
        // only the devices whose model is returned by Constants.getDeviceModelTech are listed, up to 10 devices
        for (BluetoothDeviceInfo bluetoothDeviceInfo : devices) {
            // Devices whose name maps to no model are skipped and count neither toward the cap nor
            // in modelList.
            Constants.DeviceModel deviceModel = Constants.getDeviceModelTech(bluetoothDeviceInfo.getBluetoothDevice().getName());
            if (deviceModel == null) {
                // nullの場合は次のループ(null is next loop)
                continue;
            }
            modelList.add(deviceModel.getModelName());
            mDataset.add(bluetoothDeviceInfo);
            // For example, with 14 paired devices of which 3 have unknown names, the loop stops
            // once the 10th known device is added, and the remaining one is not listed.
            if (mDataset.size() >= 10) {
                break;
            }
        }
        // A new adapter is created on every refresh instead of updating the old one, because
        // mDataset is replaced by a new list each time.
        mAdapter = new SelectDeviceAdapter(mDataset, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        if (mDataset.size() != 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(this.getDrawable(R.drawable.list_devide_line));
            // Existing decorations are removed first; without this, every refresh would add
            // another divider and the lines would stack.
            while (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
            mRecyclerView.addItemDecoration(itemDecoration);
            mAdapter.notifyDataSetChanged();
            // The full paired list, not the capped mDataset, is checked, so a true wireless stereo
            // device past the tenth entry still shows the find button.
            changeSearchHeadphoneButtonVisible(isContainTwsInRegistered(devices));
        } else {
            mAdapter.notifyDataSetChanged();
            // With no recognised devices, the find button is hidden without checking for true
            // wireless stereo models.
            changeSearchHeadphoneButtonVisible(false);
        }
    }

    // バックキーで前の画面に戻る処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the screen was opened from settings; otherwise the
        // default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && getIntent().getBooleanExtra(ACTION_FROM_SETTING, false)) {
            Intent settingIntent = new Intent(this, SettingsActivity.class);
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            settingIntent.putExtra("BACK_FROM_SELECT", true);
            // CLEAR_TOP brings back the existing SettingsActivity, and the device address this
            // screen received is forwarded unchanged, possibly as null.
            settingIntent.putExtra("DEVICE_ADDRESS", getIntent().getStringExtra("DEVICE_ADDRESS"));
            startActivityAssumedAsync(settingIntent, this);
            finish();
            // Returning true consumes the key event so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trueワイヤレスステレオ機器が登録済みかを返す
     * is registered True wireless stereo devices.
     * @param pairingBluetoothDevices nullの場合はペアリング済みのデバイスを対象に判定を行う
     * @return Trueワイヤレスステレオ機器が登録されていればtrue、登録されていなければfalse
     */
    private boolean isContainTwsInRegistered(ArrayList<BluetoothDeviceInfo> pairingBluetoothDevices) {
        // A null argument makes the method read the paired devices from DeviceManager, as onCreate
        // does; refreshView passes its own copy.
        if (pairingBluetoothDevices == null) {
            pairingBluetoothDevices = new ArrayList<BluetoothDeviceInfo>(DeviceManager.getInstance().getPairingBluetoothDevices());
        }
        for (BluetoothDeviceInfo info : pairingBluetoothDevices) {
            Constants.DeviceModel deviceModel = Constants.getDeviceModelTech(info.getBluetoothDevice().getName());
            if (deviceModel == null) {
                continue;
            }
            // Returns at the first device whose model is in the true wireless stereo list; an
            // empty list or one with only unknown names returns false.
            if (Constants.DeviceModelListTws().contains(deviceModel)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity isContainTwsInRegistered returned true, so appeared search headphone button.");
                return true;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity isContainTwsInRegistered returned false, so disappeared search headphone button.");
        return false;
    }

    private void changeSearchHeadphoneButtonVisible(boolean trueWirelessStereoIsContainedInRegisteredDevices) {

        // Visible find button: the add button gets the outside margin at its start and the
        // interval margin at its end, so the two buttons sit side by side.
        if (trueWirelessStereoIsContainedInRegisteredDevices) {
            btn_find_device.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = btn_add_device.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(getResources().getDimensionPixelSize(R.dimen.margin_button_outside));
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(getResources().getDimensionPixelSize(R.dimen.margin_button_interval));
            // The changed params are assigned back, so the new margins are applied to the view.
            btn_add_device.setLayoutParams(params);
        } else {
            btn_find_device.setVisibility(View.GONE);
            // Hidden find button: the add button gets the same margin on both sides.
            ViewGroup.LayoutParams params = btn_add_device.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(getResources().getDimensionPixelSize(R.dimen.margin_selectdevice_button));
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(getResources().getDimensionPixelSize(R.dimen.margin_selectdevice_button));
            btn_add_device.setLayoutParams(params);
        }
    }

    /**
     * Both callbacks rebuild the list first, so the screen reflects the connection change even
     * when no navigation follows.
     */
    private void setSelectDeviceBtA2dpListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity setSelectDeviceBtA2dpListener:");
        BluetoothStateReceiver.BluetoothA2dpListener btA2dpListener = new BluetoothStateReceiver.BluetoothA2dpListener() {
            @Override
            public void btA2dpOn(BluetoothDevice bluetoothDevice) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity btA2dpOn:");
                refreshView();

                // The state is read at callback time, not captured at registration, so changes
                // made by other screens are seen here.
                int viewState = dataStore.getViewState();
                // A connection moves to the connected view only in STATE_SELECT_DEVICE or
                // STATE_CONNECT_DEVICE; with STATE_UPDATE stored, for example, the event only
                // refreshes the list.
                if (viewState != ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId() && viewState != ViewState.ViewStateEnum.STATE_CONNECT_DEVICE.getId()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity btA2dpOn Listen, but ViewSate was :" + viewState);
                    return;
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity btA2dpOn Listen.");

                moveToConnectedView(bluetoothDevice);
            }

            @Override
            public void btA2dpOff(BluetoothDevice bluetoothDevice) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity btA2dpOff:");
                refreshView();

                // reviewSelectDevice runs only when isDisconnectConnectingDevice returns true for
                // the disconnected device; any other disconnect just refreshes the list.
                if (isDisconnectConnectingDevice(bluetoothDevice)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity btA2dpOff: executed reviewSelectDevice.");
                    reviewSelectDevice();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivity btA2dpOff: no execute.");
                }
            }
        };
        // The class's simple name is passed as the key, tying this listener to this screen.
        BluetoothStateReceiver.setBtA2dpListener(btA2dpListener, SelectDeviceActivity.class.getSimpleName());
    }

    private void showCancelFotaErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showCancelFotaErrorDialog:");
        // A null positive listener lets the OK button just close the dialog, and
        // setCancelable(false) blocks closing it with back.
        new AlertDialog.Builder(this)
                .setMessage(R.string.voice_language_transfer_error_message)
                .setPositiveButton(R.string.button_ok, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Created with no looper argument during construction, so it is bound to the thread that
     * builds the activity.
     */
    private final Handler handler = new Handler();

    //*********************** LogStorageListener ********************//
    // ***** onResponse ***** //
    @Override
    public void onResponse(final LogStorage.REQUEST_CODE requestCode, int responseCode, final String responseMessage) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + requestCode.toString() + ":" + responseCode);
        // Responses for any other request code are ignored and leave this activity registered as
        // the listener.
        if (!LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO.equals(requestCode)) {
            return;
        }

        // An empty content path means the response was already handled; the path is cleared right
        // after, so a second response for the same request returns here.
        if (TroubleInfoManager.getInstance().getContentPath().equals("")) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:getContentPath");
            return;
        }
        TroubleInfoManager.getInstance().setContentPath("");

        // コンテンツデータを取得する
        try {
            // responseMessage is passed to getHttp to fetch the content, and a failure in fetching
            // or parsing leaves the content data null instead of throwing.
            String content = TroubleInfoManager.getInstance().getHttp(responseMessage);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + content);
            TroubleInfoManager.getInstance().setContentData(TroubleInfoManager.getInstance().parseOkomariContentsModel(content, this));
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:failed parseSignedURLModel");
            TroubleInfoManager.getInstance().setContentData(null);
        }

        // タイマー解除
        if (!releaseInfoGetTimer()) {
            // A false result from releaseInfoGetTimer also clears the content data, even if
            // parsing succeeded.
            TroubleInfoManager.getInstance().setContentData(null);
        }

        // ダイアログ消去
        progressDialogClose();

        // TroubleSelectActivity is opened even when the content data is null; VERSION and MODELID
        // are empty, and MODELLIST carries the model names gathered by the last refreshView.
        Intent nextIntent = new Intent(this, TroubleSelectActivity.class);
        nextIntent.putExtra("trouble_content", responseMessage);
        nextIntent.putExtra("VERSION", "");
        nextIntent.putExtra("MODELID", "");
        nextIntent.putExtra("TOKEN", dataStore.getDeviceToken());
        // modelList has one name per listed device, in list order, and at most 10 entries because
        // of the cap in refreshView.
        nextIntent.putStringArrayListExtra("MODELLIST", modelList);
        nextIntent.putExtra("toast_display", true);
        startActivityForResult(nextIntent, TroubleInfoManager.REQUEST_OKOMARISELECT);
        // The listener is removed after the next screen has been started, so later LogStorage
        // responses no longer reach this activity.
        LogStorage.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a canceled result from TroubleSelectActivity shows the thanks toast; other results
        // and request codes are ignored here.
        if (requestCode == TroubleInfoManager.REQUEST_OKOMARISELECT && resultCode == RESULT_CANCELED) {
            TroubleInfoManager.getInstance().showThanksToast(this);
        }
    }
}
