/*
 * Settings screen for choosing how the connected device's voice assistant works: Alexa, the
 * smartphone's assistant, or off. onResume fetches the DeviceMmi from DeviceManager and decides
 * from the model's voice-assistant list whether Alexa is offered. It then wires the radios, texts
 * and setup button, and adds a LiveData observer that keeps the radios in step with the device's
 * assistant value. Choosing smartphone or off ticks the radio and opens a warning dialog; its OK
 * button writes the value to the device and waits for reconnection, which clears isChanging and
 * refreshes the view. Choosing Alexa opens another fragment instead of writing a value here, and
 * while LE Audio is on, the Alexa and smartphone taps only show a notice and restore the radios.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class AssistantSelectFragmentZui extends Fragment {

    /**
     * Placed between the two Alexa footer strings when they are joined in initAssistantText.
     */
    private static final String STR_HALF_WIDTH_SPACE = " ";

    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    private DataStore dataStore;

    /**
     * Radio-level view of the device value; changeAssistant maps ASSISTANT_AMAZON_ALEXA to Alexa,
     * ASSISTANT_UNSET to SmartPhone and every other value, null included, to Off.
     */
    enum AssistantType{
        Alexa,
        SmartPhone,
        Off
    }

    /**
     * Only initHasAssistant sets this, and only to true; it controls Alexa radio, divider, header,
     * footer and action bar title.
     */
    private boolean mIsAlexa;
    private RadioButton alexa;
    private RadioButton smartPhone;
    private RadioButton assistOff;

    /**
     * The device's assistant LiveData, re-read from deviceMmi on each resume that finds a device;
     * its current value is what isChangeAssistant and the cancel paths compare against or restore.
     */
    private MutableLiveData<DeviceMmiConstants> assistant;

    /**
     * Blocks all three radio clicks while a change is under way; set when Alexa is chosen or the
     * warning is confirmed, cleared on each resume and when reconnection reports true.
     */
    private boolean isChanging = false;
    private AlertDialog dialog;
    private AlertDialog changeWarningDialog;
    /**
     * Pending choice held between the smartphone/off tap and the warning dialog's OK button, which
     * hands it to setAssistant.
     */
    private AssistantType assistantType;

    private AlexaSetupDialogFragmentZui alexaSetupDialogFragment;

    /**
     * Runs after a confirmed change once the changing indicator reports reconnection: on true it
     * ends the change, re-fetches deviceMmi from DeviceManager and redraws Alexa visibility and
     * the setup row; false or non-Boolean values are ignored.
     */
    private final Observer<Boolean> isReConnectedObserver =  new Observer() {
        @Override
        public void onChanged(Object o) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isReConnectedObserver:");
            if (o instanceof Boolean) {
                if ((boolean) o) {
                    isChanging = false;
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                    initAssistantRadio();
                }
            }
        }
    };

    /**
     * Plain factory with no arguments; the screen reads all its state from DeviceManager at resume
     * time.
     */
    public static Fragment getInstance() {
        return new AssistantSelectFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        dataStore = new DataStore(getContext());
        // Clears the persisted mode-changing flag when the view is created; onDestroy reads this
        // flag to decide whether to drop the cached device state.
        dataStore.setModeChanging(false);
        // All later view lookups go through the activity rather than the returned view, so they
        // only work once this layout is attached to it.
        this.baseActivity = (BaseActivity) getActivity();
        return inflater.inflate(R.layout.fragment_assistant_select_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Looked up on the activity, which requires the inflated layout to be attached; these
        // fields must be set before onResume wires listeners on them.
        alexa = baseActivity.findViewById(R.id.radioButtonAssistantAlexa);
        smartPhone = baseActivity.findViewById(R.id.radioButtonAssistantSmartPhone);
        assistOff = baseActivity.findViewById(R.id.radioButtonAssistantOff);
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

        // Without Bluetooth permission nothing is wired or refreshed, so the radios keep whatever
        // state the layout gave them.
        if(!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }
        // A change left pending when the screen was hidden does not keep blocking the radios after
        // it returns.
        this.isChanging = false;
        SettingBaseActivityZui parentActivity = (SettingBaseActivityZui) getActivity();

        // Listeners are attached on every resume; each call replaces the previous ones since
        // setOnClickListener holds a single listener.
        createAssistantRadioOnClickListener();

        String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (this.deviceMmi != null) {
            this.assistant = this.deviceMmi.getAssistant();

            // Must run before the title choice and initAssistantRadio, both of which read
            // mIsAlexa.
            initHasAssistant();

            if (parentActivity != null) {
                if (mIsAlexa) {
                    parentActivity.setActionbar(R.string.pref_title_assistant);
                } else {
                    parentActivity.setActionbar(R.string.id_00828);
                }
            }

            initAssistantRadio();
            initAssistantText();
            initSetupButtonEvent();
            // Registered last; because the view owner is started by now, LiveData delivers its
            // current value straight away and ticks the radio matching the device.
            initChangeAssistantObserver();
        } else {
            // No device state: only logged, and none of the init steps run.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()  + " onResume(): deviceMmi is null BDAddress = " +
                    (bdAddress.isEmpty() ? "Empty" : bdAddress));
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

        // Dialogs are dismissed so none stays attached to the activity after this fragment goes
        // away.
        if (this.dialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragmentZui onDestroy: dialog killed");
            this.dialog.dismiss();
            this.dialog = null;
        }

        dismissAmazonAlexaSetupDialog();
        dismissChangeWarningDialog();

        // Covers a destroy without a prior onCreateView, where dataStore was never created.
        if(dataStore == null) {
            dataStore = new DataStore(getContext());
        }
        // A mode change that was flagged but not finished before destruction: the flag is reset
        // first so this runs once, then the cached DeviceMmi is cleared in DeviceManager.
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);
            if(!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
                return;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragmentZui onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /**
     * Marks the device as Alexa-capable when its model ID is known and the model's voice-assistant
     * list contains Alexa; with no model ID or no Alexa entry mIsAlexa keeps its current value.
     */
    private void initHasAssistant() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initHasAssistant:");

        if ((this.deviceMmi.getModelId().getValue() != null) &&
                Constants.getVoiceAssistantList(this.deviceMmi.getModelId().getValue()).contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initHasAssistant: this device is has Amazon Alexa.");
            mIsAlexa = true;
        }
    }

    private void initAssistantRadio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initAssistantRadio:");
        // INVISIBLE keeps the radio's space in the layout, whereas the divider below uses GONE.
        alexa.setVisibility(mIsAlexa ? View.VISIBLE : View.INVISIBLE);

        LinearLayout linearLayoutAmazonAlexaSetUp = this.baseActivity.findViewById(R.id.linerLayoutAmazonAlexaSetUp);
        // Reads deviceMmi directly rather than the assistant field, so after reconnection it uses
        // the re-fetched instance; the setup row shows only while Alexa is the current assistant.
        linearLayoutAmazonAlexaSetUp.setVisibility(deviceMmi.getAssistant().getValue() == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA ? View.VISIBLE : View.GONE);

        this.baseActivity.findViewById(R.id.divide_line_alexa).setVisibility(mIsAlexa ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets header, radio labels and footers depending on mIsAlexa; the description footer is
     * visible in both cases.
     */
    private void initAssistantText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initAssistantText:");
        TextView requestVoiceAssist = this.baseActivity.findViewById(R.id.textAssistantSelectHeader);
        TextView amazonAlexaFooter = this.baseActivity.findViewById(R.id.textAssistantAlexaFooter);
        TextView description = this.baseActivity.findViewById(R.id.textAssistantDescriptionFooter);

        this.smartPhone.setText(getString(R.string.id_00590));
        if (mIsAlexa) {
            requestVoiceAssist.setText(R.string.id_00598);

            // Alexa label is two strings joined with no separator, unlike the footer below which
            // inserts a space.
            this.alexa.setText(this.baseActivity.getString(R.string.id_00589).concat(this.baseActivity.getString(R.string.id_00681_a)));
            String strAmazonAlexaFooter = this.baseActivity.getString(R.string.id_00993)
                    .concat(STR_HALF_WIDTH_SPACE)
                    .concat(this.baseActivity.getString(R.string.id_00962));
            amazonAlexaFooter.setText(strAmazonAlexaFooter);
            amazonAlexaFooter.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
        } else {
            requestVoiceAssist.setText(R.string.id_02897);

            // INVISIBLE rather than GONE, so the footer still takes up its space when Alexa is not
            // offered.
            amazonAlexaFooter.setVisibility(View.INVISIBLE);
            description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The setup button's target is decided once per resume: with a voice trigger it opens the
     * voice-trigger fragment, otherwise the Alexa setup dialog.
     */
    private void initSetupButtonEvent() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSetupButtonEvent:");
        Button button = this.baseActivity.findViewById(R.id.buttonAlexaSetUp);

        if (this.deviceMmi.getHasVoiceTrigger()) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSetupButtonEvent: tap Alexa Setup.");
                    AssistantSelectFragmentZui.this.showAlexaVoiceTriggerSetup();
                }
            });
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSetupButtonEvent: tap Alexa Setup.");
                    AssistantSelectFragmentZui.this.showAmazonAlexaSetupDialog();
                }
            });
        }
    }

    private void initChangeAssistantObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initChangeAssistantObserver:");
        // The observer's lifecycle owner is this fragment's view, so it stops with the view. The
        // previous one is removed first so resumes do not stack observers. Null values are skipped.
        this.assistant.removeObservers(getViewLifecycleOwner());
        this.assistant.observe(getViewLifecycleOwner(), new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants assistantValue) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initChangeAssistantObserver: call onChanged");
                if (assistantValue != null) {
                    // Radios are synced when no warning dialog exists or one exists but is not showing.
                    // They are not synced while a warning dialog is showing.
                    if ((AssistantSelectFragmentZui.this.changeWarningDialog == null) || (!AssistantSelectFragmentZui.this.changeWarningDialog.isShowing())){
                        AssistantSelectFragmentZui.this.changeAssistant(assistantValue);
                    }
                }
            }
        });
    }

    /**
     * Converts a device value to a radio selection and ticks it; for example ASSISTANT_DISABLE, an
     * unknown value or null all end up ticking Off.
     */
    private void changeAssistant(DeviceMmiConstants assistantValue) {
        AssistantType type = AssistantType.Off;

        if (assistantValue == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) {
            type = AssistantType.Alexa;
        } else if (assistantValue == DeviceMmiConstants.ASSISTANT_UNSET) {
            type = AssistantType.SmartPhone;
        }

        checkAssistant(type);
    }

    /**
     * Alexa and smartphone taps are refused while LE Audio is on; the off tap has no such check.
     */
    private void createAssistantRadioOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createAssistantRadioOnClickListener:");

        this.alexa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AssistantSelectFragmentZui.this.isChanging) {
                    // A null LE Audio value counts as not on, so the change proceeds.
                    Integer leAudioSetting = AssistantSelectFragmentZui.this.deviceMmi.getLeAudioSetting().getValue();

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tap Amazon Alexa.");
                    // The null check must come first, since comparing with an int unboxes
                    // leAudioSetting.
                    if (leAudioSetting != null && DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == leAudioSetting) {
                        AssistantSelectFragmentZui.this.showLEAudioConfirmDialog();
                    } else {
                        AssistantSelectFragmentZui.this.changeToAmazonAlexa();
                    }
                }
            }
        });

        this.smartPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AssistantSelectFragmentZui.this.isChanging) {
                    Integer leAudioSetting = AssistantSelectFragmentZui.this.deviceMmi.getLeAudioSetting().getValue();

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tap SmartPhone.");
                    if (leAudioSetting != null && DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == leAudioSetting) {
                        AssistantSelectFragmentZui.this.showLEAudioConfirmDialog();
                    } else {
                        AssistantSelectFragmentZui.this.changeToSmartPhone();
                    }
                }
            }
        });

        this.assistOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning the assistant off skips the LE Audio check and goes straight to the
                // warning flow.
                if (!AssistantSelectFragmentZui.this.isChanging) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tap Off.");
                    AssistantSelectFragmentZui.this.changeToOff();
                }
            }
        });
    }

    /**
     * Alexa is not written here and no warning dialog is shown; the change is marked in progress
     * and setAssistant opens the Alexa flow.
     */
    private void changeToAmazonAlexa() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeToAmazonAlexa:");

        // False when Alexa is already the device value, in which case the tap only logs.
        if (isChangeAssistant(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)) {
            this.isChanging = true;
            setAssistant(AssistantType.Alexa);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeToAmazonAlexa: now assistant is ASSISTANT_AMAZON_ALEXA");
        }
    }

    private void changeToSmartPhone() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeToSmartPhone:");

        // Ticks the radio at once so the choice shows behind the dialog; while the dialog is
        // showing, the observer does not undo it.
        if (isChangeAssistant(DeviceMmiConstants.ASSISTANT_UNSET)) {
            this.assistantType = AssistantType.SmartPhone;
            checkAssistant(AssistantType.SmartPhone);
            createChangeWarningDialog();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeToSmartPhone: now assistant is ASSISTANT_UNSET");
        }
    }

    private void changeToOff() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeToOff:");

        if (isChangeAssistant(DeviceMmiConstants.ASSISTANT_DISABLE)) {
            this.assistantType = AssistantType.Off;
            checkAssistant(AssistantType.Off);
            createChangeWarningDialog();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeToOff: now assistant is ASSISTANT_DISABLE");
        }
    }

    /**
     * Non-cancelable, so one of the two buttons must end it: OK commits assistantType, Cancel puts
     * the radios back to the device's current value.
     */
    private void createChangeWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createBackWarningDialog:");

        AlertDialog.Builder builder = new AlertDialog.Builder((this.baseActivity), R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.assistant_change_warning_description))
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragmentZui changeWarningDialog onClick positiveButton:");
                    // Blocks further radio taps until reconnection is reported or the screen
                    // resumes again.
                    this.isChanging = true;
                    ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager((this.baseActivity), getContext());
                    changingIndicatorManager.showChangingDialog((this.baseActivity), false, false);
                    // The reconnection observer is tied to the view lifecycle, so it stops when
                    // the view is destroyed; each OK creates a new indicator and registration.
                    changingIndicatorManager.isReConnected.observe(getViewLifecycleOwner(), this.isReConnectedObserver);

                    // Writes the pending choice (UNSET or DISABLE) to the device.
                    setAssistant(this.assistantType);
                    // Dropping the dialog reference lets the assistant observer resume syncing
                    // radios.
                    dismissChangeWarningDialog();
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragmentZui changeWarningDialog onClick negativeButton:");
                    // Cancel: the radio the user ticked is replaced by the one for the device's
                    // current value.
                    changeAssistant(this.assistant.getValue());
                    dismissChangeWarningDialog();
                })
                .setCancelable(false);

        this.changeWarningDialog = builder.create();
        this.changeWarningDialog.show();
    }

    /**
     * Safe to call repeatedly; the reference is nulled so later checks see no warning dialog.
     */
    private void dismissChangeWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissChangeWarningDialog:");

        if(this.changeWarningDialog != null) {
            this.changeWarningDialog.dismiss();
            this.changeWarningDialog = null;
        }
    }

    /**
     * Sets all three radios explicitly so exactly one is checked, whatever grouping the layout
     * uses.
     */
    private void checkAssistant(AssistantType type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkAssistant: type = " + type);
        switch (type){
            case Alexa:
                this.alexa.setChecked(true);
                this.smartPhone.setChecked(false);
                this.assistOff.setChecked(false);
                break;
            case SmartPhone:
                this.alexa.setChecked(false);
                this.smartPhone.setChecked(true);
                this.assistOff.setChecked(false);
                break;
            case Off:
                this.alexa.setChecked(false);
                this.smartPhone.setChecked(false);
                this.assistOff.setChecked(true);
                break;
        }
    }

    /**
     * Only SmartPhone and Off write to the device (UNSET and DISABLE); Alexa navigates to another
     * fragment instead.
     */
    private void setAssistant(AssistantType type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setAssistant: type = " + type);
        switch (type){
            case Alexa:
                showAlexaSplashFragment();
                break;
            case SmartPhone:
                this.deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_UNSET);
                break;
            case Off:
                this.deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_DISABLE);
                break;
        }
    }

    /**
     * Replaces the settings container with the Alexa fragment and adds the step to the back stack
     * so Back returns here; does nothing when no fragment manager is available.
     */
    private void showAlexaSplashFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAlexaSplashFragment:");

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            android.R.animator.fade_in,
                            android.R.animator.fade_out,
                            android.R.animator.fade_in,
                            android.R.animator.fade_out)
                    .addToBackStack(null)
                    .replace(R.id.fragment_settings_container, AssistantFragmentZui.getInstance())
                    .commit();
        }
    }

    /**
     * Same navigation as showAlexaSplashFragment, but to the voice-trigger fragment, used when the
     * device has a voice trigger.
     */
    private void showAlexaVoiceTriggerSetup() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAlexaVoiceTriggerSetup:");

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            android.R.animator.fade_in,
                            android.R.animator.fade_out,
                            android.R.animator.fade_in,
                            android.R.animator.fade_out)
                    .addToBackStack(null)
                    .replace(R.id.fragment_settings_container, StartAlexaByVoiceFragmentZui.getInstance())
                    .commit();
        }
    }

    /**
     * The dialog gets the device state, whether Alexa differs from the current value, and a false
     * voice-trigger flag; it is shown on the activity's fragment manager with an empty tag.
     */
    private void showAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");

        this.alexaSetupDialogFragment = AlexaSetupDialogFragmentZui.newInstance();
        this.alexaSetupDialogFragment.setDeviceMmi(this.deviceMmi);
        this.alexaSetupDialogFragment.setIsChangeAssistant(isChangeAssistant(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA));
        this.alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(false);
        this.alexaSetupDialogFragment.show(this.baseActivity.getSupportFragmentManager(),"");

    }

    /**
     * Only acts when the fragment is set to show as a dialog, then calls its onDismiss with its
     * dialog and drops the reference.
     */
    private void dismissAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");

        if(this.alexaSetupDialogFragment != null && this.alexaSetupDialogFragment.getShowsDialog()) {
            this.alexaSetupDialogFragment.onDismiss(this.alexaSetupDialogFragment.getDialog());
            this.alexaSetupDialogFragment = null;
        }
    }

    /**
     * True when the chosen value differs from the device's current one; a null current value also
     * counts as a change, since equals(null) is false.
     */
    private boolean isChangeAssistant(DeviceMmiConstants selectedAssistant) {
        return !selectedAssistant.equals(this.assistant.getValue());
    }

    /**
     * Informational only: OK closes the dialog and restores the radios to the device value, and
     * nothing is written; skipped when there is no activity.
     */
    private void showLEAudioConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showLEAudioConfirmDialog:");
        if (baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder((this.baseActivity), R.style.AlertDialogStyle);

            builder.setMessage(getString(R.string.id_02741) + getString(R.string.id_02797))
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                        dialog.dismiss();
                        changeAssistant(this.assistant.getValue());
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
