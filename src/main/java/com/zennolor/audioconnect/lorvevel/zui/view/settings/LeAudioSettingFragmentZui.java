/*
 * Builds the LE Audio on/off settings screen for the connected device and carries out a change of
 * that setting. The screen starts in onActivityCreated: it reads the DeviceMmi from DeviceManager,
 * finds the views, fills in the texts and checks the radio button that matches the device's
 * current setting. After that, a user's pick goes through a confirm dialog, or a dialog shown
 * while the partner is absent. It then reaches showChangingDialog, which writes the new setting
 * and either restarts SelectDeviceActivityZui with an extra or waits for a reconnect. The fields
 * deviceMmi, changeRadioButtonId and the two dialog references carry that state between the
 * callbacks.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.util.Utility;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Objects;

public class LeAudioSettingFragmentZui extends Fragment {

    /*** Fields ***/
    public static final String EXTRA_KEY_FROM_LEA_SETTING = "com.zennolor.audioconnect.EXTRA_KEY_FROM_LEA_SETTING";
    public static final String EXTRA_VALUE_FROM_LEA_SETTING_DIA148 = "com.zennolor.audioconnect.EXTRA_VALUE_FROM_LEA_SETTING_DAI148";
    public static final String EXTRA_VALUE_FROM_LEA_SETTING_DIA151 = "com.zennolor.audioconnect.EXTRA_VALUE_FROM_LEA_SETTING_DAI151";
    public static final String EXTRA_VALUE_FROM_LEA_SETTING_DIA152 = "com.zennolor.audioconnect.EXTRA_VALUE_FROM_LEA_SETTING_DAI152";
    public static final String EXTRA_VALUE_FROM_LEA_SETTING_DIA148R = "com.zennolor.audioconnect.EXTRA_VALUE_FROM_LEA_SETTING_DAI148R";
    public static final String EXTRA_VALUE_FROM_LEA_SETTING_DIA148H = "com.zennolor.audioconnect.EXTRA_VALUE_FROM_LEA_SETTING_DAI148H";
    /**
     * Holds the confirm dialog so showConfirmDialog can skip building a second one while the first
     * is still showing.
     */
    private AlertDialog alertDialog;
    private BaseActivity baseActivity;

    private RadioGroup radioGroupLeAudio;
    private RadioButton radioButtonLeAudioOff;
    private RadioButton radioButtonLeAudioOn;

    private TextView textCaution;
    private TextView textLink;
    private TextView textNotesLink;
    private DeviceMmi deviceMmi;

    /**
     * Non-null only while the dialog for an absent partner is open. The radio listener returns
     * early while it is set, so further taps raise no new dialogs.
     */
    private AlertDialog deviceTakingDialog = null;
    /**
     * The radio button id the user picked but has not yet confirmed. The confirm dialog's OK
     * handler reads it, and Cancel sets it back to null.
     */
    private Integer changeRadioButtonId;

    public static Fragment getInstance() {
        return new LeAudioSettingFragmentZui();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_le_audio_setting_zui, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        baseActivity = (BaseActivity) getActivity();

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // The model is read only when a device object exists, so a missing device gives null here
        // instead of a crash.
        DeviceMmiConstants deviceMmiConstants = deviceMmi != null ? deviceMmi.getModelId().getValue() : null;

        // 対象設定ダイヤログUI調整
        boolean hasDolbyAtmos = deviceMmi != null && Constants.hasDolbyAtmos(deviceMmiConstants);
        // The Dolby Atmos block is hidden when there is no device or the model lacks the feature.
        // This runs before the permission and device checks, so it applies even when those checks
        // return early.
        if (!hasDolbyAtmos) {
            View view = getView();
            View dolbyAtmos = view.findViewById(R.id.Dolby_Atmos);
            dolbyAtmos.setVisibility(View.GONE);
        }

        // Both early returns leave the view fields null and attach no listener. onResume tests
        // textNotesLink for null because of this.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: deviceMmi was null.");
            return;
        }

        // Order matters here. The views must be found before the texts are set, and the radio is
        // checked before the listener is attached, so the first check does not count as a user
        // change.
        getViewItem();

        initText();
        initImage();
        initRadioChecked();

        setOnCheckedChangeListener();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        // アクションバータイトル変更
        SettingBaseActivityZui settingBaseActivityZui = (SettingBaseActivityZui) Objects.requireNonNull(getActivity());
        settingBaseActivityZui.setActionbar(R.string.id_02759);
        super.onResume();
        // textNotesLink is non-null only when onActivityCreated got past its permission and device
        // checks.
        if (this.textNotesLink != null) {
            this.textNotesLink.setVisibility(View.VISIBLE);
            String linkText = getString(R.string.id_02980);
            setLeAudioNotesLink(linkText);
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * View要素取得
     */
    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getViewItem:");
        // Looks up the views through the host activity, not through the fragment's own view.
        radioGroupLeAudio = baseActivity.findViewById(R.id.radioGroupLeAudio);
        radioButtonLeAudioOff = baseActivity.findViewById(R.id.radioButtonLeAudioOff);
        radioButtonLeAudioOn = baseActivity.findViewById(R.id.radioButtonLeAudioOn);
        textCaution = baseActivity.findViewById(R.id.textCaution);
        textLink = baseActivity.findViewById(R.id.textLink);
        textNotesLink = baseActivity.findViewById(R.id.textNotesLink);
    }

    /**
     * 画面初期化
     * 画面に表示するテキストの設定を行う
     */
    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initText:");
        String textCautionPart1 = getString(R.string.id_02966) + getString(R.string.id_02967);
        String textCautionPart2 = getString(R.string.id_02934);
        // Models with the GFP pairing trait get a single caution string. Other models get two
        // strings joined with no separator.
        String textCautionValue = Constants.hasLeaGfpPairing(deviceMmi.getModelId().getValue()) ? textCautionPart2 : textCautionPart1;

        textCaution.setText(textCautionValue);

        SpannableString spannable = new SpannableString(getString(R.string.id_02761)); //下線を引く文言
        // Underlines the whole link string, from index 0 to its length, so the text looks like a
        // link. Taps are handled by the click listener set in setOnCheckedChangeListener.
        spannable.setSpan(new UnderlineSpan(), 0, getString(R.string.id_02761).length(), 0); //スパンを設定
        textLink.setText(spannable); //下線を引いたLink文言をセット

        String textLeaAudioDescription1 = getString(R.string.id_02762);
        String textLeaAudioDescriptio2 = getString(R.string.id_00681_a);  //Le Audioの説明文言
        String textLeaAudioDescriptioFinal = textLeaAudioDescription1 + textLeaAudioDescriptio2;
        TextView textLeAudioDescriptionTextView = baseActivity.findViewById(R.id.textLeAudioDescription);
        textLeAudioDescriptionTextView.setText(textLeaAudioDescriptioFinal);
    }

    /**
     * 画像設定
     */
    private void initImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initImage:");
    }

    /**
     * ボタン選択状態初期化
     */
    private void initRadioChecked() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initRadioChecked:");
        Integer radioButtonId = getInitRadioButtonId();

        // A null id means the device reported no setting, or an unknown one, so the group keeps
        // whatever check it had.
        if (radioButtonId != null) {
            radioGroupLeAudio.check(radioButtonId);
        }
    }

    /**
     * ラジオボタンIDをDeviceMmiConstantsから取得
     *
     * @return ボタンID
     */
    private Integer getInitRadioButtonId() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getInitRadioButtonId:");
        Integer result = null;
        // Returns an id only when the device value equals the OFF or ON constant. A null LiveData,
        // a null value, or any other number all give null. The boxed Integer is unboxed for the ==
        // comparisons.
        if (deviceMmi.getLeAudioSetting() != null) {
            Integer setting = deviceMmi.getLeAudioSetting().getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getInitRadioButtonId: setting was " + setting);
            if (setting != null) {
                if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                    result = radioButtonLeAudioOff.getId();
                } else if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                    result = radioButtonLeAudioOn.getId();
                }
            }
        }
        return result;
    }

    /**
     * 選択したラジオボタンID に対応する DeviceMmiConstants を取得
     *
     * @param radioButtonId ラジオボタンID
     * @return DeviceMmiConstants
     */
    private DeviceMmiConstants getDeviceMmiConstantsLeAudio(int radioButtonId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getDeviceMmiConstantsLeAudio:");
        DeviceMmiConstants result = null;
        // The reverse of getInitRadioButtonId. An id that matches neither button gives null.
        if (radioButtonId == radioButtonLeAudioOff.getId()) {
            // Off_Radio_Onの場合
            result = DeviceMmiConstants.LE_AUDIO_SETTING_OFF;
        } else if (radioButtonId == radioButtonLeAudioOn.getId()) {
            // On_Radio_Onの場合
            result = DeviceMmiConstants.LE_AUDIO_SETTING_ON;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getDeviceMmiConstantsLeAudio: return was " + result + ".");
        return result;
    }

    /**
     * ラジオボタンのチェックが変更された場合の処理を設定
     */
    private void setOnCheckedChangeListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setOnCheckedChangeListener:");
        // checkが変わった場合
        radioGroupLeAudio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroupPlaying, int id) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setOnCheckedChangeListener radioGroupPlaying: onCheckedChanged");
                // Fires only when the new check differs from the device's current setting. Checks
                // made by initRadioChecked or the Cancel handler, which restore that setting, are
                // ignored here.
                if (!Integer.valueOf(id).equals(getInitRadioButtonId())) {
                    if (deviceTakingDialog != null) return;
                    changeRadioButtonId = id;

                    // With a partner present the user confirms first. Without one, only the notice
                    // dialog appears and nothing is sent to the device.
                    if (deviceMmi.isPartnerExist()) {
                        showConfirmDialog();
                    } else {
                        createDeviceTakingDialog();
                    }
                }
            }
        });

        textLink.setOnClickListener(v -> {
            SettingBaseActivityZui settingBaseActivityZui = (SettingBaseActivityZui) Objects.requireNonNull(getActivity());
            settingBaseActivityZui.setActionbar(R.string.id_02742);
            // Replaces this fragment with the about screen and adds it to the back stack, so Back
            // returns here.
            getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_settings_container, AboutLeAudioFragmentZui.getInstance())
                    .commit();
        });
    }

    /**
     * デバイステイキング中のダイヤログ表示
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDeviceTakingDialog:");
        // The dialog is shown only while the fragment is attached. Otherwise the call just logs,
        // and deviceTakingDialog stays null.
        Context dialogContext = getActivity();
        if (dialogContext == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDeviceTakingDialog: activity was null");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext, R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_00983);
            builder.setPositiveButton(R.string.id_00022, (dialog, which) -> {
                // The radio is reset to the device value before the dialog reference is cleared.
                // The change that reset causes then meets the still-set guard in the listener.
                initRadioChecked();
                dismissDeviceTalkingDialog();
            });
            builder.setCancelable(false);
            deviceTakingDialog = builder.create();
            deviceTakingDialog.show();
        }

    }

    /**
     * デバイステイキング中のダイヤログ表示終了
     */
    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissDeviceTalkingDialog:");
        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            deviceTakingDialog = null;
        }
    }

    /**
     * LE Audioの選択時に確認ダイヤログ表示
     */
    private void showConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showConfirmDialog:");
        // The message starts as the GFP-pairing text. It is replaced with two lines joined by a
        // newline for models without that trait.
        String messageOfDialog = "";
        if (baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            messageOfDialog = getString(R.string.id_01472);
            DeviceMmiConstants deviceMmiConstants = deviceMmi.getModelId().getValue();
            if (!Constants.hasLeaGfpPairing(deviceMmiConstants)) {
                messageOfDialog = getString(R.string.id_02968);
                messageOfDialog += "\n";
                messageOfDialog += getString(R.string.id_02969);
            }

            builder.setMessage(messageOfDialog);

            builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LeAudioSettingFragmentZui showConfirmDialog(): NegativeButton onClick.");
                changeRadioButtonId = null;
                // Puts the radio back on the device's current value. The listener ignores this
                // check because the id equals that value.
                Integer radioButtonId = getInitRadioButtonId();

                if (radioButtonId != null) {
                    radioGroupLeAudio.check(radioButtonId);
                }
            });

            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LeAudioSettingFragmentZui showConfirmDialog(): PositiveButton onClick.");
                // Partner presence is checked again when OK is pressed, since it can change while
                // the dialog is open.
                if (deviceMmi.isPartnerExist()) {
                    showChangingDialog(getDeviceMmiConstantsLeAudio(changeRadioButtonId));
                } else {
                    createDeviceTakingDialog();
                }
            });

            builder.setCancelable(false);

            // A new dialog is built only when none is showing, so repeated radio changes cannot
            // stack confirm dialogs.
            if (this.alertDialog == null || !alertDialog.isShowing()) {
                this.alertDialog = builder.create();
                this.alertDialog.show();
            }
        }
    }

    /**
     * LE Audioの設定変更
     */
    private void showChangingDialog(DeviceMmiConstants deviceMmiConstantsLeAudio) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showChangingDialog(): ");
        if (deviceMmi == null) {
            return;
        }
        // Model and LE connection state are read before the new setting is written, so the branch
        // below uses the connection state from before the change.
        DeviceMmiConstants deviceMmiConstants = deviceMmi.getModelId().getValue();
        boolean leConnectStatus = this.deviceMmi.getLeAudioConnected();
        // The chosen setting is written to the device before any branch runs, whatever path
        // follows.
        this.deviceMmi.setLeAudioSettingLib(deviceMmiConstantsLeAudio);

        if (Constants.hasLeaGfpPairing(deviceMmiConstants)) {
            // For a GFP-pairing model that is LE-connected, the app restarts at device selection.
            // The extra tells that screen which model family made the change: TWS without a
            // physical key, TWS with one, or non-TWS.
            if (leConnectStatus) {
                Intent intent = new Intent(getContext(), SelectDeviceActivityZui.class);
                boolean isTws = Constants.isTws(deviceMmiConstants);
                if(isTws){
                    boolean hasPhysicalKey = Constants.hasPhysicalKey(deviceMmiConstants);
                    if(!hasPhysicalKey) {
                        intent.putExtra(EXTRA_KEY_FROM_LEA_SETTING, EXTRA_VALUE_FROM_LEA_SETTING_DIA148);
                    }else{
                        intent.putExtra(EXTRA_KEY_FROM_LEA_SETTING, EXTRA_VALUE_FROM_LEA_SETTING_DIA148R);
                    }

                }else{
                    intent.putExtra(EXTRA_KEY_FROM_LEA_SETTING, EXTRA_VALUE_FROM_LEA_SETTING_DIA148H);
                }
                // These flags clear the current task, so SelectDeviceActivityZui starts as the
                // only activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
            } else {
                if (getActivity() != null) {
                    // For a GFP-pairing model that is not LE-connected, an indicator is shown
                    // instead. Its isReConnected LiveData is observed for the life of this view.
                    ChangingIndicatorManager manager = new ChangingIndicatorManager(baseActivity, getContext());
                    manager.showChangingDialog( getActivity(), false, false);

                    manager.isReConnected.observe(getViewLifecycleOwner(), newLeAudioReConnect ->
                    {
                        // Only a true value counts. The radio is synced to the new device setting
                        // and pairing steps are shown; null or false values are ignored.
                        if (newLeAudioReConnect != null && newLeAudioReConnect.equals(true)) {
                            initRadioChecked();
                            showPleasePairingLeaDialog();
                        }
                    });
                }
            }
        } else {
            // For models without GFP pairing, the extra depends only on the chosen setting. ON
            // sends DIA151, and OFF or null sends DIA152.
            Intent intent = new Intent(getContext(), SelectDeviceActivityZui.class);
            if(deviceMmiConstantsLeAudio == DeviceMmiConstants.LE_AUDIO_SETTING_ON){
                intent.putExtra(EXTRA_KEY_FROM_LEA_SETTING, EXTRA_VALUE_FROM_LEA_SETTING_DIA151);
            }else{
                intent.putExtra(EXTRA_KEY_FROM_LEA_SETTING, EXTRA_VALUE_FROM_LEA_SETTING_DIA152);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        }
    }

    /**
     * 設定後、ペアリングダイアログ表示
     */
    private void showPleasePairingLeaDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showPleasePairingLeaDialog:");
        String messageOfDialog = "";
        if (baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            Integer setting = null;
            // The message is empty when the setting value is null, so the dialog then shows only
            // its OK button.
            setting = deviceMmi.getLeAudioSetting().getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getInitRadioButtonId: setting was " + setting);
            if (setting != null) {
                // The headline depends on the new setting. ON uses one string; OFF or any other
                // value uses the other.
                if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                    messageOfDialog = getString(R.string.id_02744) + "\n\n";
                } else {
                    messageOfDialog = getString(R.string.id_02950) + "\n\n";
                }

                // The pairing steps come in three variants. TWS models without a physical key and
                // TWS models with one differ only in their second step. Non-TWS models get a
                // different second step, a longer third step and an extra paragraph.
                boolean isTws = Constants.isTws(deviceMmi.getModelId().getValue());
                if(isTws) {
                    boolean hasPhysicalKey = Constants.hasPhysicalKey(deviceMmi.getModelId().getValue());
                    if(!hasPhysicalKey){
                        messageOfDialog +=
                                getString(R.string.id_02945) + "\n" + getString(R.string.id_02153) + getString(R.string.id_02946) +
                                        "\n\n" + getString(R.string.id_02154) + getString(R.string.id_02947) +
                                        "\n\n" + getString(R.string.id_02155) + getString(R.string.id_02948);
                    }else{
                        messageOfDialog +=
                                getString(R.string.id_02945) + "\n" + getString(R.string.id_02153) + getString(R.string.id_02946) +
                                        "\n\n" + getString(R.string.id_02154) + getString(R.string.id_02947_r) +
                                        "\n\n" + getString(R.string.id_02155) + getString(R.string.id_02948);

                    }

                }else{
                    messageOfDialog +=
                            getString(R.string.id_02945) + "\n" + getString(R.string.id_02153) + getString(R.string.id_02946) +
                                    "\n\n" + getString(R.string.id_02154) + getString(R.string.id_01301) +
                                    "\n\n" + getString(R.string.id_02155) + getString(R.string.id_01308) +
                                    getString(R.string.id_01309) + "\n\n" + getString(R.string.id_03059) + getString(R.string.id_02948);

                }

                // When LE Audio is now on, one more paragraph is added after the steps.
                if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                    messageOfDialog +=
                            "\n\n" + getString(R.string.id_00988) + getString(R.string.id_02949);
                }

            }

            builder.setMessage(messageOfDialog);

            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
                // dismiss
                dialog.dismiss();
            });

            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * The whole link text is made clickable, since hyperLinkWord is the same string as
     * immutableText.
     */
    private void setLeAudioNotesLink(String linkText) {
        SpannableString spannableString;
        String immutableText = linkText;
        String hyperLinkWord = immutableText;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Gives the link a fixed colour from the application context instead of the
                // default link colour.
                ds.setColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.zui_letter_color_717071));
            }

            @Override
            public void onClick(@NonNull View widget) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLeAudioNotesLink onClick:");
                // Reads the current device from DeviceManager at tap time instead of the
                // fragment's field. It opens the notes URL for that model only when the model
                // value is non-null.
                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
                    gotoLink(getString(Constants.getLeAudioNotesUrlResourceId(deviceMmi.getModelId().getValue())));
                }
            }
        };

        spannableString = Utility.MakeHasURLLinkWordText(immutableText, hyperLinkWord, clickableSpan);
        // Set text and text movement
        this.textNotesLink.setText(spannableString);
        // LinkMovementMethod is what passes taps to the ClickableSpan. Without it the span would
        // draw but not respond.
        this.textNotesLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void gotoLink(String url) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoLink url:" + url);
        // linkString を開く
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // intent を処理できるアプリがあれば、起動する。
        FragmentActivity activity = getActivity();
        // With no attached activity the link is not opened, and only an error is logged.
        if (activity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " gotoLink: failed to move to nextActivity.");
        } else {
            try {
                // ActivityNotFoundException is thrown when no installed app handles ACTION_VIEW
                // for the URL. The user then sees a message dialog instead of a crash.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoLink ActivityNotFoundException");
                // ブラウザアプリが1個もない場合など特定機種
                new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setOnDismissListener(dialog -> {
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }
}
