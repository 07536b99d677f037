/*
 * Lets the user pick the headphone's voice-guidance language from a radio list and, on newer
 * units, sends the chosen language to the device. onActivityCreated gets the DeviceMmi from
 * DeviceManager, binds views from the host activity, hides the languages the unit version lacks
 * and checks the button for the device's current language. On VERSION1 units each check change is
 * written to the device with setLang. On VERSION2 and later a tap starts a chain of LiveData
 * observers: a single-use check, then a battery check, then an accept dialog whose answer either
 * transfers a binary that is already downloaded or starts a download through FotaManager.
 * selectLanguageId carries the tapped button id through that chain, and setLangRadioChecked resets
 * it when the device's language is applied back to the list.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;

import java.util.LinkedHashMap;
import java.util.Map;

public class VoiceLanguageFragmentZui extends Fragment {

    /**
     * Host activity, cast without a type check in onActivityCreated and passed to every
     * FotaManager this fragment creates.
     */
    private BaseActivity baseActivity;
    /**
     * The radio group and the views below it are looked up on the activity in getViewItem, so they
     * stay null when onActivityCreated returns before that call.
     */
    private RadioGroup radioGroupVoiceLanguage;
    private RadioButton radioButtonJp;
    private RadioButton radioButtonEn;
    private RadioButton radioButtonDe;
    private RadioButton radioButtonFr;
    private RadioButton radioButtonFr_rCa;
    private RadioButton radioButtonEs;
    private RadioButton radioButtonIt;
    private RadioButton radioButtonRu;
    private RadioButton radioButtonPl;
    private RadioButton radioButtonUk;
    private RadioButton radioButtonCh;
    private RadioButton radioButtonCan;
    /**
     * Divider views under the extra language rows; setVisibleItem hides them together with their
     * buttons when the unit version lacks those languages.
     */
    private View viewLanguageEsLine;
    private View viewLanguageItLine;
    private View viewLanguageRuLine;
    private View viewLanguagePlLine;
    private View viewLanguageUkLine;
    private View viewLanguageChLine;
    private View viewLanguageCanLine;

    /**
     * FotaManager's error flag; when it turns true the radio selection is put back to the device's
     * language.
     */
    private MutableLiveData<Boolean> isError;

    /**
     * Position of each RadioGroup child, keyed by view id, taken before the update row is
     * inserted; addUpdateView uses it to place that row directly below a button.
     */
    private Map<Integer, Integer> radioGroupItemIndexMap;
    /**
     * Manager for voice-language transfers; isComplete replaces it with a new instance after a
     * finished transfer, and onDestroy destroys the current one.
     */
    private FotaManager fotaManager;
    /**
     * FotaManager's completion flag; a true value rebuilds the manager and all subscriptions in
     * initializeIsComplete.
     */
    private MutableLiveData<Boolean> isComplete;
    /**
     * The device's VoiceLanguage LiveData; VERSION1 reads the left side from its current value,
     * while later versions observe it for language or version changes.
     */
    private MutableLiveData<VoiceLanguage> lang;
    private DeviceMmi deviceMmi;
    /**
     * Language data the device currently reports; setLangRadioChecked checks its button, and the
     * click handlers compare against it to tell a new choice from the current one.
     */
    private VoiceLanguage.VoiceLanguageData voiceLanguageData;
    /**
     * FotaManager's single-use flag; it is observed only from a language choice until the
     * single-use check ends or is cancelled.
     */
    private MutableLiveData<Boolean> isSingleUse;
    private AlertDialog twsSingleUseDialog;
    private boolean isChangingSpp;
    /**
     * Resource id of the radio button whose language the user asked to transfer; null means no
     * request is pending. While it is set, another tap only resets it to null instead of starting
     * a second request.
     */
    private Integer selectLanguageId;
    /**
     * One click listener shared by all twelve language buttons on VERSION2 and later units.
     */
    private View.OnClickListener radioOnClickListener;

    private Observer<Boolean> isSingleUseObserver;
    /**
     * Flag handed to the accept dialog; true means the user accepted the transfer and false means
     * declined, while null is ignored.
     */
    private MutableLiveData<Boolean> isTransferStartFlg;
    /**
     * FotaManager's low-battery flag, cleared and observed anew for each battery check.
     */
    private MutableLiveData<Boolean> isLowBattery;
    private AlertDialog lowBatteryDialog;
    private AlertDialog networkDisableDialog;

    /**
     * Platform line separator that joins the two lines of the update row's message.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /**
     * Returns a new fragment with no arguments; everything it shows is read from DeviceManager in
     * onActivityCreated.
     */
    public static Fragment getInstance() {
        Fragment fragment = new VoiceLanguageFragmentZui();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_voice_language_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        baseActivity = (BaseActivity) getActivity();
        // Without permission nothing below runs, so fotaManager stays null and onDestroy skips
        // destroying it.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " onActivityCreated: deviceMmi was null");
            return;
        }
        // Called before the FotaManager exists; checkLowBattery calls it again after it subscribes
        // to the low-battery flag.
        deviceMmi.getBatteryLib();
        fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_LANGUAGE);

        getViewItem(baseActivity);
        // An empty address stops setup after the views are bound, so visibility and checks keep
        // the layout's defaults.
        if (DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals("")) {
            return;
        }
        setVisibleItem();

        lang = deviceMmi.getLang();
        // VERSION1 reads the left unit's data from lang's current value, which must be non-null
        // here or the call throws.
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            voiceLanguageData = lang.getValue().getLeft();
        } else if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            voiceLanguageData = deviceMmi.getAgentVoiceLanguageData();
            // Order matters: the index map is taken before addUpdateView inserts the update row,
            // and isTransferStartFlg and isSingleUse exist before any tap can reach them.
            createRadioGroupItemIndexMap();
            initializeIsTransferStartFlg();
            initializeIsSingleUse();
            setLangObserver();
            initializeIsError();
            initializeIsComplete();
            addUpdateView();
        }
        // Runs before any listener is attached, so on VERSION1 the initial check does not trigger
        // setLang.
        setLangRadioChecked();

        // Click listeners fire on user taps only, not on the check() calls that
        // setLangRadioChecked makes, so restoring the device's language on later versions never
        // starts a transfer request.
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            setLangRadioOnCheckedChangeListener();
        } else if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            createLangRadioOnClickListener();
            setLangRadioOnClickListener();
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
        // Sets the action bar title on every resume; the host must be a SettingBaseActivityZui for
        // this cast to succeed.
        SettingBaseActivityZui activity = (SettingBaseActivityZui) getActivity();
        if (activity != null) {
            activity.setActionbar(R.string.title_voice_language_zui);
        }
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
        dismissTwsSingleUseDialog();
        dismissLowBatteryDialog();
        dismissNetworkDisableDialog();
        if (fotaManager != null) {
            fotaManager.destroy();
        }
    }


    /**
     * Finds each view on the activity; an id missing from the inflated layout leaves its field
     * null.
     */
    private void getViewItem(AppCompatActivity activity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getViewItem:");
        radioGroupVoiceLanguage = activity.findViewById(R.id.radioGroupVoiceLanguage);
        radioButtonJp = activity.findViewById(R.id.radioButtonLanguageJp);
        radioButtonEn = activity.findViewById(R.id.radioButtonLanguageEn);
        radioButtonDe = activity.findViewById(R.id.radioButtonLanguageDe);
        radioButtonFr = activity.findViewById(R.id.radioButtonLanguageFr);
        radioButtonFr_rCa = activity.findViewById(R.id.radioButtonLanguageFr_rCa);
        radioButtonEs = activity.findViewById(R.id.radioButtonLanguageEs);
        radioButtonIt = activity.findViewById(R.id.radioButtonLanguageIt);
        radioButtonRu = activity.findViewById(R.id.radioButtonLanguageRu);
        radioButtonPl = activity.findViewById(R.id.radioButtonLanguagePl);
        radioButtonUk = activity.findViewById(R.id.radioButtonLanguageUk);
        radioButtonCh = activity.findViewById(R.id.radioButtonLanguageCh);
        radioButtonCan = activity.findViewById(R.id.radioButtonLanguageCan);
        viewLanguageEsLine = activity.findViewById(R.id.viewLanguageEsLine);
        viewLanguageItLine = activity.findViewById(R.id.viewLanguageItLine);
        viewLanguageRuLine = activity.findViewById(R.id.viewLanguageRuLine);
        viewLanguagePlLine = activity.findViewById(R.id.viewLanguagePlLine);
        viewLanguageUkLine = activity.findViewById(R.id.viewLanguageUkLine);
        viewLanguageChLine = activity.findViewById(R.id.viewLanguageChLine);
        viewLanguageCanLine = activity.findViewById(R.id.viewLanguageCanLine);
    }

    /**
     * Every call shows the five base languages. VERSION1 hides the other seven buttons and their
     * dividers, VERSION2 shows five more, and VERSION3 and later also show the last two. For
     * example, a unit at VERSION2 shows ten buttons, with Ch and Can and their dividers gone.
     */
    private void setVisibleItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVisibleItem:");
        radioButtonJp.setVisibility(View.VISIBLE);
        radioButtonEn.setVisibility(View.VISIBLE);
        radioButtonDe.setVisibility(View.VISIBLE);
        radioButtonFr.setVisibility(View.VISIBLE);
        radioButtonFr_rCa.setVisibility(View.VISIBLE);

        if (deviceMmi.getUnitVersion().equals(Constants.UnitVersion.VERSION1)) {
            radioButtonEs.setVisibility(View.GONE);
            radioButtonIt.setVisibility(View.GONE);
            radioButtonRu.setVisibility(View.GONE);
            radioButtonPl.setVisibility(View.GONE);
            radioButtonUk.setVisibility(View.GONE);
            radioButtonCh.setVisibility(View.GONE);
            radioButtonCan.setVisibility(View.GONE);
            viewLanguageEsLine.setVisibility(View.GONE);
            viewLanguageItLine.setVisibility(View.GONE);
            viewLanguageRuLine.setVisibility(View.GONE);
            viewLanguagePlLine.setVisibility(View.GONE);
            viewLanguageUkLine.setVisibility(View.GONE);
            viewLanguageChLine.setVisibility(View.GONE);
            viewLanguageCanLine.setVisibility(View.GONE);
        } else if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            radioButtonEs.setVisibility(View.VISIBLE);
            radioButtonIt.setVisibility(View.VISIBLE);
            radioButtonRu.setVisibility(View.VISIBLE);
            radioButtonPl.setVisibility(View.VISIBLE);
            radioButtonUk.setVisibility(View.VISIBLE);
            if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()){
                radioButtonCh.setVisibility(View.VISIBLE);
                radioButtonCan.setVisibility(View.VISIBLE);
            }else {
                radioButtonCh.setVisibility(View.GONE);
                radioButtonCan.setVisibility(View.GONE);
                viewLanguageChLine.setVisibility(View.GONE);
                viewLanguageCanLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the button for voiceLanguageData's language, or clears the group when that language
     * has no button; with null data nothing changes. While FotaManager reports an SPP reconnect,
     * both the check and the reset of selectLanguageId are skipped, so the user's tapped button
     * stays checked.
     */
    private void setLangRadioChecked() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangRadioChecked:");
        if (voiceLanguageData != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " language:" + voiceLanguageData.getLanguage().toString());
            Integer radioButtonResourceId = findRadioButtonId(voiceLanguageData.getLanguage());
            if (radioButtonResourceId != null) {
                if (!fotaManager.getSppReconnecting()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangRadioChecked: setLanguage so not spp reconnect.");
                    radioGroupVoiceLanguage.check(radioButtonResourceId);
                    // Applying the device's language ends any pending request, so the next tap is
                    // treated as a new choice.
                    selectLanguageId = null;
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangRadioChecked: not setLanguage so spp reconnect.");
                }
            } else {
                radioGroupVoiceLanguage.clearCheck();
            }
        }
    }

    /**
     * Maps a language constant to its radio button id; any other constant returns null, which
     * callers read as "no button for this language".
     */
    private Integer findRadioButtonId(DeviceMmiConstants voiceLanguageDeviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " findRadioButtonId:");
        Integer radioButtonId = null;
        switch (voiceLanguageDeviceMmiConstants) {
            case LANGUAGE_JAPANEASE:
                radioButtonId = R.id.radioButtonLanguageJp;
                break;
            case LANGUAGE_ENGLISH:
                radioButtonId = R.id.radioButtonLanguageEn;
                break;
            case LANGUAGE_DEUTSCH:
                radioButtonId = R.id.radioButtonLanguageDe;
                break;
            case LANGUAGE_FRANCIS:
                radioButtonId = R.id.radioButtonLanguageFr;
                break;
            case LANGUAGE_FRANICIS_CANADIAN:
                radioButtonId = R.id.radioButtonLanguageFr_rCa;
                break;
            case LANGUAGE_SPANISH:
                radioButtonId = R.id.radioButtonLanguageEs;
                break;
            case LANGUAGE_ITALIAN:
                radioButtonId = R.id.radioButtonLanguageIt;
                break;
            case LANGUAGE_RUSSIAN:
                radioButtonId = R.id.radioButtonLanguageRu;
                break;
            case LANGUAGE_POLISH:
                radioButtonId = R.id.radioButtonLanguagePl;
                break;
            case LANGUAGE_UKRAINE:
                radioButtonId = R.id.radioButtonLanguageUk;
                break;
            case LANGUAGE_CHINESE:
                radioButtonId = R.id.radioButtonLanguageCh;
                break;
            case LANGUAGE_CANTONESE:
                radioButtonId = R.id.radioButtonLanguageCan;
                break;
            default:
                break;
        }
        return radioButtonId;
    }

    /**
     * VERSION1 only: every check change is converted to a language constant and written straight
     * to the device, with no dialogs or transfer.
     */
    private void setLangRadioOnCheckedChangeListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangRadioOnCheckedChangeListener:");
        radioGroupVoiceLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DeviceMmiConstants selectRadioVoiceLanguageConstants = getSelectRadioVoiceLanguageConstants(checkedId);
                deviceMmi.setLang(selectRadioVoiceLanguageConstants);
            }
        });
    }

    /**
     * Builds the tap handler for later versions; the requested chain starts with the single-use
     * observer and carries the tapped id in selectLanguageId.
     */
    private void createLangRadioOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createLangRadioOnClickListener:");
        radioOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v instanceof RadioButton) {
                    RadioButton selectRadioButton = (RadioButton) v;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " select language  :" + getSelectRadioVoiceLanguageConstants(selectRadioButton.getId()));
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " language         :" + (voiceLanguageData != null ? voiceLanguageData.getLanguage() : null));
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectLanguageId :" + selectLanguageId);

                    // A request starts only when the tapped language differs from the device's and
                    // none is pending. Example: the device is on English and the user taps German,
                    // so the German id is stored and the observer attached; a tap on French before
                    // the chain ends resets the id to null instead.
                    if ((voiceLanguageData == null || !getSelectRadioVoiceLanguageConstants(selectRadioButton.getId()).equals(voiceLanguageData.getLanguage())) && selectLanguageId == null) {
                        selectLanguageId = selectRadioButton.getId();
                        setIsSingleUseObserver();
                    } else {
                        selectLanguageId = null;
                    }
                }
            }
        };
    }

    /**
     * All twelve buttons share one listener; buttons that setVisibleItem hid cannot be tapped, so
     * their registration has no effect.
     */
    private void setLangRadioOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangRadioOnClickListener:");
        radioButtonJp.setOnClickListener(radioOnClickListener);
        radioButtonEn.setOnClickListener(radioOnClickListener);
        radioButtonDe.setOnClickListener(radioOnClickListener);
        radioButtonFr.setOnClickListener(radioOnClickListener);
        radioButtonFr_rCa.setOnClickListener(radioOnClickListener);
        radioButtonEs.setOnClickListener(radioOnClickListener);
        radioButtonIt.setOnClickListener(radioOnClickListener);
        radioButtonRu.setOnClickListener(radioOnClickListener);
        radioButtonPl.setOnClickListener(radioOnClickListener);
        radioButtonUk.setOnClickListener(radioOnClickListener);
        radioButtonCh.setOnClickListener(radioOnClickListener);
        radioButtonCan.setOnClickListener(radioOnClickListener);
    }

    /**
     * Reverse of findRadioButtonId: turns a button id into its language constant, returning null
     * for an id that belongs to no language button.
     */
    private DeviceMmiConstants getSelectRadioVoiceLanguageConstants(int langRadioButtonResourceId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getSelectRadioVoiceLanguageConstants:");
        DeviceMmiConstants newLangDeviceMmiConstants = null;
        if (langRadioButtonResourceId == R.id.radioButtonLanguageJp) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_JAPANEASE;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageEn) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_ENGLISH;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageDe) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_DEUTSCH;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageFr) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_FRANCIS;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageFr_rCa) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageEs) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_SPANISH;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageIt) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_ITALIAN;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageRu) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_RUSSIAN;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguagePl) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_POLISH;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageUk) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_UKRAINE;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageCh) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_CHINESE;
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageCan) {
            newLangDeviceMmiConstants = DeviceMmiConstants.LANGUAGE_CANTONESE;
        }
        return newLangDeviceMmiConstants;
    }

    /**
     * Display name for a button id, shown in the transfer accept dialog; an unknown id gives an
     * empty string.
     */
    private String getVoiceLanguageText(int langRadioButtonResourceId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVoiceLanguageText:");

        String message = "";
        if (langRadioButtonResourceId == R.id.radioButtonLanguageJp) {
            message = getString(R.string.language_jp);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageEn) {
            message = getString(R.string.language_en);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageDe) {
            message = getString(R.string.language_de);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageFr) {
            message = getString(R.string.language_fr);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageFr_rCa) {
            message = getString(R.string.language_fr_rca);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageEs) {
            message = getString(R.string.language_es);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageIt) {
            message = getString(R.string.language_it);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageRu) {
            message = getString(R.string.language_ru);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguagePl) {
            message = getString(R.string.language_pl);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageUk) {
            message = getString(R.string.language_uk);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageCh) {
            message = getString(R.string.language_ch);
        } else if (langRadioButtonResourceId == R.id.radioButtonLanguageCan) {
            message = getString(R.string.language_can);
        }
        return message;
    }

    /**
     * Only builds the observer; it is attached later by setIsSingleUseObserver when the user picks
     * a language.
     */
    private void initializeIsSingleUse() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsSingleUse:");
        isSingleUse = fotaManager.getIsSingleUse();
        createIsSingleUseObserver();
    }

    /**
     * Starts the flag at null so the observer ignores the first value it receives when it is
     * attached.
     */
    private void initializeIsTransferStartFlg() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsTransferStartFlg:");
        isTransferStartFlg = new MutableLiveData<>();
        isTransferStartFlg.setValue(null);
        isTransferStartFlg.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isTransferStartFlg onChanged: aBoolean was " + aBoolean);
                if (aBoolean != null) {
                    if (aBoolean) {
                        // Consumes the true value; because LiveData sends its latest value to an
                        // observer that becomes active again, leaving true in place could start
                        // the transfer a second time.
                        isTransferStartFlg.postValue(null);
                        if (deviceMmi.getLeAudioConnected()){
                            fotaManager.setTransferObserver();
                        }
                        // The model id and the chosen language select the binary; the version
                        // comes from the server info entry for that language and stays null when
                        // the map has no entry.
                        DeviceMmiConstants selectDeviceMmiConstants = deviceMmi.getModelId().getValue();
                        DeviceMmiConstants languageDeviceMmiConstants = getSelectRadioVoiceLanguageConstants(selectLanguageId);
                        VoiceLanguage voiceLanguage = deviceMmi.getLang().getValue();
                        String version = null;
                        Map<DeviceMmiConstants, VoiceLanguage.VoiceLanguageServerInfo> map = voiceLanguage.getServerInfoMap();
                        if (map != null && map.containsKey(languageDeviceMmiConstants)) {
                            VoiceLanguage.VoiceLanguageServerInfo voiceLanguageServerInfo = map.get(languageDeviceMmiConstants);
                            if(voiceLanguageServerInfo != null) {
                                version = voiceLanguageServerInfo.getServerVersion();
                            }
                        }
                        // Sends a binary already stored for this model, language and version;
                        // otherwise it must be downloaded first.
                        if (DeviceFotaConstants.isDownloadedVpBin(selectDeviceMmiConstants, languageDeviceMmiConstants, version)) {
                            // AGENTダウンロード済みの場合
                            new NotificationManager().cancelAllNotification();
                            deviceMmi.setTransferType(Constants.TransferType.VOICE_LANGUAGE);
                            deviceMmi.setTransferId(languageDeviceMmiConstants);
                            String address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
                            fotaManager.setUpdateAddress(address);
                            BluetoothDevice partnerBluetoothDevice = DeviceManager.getInstance().getPairBluetoothDevice(address);
                            if (partnerBluetoothDevice != null) {
                                fotaManager.setUpdatePartnerAddress(partnerBluetoothDevice.getAddress());
                            }
                            deviceMmi.fotaDoTransfer(Constants.isTws(selectDeviceMmiConstants));
                            fotaManager.showModalFotaTransferDialog();
                        } else {
                            // AGENTダウンロード未済みの場合
                            if (NetworkEnableCheck.isEnableNetwork()) {
                                // ネットワーク有効
                                if (fotaManager.startVpBinaryDownload(languageDeviceMmiConstants)) {
                                    // 通知キャンセル
                                    new NotificationManager().cancelAllNotification();

                                    // ダイアログ表示
                                    fotaManager.showModalFotaTransferDialog();
                                } else {
                                    // Shown when the download cannot be started; with no network
                                    // at all the network dialog is shown instead, and its OK
                                    // button restores the radio selection.
                                    fotaManager.showTransferErrorDialog();
                                }
                            } else {
                                createNetworkDisableDialog();
                            }
                        }
                    } else {
                        // A declined transfer puts the radio back on the device's language.
                        setLangRadioChecked();
                    }
                }
            }
        });
    }

    /**
     * Watches the device's language LiveData and re-reads the agent data on each change. On a real
     * change outside an SPP reconnect it clears the pending request, closes the accept dialog,
     * adopts the new data, re-checks the buttons, rebuilds the update row and then unsubscribes,
     * so it acts once per subscription; isComplete subscribes it again. During a reconnect it
     * stays subscribed and waits for a later change.
     */
    private void setLangObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangObserver:");
        lang.observe(this, new Observer<VoiceLanguage>() {
            @Override
            public void onChanged(@Nullable VoiceLanguage aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangObserver onChanged: aBoolean was " + aBoolean);
                VoiceLanguage.VoiceLanguageData tempVoiceLanguageData = deviceMmi.getAgentVoiceLanguageData();
                // Because && binds tighter than ||, this reads: new data exists and either there
                // was none before, the language differs, or the language is the same but the
                // version differs, with null versions compared as blank. Example: stored English
                // at one version and reported English at another counts as a change.
                if (tempVoiceLanguageData != null && (voiceLanguageData == null || !voiceLanguageData.getLanguage().equals(tempVoiceLanguageData.getLanguage()) || voiceLanguageData.getLanguage().equals(tempVoiceLanguageData.getLanguage()) && !CommonUtil.nullToBlank(voiceLanguageData.getVersion()).equals(CommonUtil.nullToBlank(tempVoiceLanguageData.getVersion())))) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangObserver onChanged: ing was changed or version was changed.");
                    if (!fotaManager.getSppReconnecting()) {
                        selectLanguageId = null;
                        fotaManager.dismissVoiceTransferAcceptDialogFragment();
                        voiceLanguageData = tempVoiceLanguageData;
                        setLangRadioChecked();
                        refreshUpdateView();
                        lang.removeObserver(this);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLangObserver onChanged: not action so sppChanging.");
                    }
                }
            }
        });
    }

    /**
     * True shows the single-use dialog and keeps observing so a later false can continue the
     * chain; false detaches, closes the dialog and moves on to the battery check; null is ignored.
     */
    private void createIsSingleUseObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createIsSingleUseObserver:");
        isSingleUseObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSingleUseObserver onChanged : " + aBoolean);
                if (aBoolean != null) {
                    if (aBoolean) {
                        createTwsSingleUseDialog();
                    } else {
                        removeIsSingleUseObserver();
                        dismissTwsSingleUseDialog();
                        checkLowBattery();
                    }
                }
            }
        };
    }

    private void setIsSingleUseObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIsSingleUseObserver:");
        // LiveData sends its current value on attach, so an already-false flag goes straight to
        // the battery check.
        isSingleUse.observe(this, isSingleUseObserver);
    }

    private void removeIsSingleUseObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeIsSingleUseObserver:");
        isSingleUse.removeObserver(isSingleUseObserver);
    }

    /**
     * The non-cancelable dialog offers only Cancel, which drops the request by closing the dialog,
     * detaching the single-use observer and restoring the radio selection. A dialog is not built
     * again while one is showing, so repeated true values do not stack dialogs.
     */
    private void createTwsSingleUseDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createTwsSingleUseDialog:");
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(getString(R.string.voice_language_single_use_message));
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + VoiceLanguageFragmentZui.this.getClass().getSimpleName() + " twsSingleUseDialog negativeButton");
                    dismissTwsSingleUseDialog();
                    removeIsSingleUseObserver();
                    setLangRadioChecked();
                }
            });
            builder.setCancelable(false);

            if (twsSingleUseDialog == null || !twsSingleUseDialog.isShowing()) {
                twsSingleUseDialog = builder.create();
                twsSingleUseDialog.show();
            }
        }
    }

    /**
     * Nulls the field so the next show builds a fresh dialog; it may be called when no dialog
     * exists.
     */
    private void dismissTwsSingleUseDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissTwsSingleUseDialog:");
        if (twsSingleUseDialog != null) {
            if (twsSingleUseDialog.isShowing()) {
                twsSingleUseDialog.dismiss();
            }
            twsSingleUseDialog = null;
        }
    }

    /**
     * Resets FotaManager's battery check and clears the flag to null so an earlier result is not
     * acted on. The observer is attached before getBatteryLib is called, so any value the flag
     * takes afterwards reaches it, and it removes itself after the first non-null value. False
     * opens the accept dialog for the pending language, but only if a request is still pending.
     */
    private void checkLowBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkLowBattery:");
        fotaManager.resetBatteryCheck();
        isLowBattery = fotaManager.getIsLowBattery();
        isLowBattery.setValue(null);
        isLowBattery.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isLowBattery onChanged : " + aBoolean);
                if (aBoolean != null) {
                    if (aBoolean) {
                        createLowBatteryDialog();
                    } else {
                        if (selectLanguageId != null) {
                            fotaManager.showVoiceTransferAcceptDialogFragment(isTransferStartFlg, getVoiceLanguageText(selectLanguageId));
                        }
                    }

                    isLowBattery.removeObserver(this);
                }
            }
        });
        deviceMmi.getBatteryLib();
    }

    /**
     * The message is chosen by headphone type, TWS or OVH; any other type leaves it null. OK
     * closes the dialog and pops the back stack, leaving this screen.
     */
    private void createLowBatteryDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createLowBatteryDialog:");
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            String message = null;
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_tws);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_ovh);
            }
            builder.setMessage(message);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + VoiceLanguageFragmentZui.this.getClass().getSimpleName() + " lowBatteryDialog positiveButton");
                    dismissLowBatteryDialog();
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
            builder.setCancelable(false);

            if (lowBatteryDialog == null || !lowBatteryDialog.isShowing()) {
                lowBatteryDialog = builder.create();
                lowBatteryDialog.show();
            }
        }
    }

    private void dismissLowBatteryDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissLowBatteryDialog:");
        if (lowBatteryDialog != null) {
            if (lowBatteryDialog.isShowing()) {
                lowBatteryDialog.dismiss();
            }
            lowBatteryDialog = null;
        }
    }

    /**
     * Subscribes to FotaManager's error flag so a failed transfer puts the radio selection back on
     * the device's language.
     */
    private void initializeIsError() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsError:");
        isError = fotaManager.getIsError();
        isError.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " isError observe onChanged: aBoolean was " + aBoolean);
                if (aBoolean != null && aBoolean) {
                    setLangRadioChecked();
                }
            }
        });
    }

    /**
     * After a finished transfer, gets the DeviceMmi again, creates a new FotaManager and rereads
     * the language data, then refreshes the list and update row. The single-use, language, error
     * and completion subscriptions are made again on the LiveData the new manager and device
     * return; isTransferStartFlg is kept as it is. Nothing happens if DeviceManager no longer has
     * a DeviceMmi.
     */
    private void initializeIsComplete() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsComplete:");
        isComplete = fotaManager.getIsComplete();
        isComplete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " isComplete observe onChanged: aBoolean was " + aBoolean);
                if (aBoolean != null && aBoolean) {
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                    if (deviceMmi == null) {
                        return;
                    }
                    fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_LANGUAGE);
                    lang = deviceMmi.getLang();
                    voiceLanguageData = deviceMmi.getAgentVoiceLanguageData();
                    setLangRadioChecked();
                    refreshUpdateView();
                    initializeIsSingleUse();
                    setLangObserver();
                    initializeIsError();
                    initializeIsComplete();
                }
            }
        });
    }

    /**
     * Records the position of every child of the radio group, buttons and other views alike; a
     * button at position 3 later gets the update row at position 4, directly below it.
     */
    private void createRadioGroupItemIndexMap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createRadioGroupItemIndexMap:");
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < radioGroupVoiceLanguage.getChildCount(); i++) {
            map.put(radioGroupVoiceLanguage.getChildAt(i).getId(), i);
        }
        radioGroupItemIndexMap = map;
    }


    /**
     * Removes any existing update row first, so repeated calls leave at most one. A new row is
     * added below the device's current language button only when isVoiceLanguageNewVersion reports
     * a newer server version for it; a null lang value, no newer version or a language without a
     * button adds nothing.
     */
    private void addUpdateView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " addUpdateView:");
        RelativeLayout updateView = radioGroupVoiceLanguage.findViewById(R.id.vgUpdateLayout);
        if (updateView != null) {
            radioGroupVoiceLanguage.removeView(updateView);
        }
        VoiceLanguage.VoiceLanguageData agentVoiceLanguage = deviceMmi.getAgentVoiceLanguageData();
        VoiceLanguage voiceLanguage = deviceMmi.getLang().getValue();
        if (voiceLanguage != null) {
            if (Constants.isVoiceLanguageNewVersion(agentVoiceLanguage, voiceLanguage.getServerInfoMap())) {
                Integer radioButtonResId = findRadioButtonId(agentVoiceLanguage.getLanguage());
                if (radioGroupItemIndexMap.containsKey(radioButtonResId)) {
                    Integer index = radioGroupItemIndexMap.get(radioButtonResId);
                    if (index != null) {
                        // Index plus one puts the row directly after the button; the positions in
                        // front of it match the map because the old row was removed above.
                        radioGroupVoiceLanguage.addView(getUpdateView(), index + 1);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " addUpdateView: target radio button index was null.");
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " addUpdateView: there is no radio button for the target language.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " addUpdateView: no new version.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " addUpdateView: voiceLanguage was null.");
        }
    }

    /**
     * Builds the update row; inflating with a null parent drops the root's layout parameters, so
     * the radio group gives it default ones when it is added.
     */
    private View getUpdateView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getUpdateView:");
        View updateView = LayoutInflater.from(getContext()).inflate(R.layout.voice_language_update, null, false);
        TextView updateMessage = updateView.findViewById(R.id.updateMessage);
        updateMessage.setText(getString(R.string.id_00765) + NEW_LINE_CHARACTER + getString(R.string.id_00684));
        Button updateButton = updateView.findViewById(R.id.updateVgLanguage);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getUpdateView updateButton onClickListener : onClick");
                DeviceMmiConstants selectDeviceMmiConstants = getSelectRadioVoiceLanguageConstants(radioGroupVoiceLanguage.getCheckedRadioButtonId());
                // The update button re-sends the language already on the device: it starts the
                // same single-use chain as a tap only when the checked button matches the device's
                // language and no request is pending, and otherwise clears the pending id.
                if (selectDeviceMmiConstants.equals(voiceLanguageData.getLanguage()) && selectLanguageId == null) {
                    selectLanguageId = radioGroupVoiceLanguage.getCheckedRadioButtonId();
                    setIsSingleUseObserver();
                } else {
                    selectLanguageId = null;
                }
            }
        });
        return updateView;
    }

    /**
     * Rebuilds the update row through addUpdateView after the language data changes.
     */
    private void refreshUpdateView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshUpdateView:");
        addUpdateView();
    }

    /**
     * Shown when the binary has not been downloaded and there is no network; OK closes it and
     * restores the radio selection. It cannot be cancelled and is not shown twice at once.
     */
    private void createNetworkDisableDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createNetworkDisableDialog:");
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(getString(R.string.id_01362));
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + VoiceLanguageFragmentZui.this.getClass().getSimpleName() + " lowBatteryDialog positiveButton");
                    dismissNetworkDisableDialog();
                    setLangRadioChecked();
                }
            });
            builder.setCancelable(false);

            if (networkDisableDialog == null || !networkDisableDialog.isShowing()) {
                networkDisableDialog = builder.create();
                networkDisableDialog.show();
            }
        }
    }

    /**
     * Nulls the field so a later network failure builds a new dialog; it may be called when none
     * exists.
     */
    private void dismissNetworkDisableDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissNetworkDisableDialog:");
        if (networkDisableDialog != null) {
            if (networkDisableDialog.isShowing()) {
                networkDisableDialog.dismiss();
            }
            networkDisableDialog = null;
        }
    }
}
