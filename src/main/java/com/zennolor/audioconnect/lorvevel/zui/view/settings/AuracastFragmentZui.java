/*
 * Runs a screen that scans for broadcast audio sources through the device MMI, lets the user pick
 * one source and one of its subgroups, and follows the link until audio streams. Two inputs feed a
 * four-state machine (idle, scanning, selecting, streaming): user clicks, and byte-array events
 * that DeviceMmi publishes on LiveData channels. The machine is held in auracastState and is
 * changed only by updateState. Two lists share the sources: scannedList backs the list view, and
 * selectedList holds the entry being connected or streamed, read at index 0; two helpers move an
 * entry between them. Two Handler timers limit how long the select phase may take and resend the
 * play request.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AuracastSource;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class AuracastFragmentZui extends Fragment {

    /**
     * Taken from DeviceManager in onCreate; every request to the firmware goes through it, and
     * initListener observes its LiveData channels.
     */
    private DeviceMmi deviceMmi;
    /**
     * Created in onActivityCreated; in this class it is used only to count connect, subgroup and
     * disconnect actions through incrementNumberOfAuracast.
     */
    private DataStore dataStore;
    /**
     * Set in onActivityCreated; the back-press callback finishes this activity.
     */
    private BaseActivity baseActivity;

    // View
    private TextView            textSelectedName;
    /**
     * Visible only when the selected source has connect state 3 and subgroup_num is above 1;
     * tapping it opens the subgroup dialog.
     */
    private ImageView           imageSubgroupMenu;
    /**
     * Shown once the selected source reaches connect state 3; tapping it, like tapping the name,
     * disconnects through eventClickSelectList.
     */
    private ImageView           imageConnected;
    /**
     * Shown while a source is selected but has not reached connect state 3.
     */
    private ProgressBar         progressConnecting;
    private ListView            scannedListView;
    private Button              buttonScanStart;
    private ProgressBar         progressScanning;
    /**
     * Wraps scannedList itself, so each edit to that list is followed by notifyDataSetChanged to
     * redraw the rows.
     */
    private AuracastSourceAdapterZui scannedListAdapter;
    /**
     * Kept after show() so that onPause can dismiss a dialog that is still open.
     */
    private AlertDialog         subgroupListDialog;

    // State Control
    private final int AURACAST_STATE_IDLE        = 0;
    /**
     * Values for auracastState; getStateName turns them into words for the log, and updateState
     * shows the scan progress only for SCANNING.
     */
    private final int AURACAST_STATE_SCANNING    = 1;
    private final int AURACAST_STATE_SELECTING   = 2;
    private final int AURACAST_STATE_STREAMING   = 3;

    /**
     * Arguments for leaudioScanSourceToLib; STOP ends a scan and START begins one.
     */
    private final byte AURACAST_SCAN_STOP        = 0x00;
    private final byte AURACAST_SCAN_START       = 0x03;

    /**
     * Started when a source is picked and stopped by eventReceiveCodeInd; if it fires first,
     * showConnectErrorDialog abandons the selection.
     */
    private final int AURACAST_TIMER_SELECT_TIME = 10 * 1000;   //請求情報受信待ちタイムアウト　10秒
    /**
     * The first play request goes out at once and each later one 2000 ms after the previous one;
     * with 5 retries requests go out at 0, 2, 4, 6 and 8 s, and the error dialog appears at 10 s.
     */
    private final int AURACAST_TIMER_PLAY_TIME   = 2 * 1000;    //PlayBIS請求時間間隔　　　　　　2秒
    private final int AURACAST_TIMER_PLAY_RETRY  = 5;           //PlayBISリトライ回数           5回

    // Objects
    private final ArrayList<AuracastSource> selectedList = new ArrayList<>();   //通信確立中のデータ
    /**
     * analyseScanReport keeps only one entry per Bluetooth address across both lists.
     */
    private final ArrayList<AuracastSource> scannedList  = new ArrayList<>();   //表示用スキャンデータ

    // SelectTimer
    private Handler   selectTimerHandler;
    private Runnable  selectTimerRunnable;
    /**
     * Set true by showSubgroupListDialog and false by a row click or by cancel; onPause reads it
     * to close a dialog left open.
     */
    private boolean   isSubgroupListDialogShowing = false;
    /**
     * Lets stopSelectTimer do nothing before any start, when the handler is still null. The
     * runnable also checks it at fire time.
     */
    private boolean   isSelectTimerRunning = false;

    // PlayTimer
    private Handler   playTimerHandler;
    private Runnable  playTimerRunnable;
    private boolean   isPlayTimerRunning = false;
    /**
     * Reset to 0 by startPlayTimer and raised once per timer tick.
     */
    private int       playTimerCount = 0;

    // Variables
    private int             auracastState = AURACAST_STATE_IDLE;
    /**
     * Number of subgroups parsed by analyseSelectReport, from 0 to 4. A value of 1 skips the
     * dialog, and a value above 1 adds suffixes to names and shows the subgroup menu.
     */
    private byte            subgroup_num = 0;
    /**
     * Subgroup sent with each leaudioPlayBisToLib. It is taken from subgroup_idxs on a user
     * choice, or from byte 7 of a successful play indication.
     */
    private byte            subgroup_idx = 0;
    /**
     * Four fixed slots; only the first subgroup_num entries belong to the current report, and
     * later slots keep older values.
     */
    private final byte[]    subgroup_idxs = new byte[4];
    /**
     * Set from byte 6 of the code indication; when true, the password fragment opens instead of
     * the play timer.
     */
    private boolean         encryption = false;
    /**
     * Plain name of the selected source; it is the base for the suffixed names and is put back
     * when the source returns to scannedList.
     */
    private String          selectedListName = null;
    /**
     * Text shown in textSelectedName.
     */
    private String          selectedListNameWithIdx = null;
    /**
     * Set true just before the password fragment replaces this one, so that the onPause it causes
     * leaves the selection alone. It is cleared in onCreateView and before opening the information
     * screen.
     */
    private Boolean         keepAuracastScreen = false;

    /**
     * Channels from deviceMmi, each cleared and observed in initListener.
     */
    protected MutableLiveData<byte[]> leaudioScanSource;
    protected MutableLiveData<byte[]> leaudioSelectSource;
    protected MutableLiveData<byte[]> leaudioPlayBis;
    protected MutableLiveData<byte[]> leaudioStopBis;
    protected MutableLiveData<byte[]> leaudioBisReset;
    protected MutableLiveData<byte[]> leaudioSetCode;
    protected MutableLiveData<byte[]> leaudioGetBisState;

    // ================================
    // Initialize
    // ================================
    public AuracastFragmentZui() {
        // Required empty public constructor
    }

    public static AuracastFragmentZui newInstance() {
        return new AuracastFragmentZui();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);
        
        // initListener clears the channels before the BIS state is requested. The reply therefore
        // cannot be wiped by that clearing, and it reaches eventReceiveBisStateCfm once the
        // fragment starts.
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        //Listener初期化
        this.initListener();

        //Firmwareで現在のBis状態を取得し復帰させる
        deviceMmi.leaudioGetBisStateToLib();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onCreateView:");

        // Reset whenever the view is rebuilt, for example on returning from the password screen
        // through the back stack, so later pauses reset normally again.
        setHasOptionsMenu(true);
        keepAuracastScreen = false;
        return inflater.inflate(R.layout.fragment_auracast_zui, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onViewCreated:");

        super.onViewCreated(view, savedInstanceState);
        //Selected LinearLayout
        textSelectedName = view.findViewById(R.id.textSelectedName);
        imageSubgroupMenu = view.findViewById(R.id.imageSubgroupMenu);
        imageConnected = view.findViewById(R.id.imageConnected);
        progressConnecting = view.findViewById(R.id.progressConnecting);

        //Scanned ListView
        scannedListView = view.findViewById(R.id.auracastScannedList);

        //Scan LinearLayout
        buttonScanStart = view.findViewById(R.id.buttonScanStart);
        progressScanning = view.findViewById(R.id.progressScanning);

        //View初期化
        updateSelectedListView();
        // A new adapter is built on each view creation, but it shares the same scannedList field,
        // so entries found before survive a view rebuild.
        scannedListAdapter = new AuracastSourceAdapterZui(getContext(), scannedList);
        scannedListView.setAdapter(scannedListAdapter);

        //ClickListner
        scannedListView.setOnItemClickListener((parent, view1, position, id) -> eventClickScanList(position));
        imageSubgroupMenu.setOnClickListener(v -> eventClickSubgroupMenu());
        // Tapping either the name or the connected icon disconnects the current source.
        imageConnected.setOnClickListener(v -> eventClickSelectList());
        textSelectedName.setOnClickListener(v -> eventClickSelectList());
        buttonScanStart.setOnClickListener(v -> eventClickScanStart());

        // Shows the idle look; auracastState itself is not reset here, and the next updateState
        // call restyles the button.
        buttonScanStart.setVisibility(View.VISIBLE);
        progressScanning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The callback is added with this fragment as lifecycle owner, so AndroidX removes it when
        // the fragment is destroyed.
        baseActivity = (BaseActivity) getActivity();
        dataStore = new DataStore(getContext());
        setOnBackPressedCallBack();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_infomation, menu);
        menu.findItem(R.id.item_infomation).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = false;
        // Returns true only for the information item, and clears keepAuracastScreen so that the
        // pause caused by the replacement resets a scan or selection in progress.
        if(R.id.item_infomation == item.getItemId()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    this.getClass().getSimpleName() + " onOptionsItemSelected item_information:");
            keepAuracastScreen = false;
            gotoAurastInformationFragment();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onStart:");

        super.onStart();
        // Sets the action bar title only when the host is a SettingBaseActivityZui.
        if ((getActivity() instanceof SettingBaseActivityZui)) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.id_03015);
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onResume:");

        super.onResume();
        // Also writes the same title into the activity's tvTitle view.
        SettingBaseActivityZui settingBaseActivityZui = (SettingBaseActivityZui) getActivity();
        if (settingBaseActivityZui != null) {
            TextView tvTitle = settingBaseActivityZui.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.id_03015);
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onPause:");

        super.onPause();
        // Skipped while the password screen is open, so the selection waits there. In the IDLE and
        // STREAMING states nothing is undone, so a running stream keeps playing after the user
        // leaves.
        if (!keepAuracastScreen) {
            if ((auracastState == AURACAST_STATE_SELECTING)&&(isSubgroupListDialogShowing)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " onPause: isSubgroupListDialogShowing = true");
                // The dialog is dismissed here because its row and cancel handlers would otherwise
                // act on a screen that has already been reset.
                subgroupListDialog.dismiss();
                isSubgroupListDialogShowing = false;
            }

            //画面を切り替えた場合、画面更新のルーチンが止まり接続状態が更新されないので
            //強制的に切断状態へ移動する。
            if ((auracastState == AURACAST_STATE_SCANNING)||(auracastState == AURACAST_STATE_SELECTING)) {
                //戻り際にタイマ停止し、選択済みを一覧へ戻す
                stopSelectTimer();
                stopPlayTimer();
                moveListFromSelectedToScanned();
                // Both timers are stopped before the reset so that a pending tick cannot send a
                // play request or open the error dialog afterwards.
                deviceMmi.leaudioBisResetToLib();
                updateState(AURACAST_STATE_IDLE);
            }
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onStop:");

        super.onStop();
    }


    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();
    }

    /**
     * Back does not pop this fragment; it finishes the whole hosting activity.
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setOnBackPressedCallBack:");

        if (baseActivity != null) {
            baseActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    baseActivity.finish();
                }
            });
        }
    }

    /**
     * Each channel is set to null before observe() because LiveData hands its latest value to a
     * new observer once it becomes active, which would replay an old event. Null values are
     * ignored. Byte 1 of each payload chooses between the 0x5b handler and the 0x5d handler, and
     * other values are dropped. The observers live as long as this fragment.
     */
    private void initListener() {
        leaudioScanSource = deviceMmi.getLeaudioScanSource();
        leaudioScanSource.setValue(null);
        leaudioScanSource.observe(this, param -> {
            if ((param != null) && (param[1] == (byte) 0x5b)) {             // event is 0x5b
                eventReceiveScanSourceCfm(param);
            } else if ((param != null) && (param[1] == (byte) 0x5d)) {      // event is 0x5d
                eventReceiveScanSourceInd(param);
            }
        });

        leaudioSelectSource = this.deviceMmi.getLeaudioSelectSource();
        leaudioSelectSource.setValue(null);
        leaudioSelectSource.observe(this, param -> {
            if ((param != null) && (param[1] == (byte) 0x5b)) {             // event is 0x5b
                eventReceiveSelectSourceCfm(param);
            } else if ((param != null) && (param[1] == (byte) 0x5d)) {      // event is 0x5d
                eventReceiveSelectSourceInd(param);
            }
        });

        leaudioPlayBis = this.deviceMmi.getLeaudioPlayBis();
        leaudioPlayBis.setValue(null);
        leaudioPlayBis.observe(this, param -> {
            if ((param != null) && (param[1] == (byte) 0x5b)) {             // event is 0x5b
                eventReceivePlayBisCfm(param);
            } else if ((param != null) && (param[1] == (byte) 0x5d)) {      // event is 0x5d
                eventReceivePlayBisInd(param);
            }
        });

        leaudioStopBis = this.deviceMmi.getLeaudioStopBis();
        leaudioStopBis.setValue(null);
        leaudioStopBis.observe(this, param -> {
            if ((param != null) && (param[1] == (byte) 0x5b)) {             // event is 0x5b
                eventReceiveStopBisCfm(param);
            } else if ((param != null) && (param[1] == (byte) 0x5d)) {      // event is 0x5d
                eventReceiveStopBisInd(param);
            }
        });

        leaudioBisReset = this.deviceMmi.getLeaudioBisReset();
        leaudioBisReset.setValue(null);
        // Reset replies are received and ignored.
        leaudioBisReset.observe(this, param -> {
        });

        leaudioGetBisState = this.deviceMmi.getLeaudioGetBisState();
        leaudioGetBisState.setValue(null);
        // Any non-null payload is forwarded; eventReceiveBisStateCfm checks byte 1 itself.
        leaudioGetBisState.observe(this, param -> {
            if (param != null) {
                eventReceiveBisStateCfm(param);
            }
        });

        leaudioSetCode = this.deviceMmi.getLeaudioSetCode();
        leaudioSetCode.setValue(null);
        leaudioSetCode.observe(this, param -> {
            if ((param != null) && (param[1] == (byte) 0x5b)) {             // event is 0x5b
                eventReceiveCodeCfm(param);
            } else if ((param != null) && (param[1] == (byte) 0x5d)) {      // event is 0x5d
                eventReceiveCodeInd(param);
            }
        });
    }

    // ================================
    // Event
    // ================================
    private void eventReceiveBisStateCfm(final byte[] param) {
        // Rebuilds the screen state from the firmware's report. It acts only when byte 1 is 0x5b
        // and byte 6 is 0, and it switches on byte 7. For example, byte 7 = 2 resets the firmware
        // and starts a fresh scan. A value outside 0 to 3 leaves the state as it is. In the
        // streaming case selectedList stays empty until a later scan report fills it.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveBisStateCfm()");

        if ((param[1] == (byte) 0x5b) && (param[6] == 0)) {
            switch (param[7]) {
                case 0:   // BIS_STATE_IDLE
                    deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_START);
                    updateState(AURACAST_STATE_SCANNING);
                    break;
                case 1:   // BIS_STATE_SCANNING
                    updateState(AURACAST_STATE_SCANNING);
                    break;
                case 2:   // BIS_STATE_SELECTING
                    // The firmware was mid-selection with no matching context on this screen, so
                    // it is reset before scanning starts again.
                    deviceMmi.leaudioBisResetToLib();
                    deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_START);
                    updateState(AURACAST_STATE_SCANNING);
                    break;
                case 3:   // BIS_STATE_STREAMING
                    updateState(AURACAST_STATE_STREAMING);
                    break;
            }
        }
    }

    /**
     * The scan button toggles between starting and stopping a scan. From SELECTING it first
     * abandons the connection: the source goes back, the list is cleared, a reset is sent and the
     * timers stop. From STREAMING no reset is sent; the selected entry is moved out and dropped
     * along with the cleared list, and the state becomes SCANNING.
     */
    private void eventClickScanStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventClickScanStart()");

        switch(auracastState) {
            case AURACAST_STATE_IDLE:
                //スキャン開始
                //　一覧リストをクリアする
                scannedList.clear();
                // Clearing before the start request lets new reports rebuild the list from empty,
                // so sources no longer heard disappear.
                scannedListAdapter.notifyDataSetChanged();
                deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_START);
                updateState(AURACAST_STATE_SCANNING);
                break;
            case AURACAST_STATE_SCANNING:
                //スキャン停止
                deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_STOP);
                updateState(AURACAST_STATE_IDLE);
                break;
            case AURACAST_STATE_SELECTING:
                //スキャン開始
                //　接続中選択中は、有無を言わさず接続処理を停止しスキャンを開始
                moveListFromSelectedToScanned();
                scannedList.clear();
                scannedListAdapter.notifyDataSetChanged();
                deviceMmi.leaudioBisResetToLib();
                deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_START);
                stopSelectTimer();
                stopPlayTimer();
                updateState(AURACAST_STATE_SCANNING);
                break;
            case AURACAST_STATE_STREAMING:
                //スキャン開始
                moveListFromSelectedToScanned();
                scannedList.clear();
                scannedListAdapter.notifyDataSetChanged();
                deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_START);
                updateState(AURACAST_STATE_SCANNING);
                break;
        }
    }

    /**
     * Handles the confirm of a scan request, but only while SCANNING; a nonzero status at byte 6
     * resets the firmware and returns to idle. Other states ignore it.
     */
    private void eventReceiveScanSourceCfm(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveScanSourceCfm()");

        switch (auracastState) {
            case AURACAST_STATE_SCANNING:
                //スキャン停止
                if(param[6] != 0x00) {
                    //停止失敗の際は切断する
                    deviceMmi.leaudioBisResetToLib();
                    updateState(AURACAST_STATE_IDLE);
                }
                break;
        }
    }

    /**
     * Handles one scan report at a time. While SCANNING a good report may add a source, and a
     * failed one ends the scan. While SELECTING a failure ends the selection through the error
     * dialog. While STREAMING good reports keep the list growing.
     */
    private void eventReceiveScanSourceInd(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveScanSourceInd()");

        switch (auracastState) {
            case AURACAST_STATE_SCANNING:
                if (param[6] == 0x00) {
                    //スキャン成功
                    analyseScanReport(param);
                    scannedListAdapter.notifyDataSetChanged();
                } else {
                    //スキャン失敗のためアイドルへ戻す
                    updateState(AURACAST_STATE_IDLE);
                }
                break;
            case AURACAST_STATE_SELECTING:
                //接続中にスキャン失敗を受けた場合は選択失敗扱い
                if (param[6] != 0x00) {
                    //接続失敗
                    showConnectErrorDialog();
                }
                break;
            case AURACAST_STATE_STREAMING:
                if (param[6] == 0x00) {
                    // analyseScanReport adds the source unless its address is already listed; the
                    // move below takes whatever entry sits at index 0 of scannedList.
                    analyseScanReport(param);
                    if (!scannedList.isEmpty()) {
                        // Only a screen restored into streaming has no selected source yet: the
                        // first report then fills it. A selected source is kept.
                        if (selectedList.isEmpty()) {
                            moveListFromScannedToSelected(0);
                        } else {
                            scannedListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The position is the row index in the list view, which equals the index in scannedList.
     */
    private void eventClickScanList(int position) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventClickScanList()");

        switch (auracastState) {
            case AURACAST_STATE_IDLE:
            case AURACAST_STATE_SCANNING: {
                //接続開始
                //　選択済みは存在しない
                AuracastSource connectData = scannedList.get(position);
                // Address, address type and SID from the clicked entry identify the source for the
                // select request.
                DeviceManager.getInstance().getDeviceMmi().leaudioSelectSourceToLib(connectData.getBdAddress(),
                        connectData.getAddrType(), connectData.getAddvSid());

                //選択済みリストへ移す
                moveListFromScannedToSelected(position);

                //選択タイマー開始
                startSelectTimer();
                dataStore.incrementNumberOfAuracast(DataStore.TYPE_AURACAST_CONNECT);
                updateState(AURACAST_STATE_SELECTING);
                break;
            }
            // A second pick during selection is ignored until the current attempt ends.
            case AURACAST_STATE_SELECTING:
                //すでに選択済みリストに存在しているなら無視
                //　MMIが下りてくるまでの間は画面制御にて無視する
                break;
            // Switching sources while streaming sends no reset; it moves the old source back and
            // selects the new one directly. Because the old source is inserted at index 0, a tap
            // on row 2 refers to the entry now at index 3.
            case AURACAST_STATE_STREAMING: {
                //選択済みをスキャン済みに、リクエストアイテムを選択済みに移す
                //画面表示上は接続中
                moveListFromSelectedToScanned();

                //選択済みが先頭に戻ったため、クリック位置は1つ後ろにずれる
                int shiftedPosition = position + 1;

                //接続開始
                AuracastSource connectData = scannedList.get(shiftedPosition);
                DeviceManager.getInstance().getDeviceMmi().leaudioSelectSourceToLib(connectData.getBdAddress(),
                        connectData.getAddrType(), connectData.getAddvSid());

                //選択済みリストへ移す
                moveListFromScannedToSelected(shiftedPosition);

                //選択タイマー開始
                startSelectTimer();
                dataStore.incrementNumberOfAuracast(DataStore.TYPE_AURACAST_CONNECT);
                updateState(AURACAST_STATE_SELECTING);
                break;
            }
        }
    }

    /**
     * The confirm of a select request changes nothing here in any state.
     */
    private void eventReceiveSelectSourceCfm(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveSelectSourceCfm()");
        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
                //Cfm結果では画面表示変更しない
                break;
        }
    }

    /**
     * The select indication carries the subgroup list, which analyseSelectReport stores in
     * subgroup_idxs and subgroup_num.
     */
    private void eventReceiveSelectSourceInd(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveSelectSourceInd()");

        //選択済・据え置き時に接続情報が流れてくる
        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
            case AURACAST_STATE_STREAMING:
                analyseSelectReport(param);
                break;
        }
    }

    /**
     * The position is a dialog row, which indexes subgroup_idxs in the order the rows were built.
     * The two switches cannot both run: the SELECTING branch does not change the state, and the
     * STREAMING branch is the one that moves the state to SELECTING.
     */
    private void eventClickSubgroupList(int position) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventClickSubgroupList()");

        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
                //Play開始
                subgroup_idx = subgroup_idxs[position];
                // The shown name is the plain name, the id_02014 string, then the decimal
                // subgroup; for subgroup_idx 2 it ends in "2".
                selectedListNameWithIdx = selectedListName + getString(R.string.id_02014) + subgroup_idx;
                selectedList.get(0).setName(selectedListNameWithIdx);
                updateSelectedListView();
                // For an encrypted source the play requests start later from eventReceiveCodeCfm,
                // after the password step.
                if (encryption) {
                    showEnterPasswordFragment();
                } else {
                    startPlayTimer();
                }
                dataStore.incrementNumberOfAuracast(DataStore.TYPE_AURACAST_SUB_CONNECT);
                break;
        }
        switch (auracastState) {
            case AURACAST_STATE_STREAMING:
                // Choosing the subgroup that is already playing sends nothing and changes nothing.
                if (subgroup_idx == subgroup_idxs[position]) {
                    //同一Subgroupが選ばれた場合は何もしない
                    break;
                } else {
                    subgroup_idx = subgroup_idxs[position];
                    selectedListNameWithIdx = selectedListName + getString(R.string.id_02014) + subgroup_idx;
                    selectedList.get(0).setName(selectedListNameWithIdx);
                    updateSelectedListView();
                    // The source keeps connect state 3, so the screen still shows it as connected
                    // while the new subgroup is requested. Returning to SELECTING lets the next
                    // play indication move the state to STREAMING again.
                    startPlayTimer();
                    updateState(AURACAST_STATE_SELECTING);
                    dataStore.incrementNumberOfAuracast(DataStore.TYPE_AURACAST_SUB_CHANGE);
                }
                break;
        }
    }

    /**
     * Ends the select timeout and decides the next step. Byte 6 equal to 1 marks the source as
     * encrypted. Exactly one subgroup goes straight to play or to the password screen; any other
     * count, including 0, opens the subgroup dialog.
     */
    private void eventReceiveCodeInd(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveCodeInd()");

        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
                stopSelectTimer();
                encryption = (param[6] == 1);
                if (subgroup_num == 1) {
                    //Subgroupが1つなら選択ダイアログを出さずに進める
                    subgroup_idx = subgroup_idxs[0];
                    if (encryption) {
                        showEnterPasswordFragment();
                    } else {
                        startPlayTimer();
                    }
                } else {
                    showSubgroupListDialog();
                }
                break;
        }
    }

    /**
     * After the code confirm the source counts as unlocked, so encryption is cleared and the play
     * requests begin.
     */
    private void eventReceiveCodeCfm(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveCodeCfm()");

        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
                encryption = false;
                startPlayTimer();
                break;
        }
    }

    /**
     * The confirm of a play request changes nothing; the retry timer keeps running until a play
     * indication with status 0 stops it.
     */
    private void eventReceivePlayBisCfm(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceivePlayBisCfm()");
        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
            case AURACAST_STATE_STREAMING:
                //状態変更しない
                break;
        }
    }

    /**
     * A play indication with status 0 while SELECTING or STREAMING marks entry 0 as connected
     * (state 3) and moves to STREAMING. It expects selectedList to hold a source at that point.
     */
    private void eventReceivePlayBisInd(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceivePlayBisInd()");

        //停止中に再生通知が来た場合はリセットする
        if (auracastState == AURACAST_STATE_IDLE) {
            // A play indication that arrives while idle is not wanted on this screen, so the
            // firmware is reset.
            deviceMmi.leaudioBisResetToLib();
        }

        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
            case AURACAST_STATE_STREAMING:
                if (param[6] == 0x00) {
                    //接続済みへ表示
                    AuracastSource source = selectedList.get(0);
                    source.setConnectState(3);

                    //サブグループ処理
                    //　複数なら通知されたSubgroupを名前に付加する
                    if(subgroup_num > 1) {
                        // With several subgroups the firmware reports which one is playing, and
                        // that value replaces the user's choice in the name.
                        subgroup_idx = param[7];
                        selectedListNameWithIdx = selectedListName + getString(R.string.id_02014) + subgroup_idx;
                        source.setName(selectedListNameWithIdx);
                    }

                    //画面更新
                    updateSelectedListView();
                    // The play timer must stop here, or its next tick would send another request
                    // or, after the last retry, open the error dialog.
                    stopPlayTimer();
                    updateState(AURACAST_STATE_STREAMING);
                }
                break;
        }
    }

    /**
     * The confirm of a stop request is only logged.
     */
    private void eventReceiveStopBisCfm(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveStopBisCfm()");
    }

    /**
     * Handles a stop indication. Status 0 while STREAMING returns the source to the list and goes
     * idle. Status 1 while SELECTING or STREAMING shows the password error, which also resets and
     * goes idle. The first switch changes the state only for status 0 and the second acts only for
     * status 1, so they never both act on one event.
     */
    private void eventReceiveStopBisInd(final byte[] param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventReceiveStopBisInd()");

        switch (auracastState) {
            //ユーザ操作からの遷移で停止処理が存在しない。逐次処理をここで行う
            case AURACAST_STATE_STREAMING:
                if (param[6] == 0x00) {
                    moveListFromSelectedToScanned();
                    deviceMmi.leaudioBisResetToLib();
                    updateState(AURACAST_STATE_IDLE);
                }
                break;
        }
        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
            case AURACAST_STATE_STREAMING:
                if (param[6] == 0x01) {
                    showPasswordErrorDialog();
                    stopPlayTimer();
                    moveListFromSelectedToScanned();
                    deviceMmi.leaudioBisResetToLib();
                    updateState(AURACAST_STATE_IDLE);
                }
                break;
        }
    }

    /**
     * Opens the dialog in any state; its cancel button undoes the selection only while SELECTING.
     */
    private void eventClickSubgroupMenu() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventClickSubgroupMenu()");

        showSubgroupListDialog();
    }

    /**
     * Disconnect: in SELECTING or STREAMING it stops both timers, counts the action, returns the
     * source to the list, resets the firmware and goes idle. In other states the tap does nothing.
     */
    private void eventClickSelectList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " eventClickSelectList()");

        switch (auracastState) {
            case AURACAST_STATE_SELECTING:
            case AURACAST_STATE_STREAMING:
                stopSelectTimer();
                stopPlayTimer();
                dataStore.incrementNumberOfAuracast(DataStore.TYPE_AURACAST_DISCONNECT);
                moveListFromSelectedToScanned();
                deviceMmi.leaudioBisResetToLib();
                updateState(AURACAST_STATE_IDLE);
                break;
        }
    }

    // ================================
    // Timer
    // ================================
    private void startSelectTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " startSelectTimer()");

        selectTimerHandler = new Handler();
        selectTimerRunnable = new Runnable() {
            public void run() {
                if (isSelectTimerRunning) {
                    showConnectErrorDialog();
                }
            }
        };
        selectTimerHandler.postDelayed(selectTimerRunnable, AURACAST_TIMER_SELECT_TIME);
        isSelectTimerRunning = true;
    }

    private void stopSelectTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " stopSelectTimer()");

        if (isSelectTimerRunning) {
            selectTimerHandler.removeCallbacks(selectTimerRunnable);
            isSelectTimerRunning = false;
        }
    }

    /**
     * The first play request is posted with no delay; each run then reposts itself every
     * AURACAST_TIMER_PLAY_TIME until the retries run out or stopPlayTimer removes it.
     */
    private void startPlayTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " startPlayTimer()");

        playTimerCount = 0;
        playTimerHandler = new Handler();
        playTimerRunnable = new Runnable() {
            public void run() {
                if (isPlayTimerRunning) {
                    // The post-increment compares the old count: values 0 to 4 send a request and
                    // value 5 shows the error, which stops the timer.
                    if (playTimerCount++ < AURACAST_TIMER_PLAY_RETRY) {
                        deviceMmi.leaudioPlayBisToLib(subgroup_idx);
                        playTimerHandler.postDelayed(this, AURACAST_TIMER_PLAY_TIME);
                    } else {
                        showConnectErrorDialog();
                    }
                }
            }
        };
        playTimerHandler.post(playTimerRunnable);
        isPlayTimerRunning = true;
    }

    /**
     * Removing the callbacks cancels the next pending repost; the flag makes this a no-op before
     * the first start.
     */
    private void stopPlayTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " stopSelectTimer()");

        if (isPlayTimerRunning) {
            playTimerHandler.removeCallbacks(playTimerRunnable);
            isPlayTimerRunning = false;
        }
    }

    // ================================
    // View Setting
    // ================================
    private String getStateName(int state) {
        String ret ="";
        switch(state) {
            case AURACAST_STATE_IDLE:
                ret = "Idle";
                break;
            case AURACAST_STATE_SCANNING:
                ret = "Scanning";
                break;
            case AURACAST_STATE_SELECTING:
                ret = "Selecting";
                break;
            case AURACAST_STATE_STREAMING:
                ret = "Streaming";
                break;
        }
        return ret;
    }
    /**
     * Restyles the scan button and then stores the new state. It needs the views from
     * onViewCreated; the LiveData callbacks that call it run only once the fragment is started,
     * after the view exists.
     */
    private void updateState(int newState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " updateState()" +
                        " pre_state:" + getStateName(auracastState) +
                        ", new_state:" + getStateName(newState));

        switch (newState) {
            case AURACAST_STATE_SCANNING:
                buttonScanStart.setText(R.string.id_03030);
                progressScanning.setVisibility(View.VISIBLE);
                break;
            case AURACAST_STATE_IDLE:
            case AURACAST_STATE_SELECTING:
            case AURACAST_STATE_STREAMING:
                buttonScanStart.setText(R.string.id_03019);
                progressScanning.setVisibility(View.INVISIBLE);
                break;

        }
        auracastState = newState;
    }

    /**
     * Records the entry's name as both the plain and the shown name, sets connect state 2 so the
     * connecting spinner appears, and appends the entry to selectedList. It then removes the entry
     * from scannedList. The position must be a valid index in scannedList.
     */
    private void moveListFromScannedToSelected(final int position) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " moveListFromScannedToSelected()");

        AuracastSource data = scannedList.get(position);
        selectedListName = data.getName();
        selectedListNameWithIdx = data.getName();
        data.setConnectState(2);
        selectedList.add(data);
        updateSelectedListView();
        scannedList.remove(position);
        scannedListAdapter.notifyDataSetChanged();
    }
    /**
     * The reverse move: it puts back the plain name, removing any subgroup suffix, sets connect
     * state 0, empties selectedList and places the entry at the head of scannedList. With nothing
     * selected it does nothing.
     */
    private void moveListFromSelectedToScanned() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " moveListFromSelectedToScanned()");

        if(!selectedList.isEmpty()) {
            AuracastSource data = selectedList.get(0);
            data.setName(selectedListName);
            data.setConnectState(0);
            selectedList.clear();
            updateSelectedListView();
            //選択済みをスキャン済みリストの先頭に登録する
            scannedList.add(0, data);
            scannedListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Three looks: nothing selected hides everything; connect state 3 shows the connected icon,
     * plus the menu when there are several subgroups; any other state shows the spinner.
     */
    private void updateSelectedListView() {
        if (selectedList.isEmpty()) {
            textSelectedName.setText("");
            imageSubgroupMenu.setVisibility(View.GONE);
            imageConnected.setVisibility(View.GONE);
            progressConnecting.setVisibility(View.GONE);
        }
        else {
            textSelectedName.setText(selectedListNameWithIdx);
            if (selectedList.get(0).getConnectState() == 3) {
                if(subgroup_num > 1) {
                    imageSubgroupMenu.setVisibility(View.VISIBLE);
                }
                else {
                    imageSubgroupMenu.setVisibility(View.GONE);
                }
                imageConnected.setVisibility(View.VISIBLE);
                progressConnecting.setVisibility(View.GONE);
            } else {
                imageSubgroupMenu.setVisibility(View.GONE);
                imageConnected.setVisibility(View.GONE);
                progressConnecting.setVisibility(View.VISIBLE);
            }
        }
    }

    // ================================
    // Dialog
    // ================================
    private void showPasswordErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " showPasswordErrorDialog()");

        moveListFromSelectedToScanned();
        deviceMmi.leaudioBisResetToLib();
        stopSelectTimer();
        stopPlayTimer();
        updateState(AURACAST_STATE_IDLE);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.id_03013)
                .setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Used when the select timeout fires, when play retries run out, or when a scan fails during
     * selection. It resets at once, and OK then starts a fresh scan with an empty list.
     */
    private void showConnectErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " showConnectErrorDialog()");

        moveListFromSelectedToScanned();
        deviceMmi.leaudioBisResetToLib();
        stopSelectTimer();
        stopPlayTimer();
        updateState(AURACAST_STATE_IDLE);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.id_00099) + "\n" + getString(R.string.id_02563_c))
                .setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, (dialog, id) -> {
            dialog.dismiss();
            //スキャン状態へ移行する。
            //　スキャン済みリストをクリアする
            scannedList.clear();
            scannedListAdapter.notifyDataSetChanged();
            deviceMmi.leaudioScanSourceToLib(AURACAST_SCAN_START);
            updateState(AURACAST_STATE_SCANNING);
        });
        builder.show();
    }

    /**
     * Rows are built from the first subgroup_num entries of subgroup_idxs, each with the plain
     * name plus the id_02014 string plus the index. Rows are filled only when a source is
     * selected.
     */
    private void showSubgroupListDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " showSubgroupListDialog()");

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        String[] subgroupList = new String[subgroup_num];
        if (!selectedList.isEmpty()) {
            for (int i = 0; i < subgroup_num; i++) {
                subgroupList[i] = selectedListName + getString(R.string.id_02014) + subgroup_idxs[i];
            }
        }
        builder.setTitle(R.string.id_03020)
                .setCancelable(false)
                .setItems(subgroupList, (dialog, index) -> {
                    eventClickSubgroupList(index);
                    dialog.dismiss();
                    isSubgroupListDialogShowing = false;
                })
                .setNegativeButton(R.string.button_cancel, (dialog, index) -> {
                    if (auracastState == AURACAST_STATE_SELECTING) {
                        //キャンセルの場合は認証中を一覧へ戻す
                        moveListFromSelectedToScanned();
                        deviceMmi.leaudioBisResetToLib();
                        updateState(AURACAST_STATE_IDLE);
                    }
                    dialog.dismiss();
                    isSubgroupListDialogShowing = false;
                });
        // The dialog is kept in a field and flagged as showing so that onPause can close it.
        subgroupListDialog = builder.create();
        subgroupListDialog.show();
        isSubgroupListDialogShowing = true;
    }

    /**
     * keepAuracastScreen is set before the replace so that the onPause this causes keeps the
     * selection. Request code 1 and this target fragment route the password screen's result back
     * to onActivityResult, and the plain source name is passed along.
     */
    private void showEnterPasswordFragment() {
        final AuracastPasswordFragmentZui fragment = new AuracastPasswordFragmentZui();
        keepAuracastScreen = true;
        Bundle args = new Bundle();
        args.putString("auracastSelectedName",selectedListName);
        fragment.setArguments(args);
        fragment.setTargetFragment(AuracastFragmentZui.this, 1);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_settings_container, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * A result of RESULT_OK for request code 1 from the password screen abandons the selection and
     * returns to idle; other results leave the state untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " onActivityResult()");
                //スキャン済みリストへ戻り復帰
                moveListFromSelectedToScanned();
                if (DeviceManager.getInstance().getDeviceMmi() != null) {
                    deviceMmi.leaudioBisResetToLib();
                }
                updateState(AURACAST_STATE_IDLE);
            }
        }
    }

    /**
     * Replaces this screen with the information fragment using fade animations; back returns here
     * through the back stack.
     */
    private void gotoAurastInformationFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        AuracastInformationFragmentZui auracastInformationFragment = new AuracastInformationFragmentZui();
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.fragment_settings_container, auracastInformationFragment)
                .addToBackStack(null)
                .commit();
    }

    // ================================
    // Common
    // ================================
    private void analyseScanReport(final byte[] param) {

        // Parses one scan report. Byte 6 is the status, byte 7 the address type, bytes 8 to 13 the
        // address, byte 14 the SID, and advertising data starts at byte 17. A report of 17 bytes
        // or fewer has no advertising data and adds nothing.
        if (param[6] != 0x00) {
            return;  // For other than success
        }

        if (param.length <= 17) {
            return;  // No advertising data
        }

        int len = 0;
        String name = "";
        byte[] bdaddr = new byte[6];
        byte packet_type;

        // Each advertising entry is a length byte and then that many bytes of type and data. For
        // example, at i = 17 the bytes 5, 0x09, a, b, c, d give len 5, a name read from index 19
        // with 4 bytes, and the next entry at index 23.
        for (int i = 17/*len_info*/; param.length > i; i += len) {

            len = (int) param[i];
            // A negative length (a byte of 0x80 or more) or one that runs past the end stops
            // parsing; any name found so far is kept.
            if (len < 0 || i + len >= param.length) {
                break;  // Malformed advertising data
            }

            if (len > 0) {
                packet_type = param[i+1];

                // Stream name
                if (packet_type == (byte) 0x30) { // Broadcast Name
                    // A broadcast name replaces any name found earlier, while short or complete
                    // names are used only while name still holds its initial value.
                    name = getPacketdata_string(i + 2, len - 1, param);
                }

                if (name == "" && (packet_type == (byte) 0x08 || // Short Name
                        packet_type == (byte) 0x09)) { // Complete Name
                    name = getPacketdata_string(i + 2, len - 1, param);
                }
            }

            // Adding 1 for the length byte itself makes the loop step over the whole entry; a
            // zero-length entry advances by just one byte.
            len = len + 1;
        }

        // Check result
        if (param[6] == (byte) 0x00) { // for status

            // The address is copied before the checks below, which compare against it.
            System.arraycopy(param, 8, bdaddr, 0, 6);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " AnalyseScanSource");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "   name = " + name + ", address = " + getPacketdata_bdaddr(bdaddr));

            // スキャンリストに同じアドレスが含まれていないか確認
            boolean already_scan_list = false;

            // The first report for an address wins; later reports for it, even with a different
            // name, are ignored, and so is the address of the selected source.
            for (AuracastSource item : scannedList) {
                if (Arrays.equals(item.getBdAddress(), bdaddr)) {
                    already_scan_list = true;
                    break;
                }
            }

            // 選択中リストに同じアドレスが含まれていないか確認
            if (!already_scan_list) {
                for (AuracastSource item : selectedList) {
                    if (Arrays.equals(item.getBdAddress(), bdaddr)) {
                        already_scan_list = true;
                        break;
                    }
                }
            }
            if (!already_scan_list) {
                // スキャンリストに含まれていない場合は追加
                byte address_type = param[7];
                byte addv_sid = param[14];
                // The name may still be empty if the report had no name entry.
                AuracastSource data = new AuracastSource(name, bdaddr, address_type, addv_sid);
                scannedList.add(data);
            }
        }
    }

    /**
     * Reads the subgroup list from a select report with status 0 and more than 15 bytes. Byte 7
     * gives the count, limited to 0 to 4. Each subgroup starts with its index byte, has its codec
     * length 6 bytes later and its metadata length after the codec data. For example, with pos =
     * 8, codec length 3 at byte 14 and metadata length 2 at byte 18, the next subgroup starts at 8
     * + 8 + 3 + 2 = 21.
     */
    private void analyseSelectReport(final byte[] param) {
        // Check result
        if ((param[6] == (byte) 0x00) && (param.length > 15)) { // for status
            int pos = 8;
            int count = Math.min(Math.max((int) param[7], 0), subgroup_idxs.length);
            int parsed = 0;
            for (int i = 0; i < count; i++) {
                // Bounds and sign checks stop at the first broken entry, so subgroup_num counts
                // only the entries read in full.
                if (pos < 0 || pos + 6 >= param.length) {
                    break;
                }
                byte codec_len = param[pos + 6];
                if (codec_len < 0 || pos + codec_len + 7 >= param.length) {
                    break;
                }
                byte metadata_len = param[pos + codec_len + 7];
                if (metadata_len < 0) {
                    break;
                }
                subgroup_idxs[i] = param[pos];
                pos += (8 + codec_len + metadata_len);
                parsed = i + 1;
            }
            subgroup_num = (byte) parsed;
            // Expects a selected source at index 0, as in the SELECTING and STREAMING states that
            // call this.
            selectedList.get(0).setSubgroupNum(subgroup_num);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " AnalyseSelectSource");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "   subgroup_num = " + subgroup_num);
            // The log shows all four slots, including stale ones beyond subgroup_num.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "   subgroup_idxs = {" + subgroup_idxs[0] + ", " + subgroup_idxs[1] + ", " + subgroup_idxs[2] + ", " + subgroup_idxs[3] + "}");
        }
    }

    /**
     * Formats the six bytes in array order as upper-case hex pairs joined by colons. A negative
     * byte prints as its unsigned value, so 0xAB gives "AB".
     */
    private String getPacketdata_bdaddr(final byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            builder.append(String.format("%02X", data[i]));
            if (i < 5) {
                builder.append(":");
            }
        }
        return builder.toString();
    }

    /**
     * Copies length bytes starting at position and decodes them as UTF-8, so a multi-byte name
     * such as one in Japanese survives. The bounds check in analyseScanReport keeps the copy
     * inside the array.
     */
    private String getPacketdata_string(final int position, final int length, final byte[] values) {
        byte[] buff = new byte[length];
        System.arraycopy(values, position, buff, 0, length);
        return new String(buff, StandardCharsets.UTF_8);
    }

}
