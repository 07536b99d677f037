/*
 * Runs the settings screen where the user picks which voice assistant the selected Bluetooth
 * device uses: Google, Alexa, the phone's own assistant, or off. On each resume it fetches the
 * DeviceMmi for the selected address, shows only the options that model supports, and observes the
 * device's assistant LiveData to redraw four radio images. Taps go through clickAssistant into one
 * of the changeTo methods. Google and Alexa hand over to further fragments or dialogs, while phone
 * and off are confirmed in a warning dialog and then written to the device, with a changing
 * indicator shown until a reconnect is reported. The isChanging flag blocks further taps while a
 * change is underway.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.List;

public class AssistantSelectFragment extends Fragment {

	/**
	 * Set in onCreateView. Every view lookup and dialog in this class goes through the activity
	 * rather than the fragment's own view.
	 */
	private BaseActivity baseActivity;
	
	/**
	 * Created anew on each view creation. Its mode-changing flag decides in onDestroy whether the
	 * DeviceManager's cached device instances are cleared.
	 */
	private DataStore dataStore;

	/**
	 * Model of the selected device. It is fetched in onResume and fetched again after a reported
	 * reconnect, and every init method assumes it is non-null.
	 */
	private DeviceMmi deviceMmi;

	/**
	 * The device's current assistant. isChangeAssistant compares against it, and a cancelled
	 * warning dialog redraws the radios from it.
	 */
	private MutableLiveData<DeviceMmiConstants> assistant;

	private AlertDialog dialog;

	/**
	 * Both setup dialogs and the warning dialog are kept so onDestroy can dismiss any that are
	 * still up.
	 */
	private GoogleSetupDialogFragment googleSetupDialogFragment;
	private AlexaSetupDialogFragment alexaSetupDialogFragment;
	private AlertDialog changeWarningDialog;

	/**
	 * Found in onActivityCreated. checkAssistant shows exactly one of these four as active.
	 */
	private ImageView google;
	private ImageView alexa;
	private ImageView smartPhone;
	private ImageView off;

	/**
	 * Only ever set to true, by initHasAssistant, when the model's voice-assistant list contains
	 * the entry. Row visibility and label wording both read these flags.
	 */
	private boolean mIsGoogle;
	private boolean mIsAlexa;

	/**
	 * True while a change is in progress, and clickAssistant ignores taps while it is set. It is
	 * cleared on resume, on a reported reconnect, and when the Google touch-sensor dialog answers
	 * false.
	 */
	private boolean isChanging = false;

	/**
	 * Target stored for phone or off before the warning dialog opens, so its OK button knows what
	 * to apply.
	 */
	private AssistantType assistantType;

	/**
	 * Joins two string resources into one label.
	 */
	private static final String STR_HALF_WIDTH_SPACE = " ";
	
	/**
	 * Platform line separator, used to put the phone-assistant label on two lines.
	 */
	private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

	@NonNull
	public static Fragment getInstance() {
		return new AssistantSelectFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
		// Clears any mode-changing flag left from earlier, so onDestroy only clears the device
		// cache for a change started while this view existed.
		dataStore = new DataStore(this.getContext());
		dataStore.setModeChanging(false);
		baseActivity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.fragment_assistant_select, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
		super.onActivityCreated(savedInstanceState);
		
		// The radio images are found through the activity's view hierarchy, which holds this
		// fragment's inflated layout once the activity has been created.
		google = baseActivity.findViewById(R.id.radioButtonAssistantGoogle);
		alexa = baseActivity.findViewById(R.id.radioButtonAssistantAlexa);
		smartPhone = baseActivity.findViewById(R.id.radioButtonAssistantSmartPhone);
		off = baseActivity.findViewById(R.id.radioButtonAssistantOff);
		
	}
	

	@Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();        
    }
	

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();        
        // Clears a flag left set before pausing, for example when a Google or Alexa fragment was
        // pushed over this one and the user came back.
        isChanging = false;
        
		ActionBar actionBar = baseActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.xml.custom_actionbar);
			
			TextView title = baseActivity.findViewById(R.id.tvTitle);	
			title.setText(R.string.pref_title_assistant);	
			
			Context context = this.getContext();
			if (context != null) {
				// Elevation is 4dp converted to pixels for the screen density, for example 4dp
				// becomes 12px at a density of 3.
				actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
        
		// All four rows share clickAssistant, which tells them apart by view id. The listeners are
		// set again on every resume.
		ConstraintLayout radioAssistantGoogle = baseActivity.findViewById(R.id.constraintRadioAssistantGoogle);
		radioAssistantGoogle.setOnClickListener(clickAssistant);
		ConstraintLayout radioAssistantAlexa = baseActivity.findViewById(R.id.constraintRadioAssistantAlexa);
		radioAssistantAlexa.setOnClickListener(clickAssistant);
		ConstraintLayout radioAssistantSmartPhone = baseActivity.findViewById(R.id.constraintRadioAssistantSmartPhone);
		radioAssistantSmartPhone.setOnClickListener(clickAssistant);
		ConstraintLayout radioAssistantOff = baseActivity.findViewById(R.id.constraintRadioAssistantOff);
		radioAssistantOff.setOnClickListener(clickAssistant);
		
        // If no device model exists for the address, the rows, texts and observer are left as they
        // are and only a log line records the address.
        String selectBDAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(selectBDAddress);
		if (deviceMmi != null) {
			assistant = deviceMmi.getAssistant();
			// Order matters: initHasAssistant sets the flags that initAssistantRadio and
			// initAssistantText read. The observer is registered last, so its first callback draws
			// the radios after the layout is in place.
			initHasAssistant();
			initAssistantRadio();
			initAssistantText();
			initSetupButtonEvent();	
			initChangeAssistantObserver();	
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragment onResume(): deviceMmi is null BDAddress = "+((selectBDAddress.isEmpty())?"Empty":selectBDAddress));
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
		if (dialog != null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragment onDestroy: dialog killed");
			dialog.dismiss();
			dialog = null;
		}
		// Each helper checks for null first, so calling all three is harmless when no dialog was
		// opened.
		dismissGoogleAssistantSetupDialog();
		dismissAmazonAlexaSetupDialog();
		dismissChangeWarningDialog();
		
		// A mode change still marked as in progress when the fragment is destroyed leads to the
		// flag being cleared and the cached DeviceMmi instances dropped from DeviceManager.
		if (dataStore.isModeChanging()) {
			dataStore.setModeChanging(false);
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragment onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
			DeviceManager.getInstance().clearDeviceMmi();
		}
	}

	/**
	 * Looks up the supported assistants for the model id through Constants and raises the matching
	 * flags. A null model id leaves both flags as they were.
	 */
	private void initHasAssistant() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initHasAssistant:");
		if (deviceMmi.getModelId().getValue() != null) {
			List<DeviceMmiConstants> assistantList = Constants.getVoiceAssistantList(deviceMmi.getModelId().getValue());
			if (assistantList.contains(DeviceMmiConstants.ASSISTANT_GOOGLE)) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initHasAssistant: this device is has Google Assistant.");
				mIsGoogle = true;
			}
			if (assistantList.contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initHasAssistant: this device is has Amazon Alexa.");
				mIsAlexa = true;
			}
		}
	}

	/**
	 * Google and Alexa rows follow model support, while each setup row is shown only when that
	 * assistant is the active one. Example: a model supporting both with Alexa active shows both
	 * rows but only the Alexa setup row.
	 */
	private void initAssistantRadio() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initAssistantRadio:");

		LinearLayout googleLayout = baseActivity.findViewById(R.id.linerLayoutGoogleAssistant);
		googleLayout.setVisibility(mIsGoogle ? View.VISIBLE : View.GONE);

		LinearLayout googleSetupLayout = baseActivity.findViewById(R.id.linerLayoutGoogleAssistantSetUp);
		googleSetupLayout.setVisibility((deviceMmi.getAssistant().getValue() == DeviceMmiConstants.ASSISTANT_GOOGLE) ? View.VISIBLE : View.GONE);

		LinearLayout alexaLayout = baseActivity.findViewById(R.id.linerLayoutAmazonAlexa);
		alexaLayout.setVisibility(mIsAlexa ? View.VISIBLE : View.GONE);
		
		LinearLayout alexaSetupLayout = baseActivity.findViewById(R.id.linerLayoutAmazonAlexaSetUp);
		alexaSetupLayout.setVisibility((deviceMmi.getAssistant().getValue() == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Chooses header and labels by combination: both assistants, Alexa only, or anything else. A
	 * Google-only model takes the last branch, same as neither, so only the header and description
	 * footer change. The description footer is visible in every branch.
	 */
	private void initAssistantText() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initAssistantText:");

		TextView textAssistantHeader = baseActivity.findViewById(R.id.textAssistantSelectHeader);
		TextView textAssistantGoogle = baseActivity.findViewById(R.id.radioTextAssistantGoogle);
		TextView textAssistantAlexa = baseActivity.findViewById(R.id.radioTextAssistantAlexa);
		TextView textAssistantGoogleFooter = baseActivity.findViewById(R.id.textAssistantGoogleFooter);
		TextView textAssistantAlexaFooter = baseActivity.findViewById(R.id.textAssistantAlexaFooter);
		TextView textAssistantDescriptionFooter = baseActivity.findViewById(R.id.textAssistantDescriptionFooter);
		
		TextView textAssistantSmartPhone = baseActivity.findViewById(R.id.radioTextAssistantSmartPhone);
		// Two strings on separate lines, joined with the platform line separator.
		textAssistantSmartPhone.setText(getString(R.string.id_00590).concat(NEW_LINE_CHARACTER).concat(getString(R.string.id_00591)));

		if (mIsGoogle && mIsAlexa) {
			textAssistantHeader.setText(R.string.id_00598);
			textAssistantGoogle.setText(baseActivity.getString(R.string.id_00963).concat(STR_HALF_WIDTH_SPACE).concat(baseActivity.getString(R.string.id_00681)));
			textAssistantAlexa.setText(baseActivity.getString(R.string.id_00589).concat(STR_HALF_WIDTH_SPACE).concat(baseActivity.getString(R.string.id_00964)));
		
			// When both assistants exist, each footer starts with its own leading string. In the
			// Alexa-only branch, the Alexa footer uses the string that starts the Google footer
			// here.
			textAssistantGoogleFooter.setText(baseActivity.getString(R.string.id_00993).concat(STR_HALF_WIDTH_SPACE).concat(baseActivity.getString(R.string.id_00961)));
			textAssistantAlexaFooter.setText(baseActivity.getString(R.string.id_00994).concat(STR_HALF_WIDTH_SPACE).concat(baseActivity.getString(R.string.id_00962)));
			
			textAssistantGoogleFooter.setVisibility(View.VISIBLE);
			textAssistantAlexaFooter.setVisibility(View.VISIBLE);
			textAssistantDescriptionFooter.setVisibility(View.VISIBLE);
		}else if (mIsAlexa) {
			textAssistantHeader.setText(R.string.id_00598);
			textAssistantAlexa.setText(baseActivity.getString(R.string.id_00589).concat(STR_HALF_WIDTH_SPACE).concat(baseActivity.getString(R.string.id_00681)));
		
			textAssistantAlexaFooter.setText(baseActivity.getString(R.string.id_00993).concat(STR_HALF_WIDTH_SPACE).concat(baseActivity.getString(R.string.id_00962)));
			textAssistantGoogleFooter.setVisibility(View.GONE);
			textAssistantAlexaFooter.setVisibility(View.VISIBLE);
			textAssistantDescriptionFooter.setVisibility(View.VISIBLE);
		} else {
			textAssistantHeader.setText(R.string.id_00695);
			
			textAssistantGoogleFooter.setVisibility(View.GONE);
			textAssistantAlexaFooter.setVisibility(View.GONE);
			textAssistantDescriptionFooter.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Google setup always opens a dialog. For Alexa setup, devices with a voice trigger get the
	 * voice-trigger fragment and the others get the setup dialog; this choice is made once per
	 * resume.
	 */
	private void initSetupButtonEvent() {
    	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSetupButtonEvent:");
		Button buttonGoogleSetUp = baseActivity.findViewById(R.id.buttonGoogleSetUp);
		Button buttonAlexaSetUp = baseActivity.findViewById(R.id.buttonAlexaSetUp);
		buttonGoogleSetUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSetupButtonEvent: tap Google Setup.");
				showGoogleAssistantSetupDialog();
			}
		});
		if (deviceMmi.getHasVoiceTrigger()) {
			buttonAlexaSetUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSetupButtonEvent: tap Alexa Setup.");
					showAlexaVoiceTriggerSetup();
				}
			});
		} else {
			buttonAlexaSetUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSetupButtonEvent: tap Alexa Setup.");
					showAmazonAlexaSetupDialog();
				}
			});
		}
	}


	/**
	 * Observes with this fragment as lifecycle owner, so callbacks arrive only while it is
	 * started. LiveData delivers the current value on registration, which draws the radios
	 * straight away.
	 */
	private void initChangeAssistantObserver() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initChangeAssistantObserver:");
		// The observer is tied to this fragment, and the previous one is removed on each resume,
		// so only one stays registered.
		assistant.removeObservers(this);
		assistant.observe(this, new Observer<DeviceMmiConstants>() {
			@Override
			public void onChanged(@Nullable DeviceMmiConstants deviceMmiConstants) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initChangeAssistantObserver: call onChanged");
				// Null values are ignored, and the radios keep their last state.
				if (deviceMmiConstants != null) {
					// A warning dialog that is showing leaves the radio buttons as they are
					if( changeWarningDialog != null && changeWarningDialog.isShowing() ){
						return;
					}
					changeAssistant(deviceMmiConstants);
				}
			}
		});
	}

	/**
	 * Maps the device constant to the local type. Any value other than Google, Alexa or unset,
	 * including the disable value, shows as Off.
	 */
	private void changeAssistant(DeviceMmiConstants deviceMmiConstants) {
		AssistantType type = AssistantType.Off;
		if (deviceMmiConstants == DeviceMmiConstants.ASSISTANT_GOOGLE) {
			type = AssistantType.Google;
		} else if (deviceMmiConstants == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) {
			type = AssistantType.Alexa;
		} else if (deviceMmiConstants == DeviceMmiConstants.ASSISTANT_UNSET) {
			type = AssistantType.SmartPhone;
		}
		checkAssistant(type);
	}
		
	/**
	 * Single listener for all four rows. Taps are dropped while isChanging is set, so a second
	 * change cannot start before the first finishes.
	 */
	private OnClickListener clickAssistant = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isChanging) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " clickAssistant: isChanging is true.");
				return;
			}
			switch (v.getId()) {
				case R.id.constraintRadioAssistantGoogle:
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " clickAssistant: tap Google Assistant.");
					changeToGoogleAssistant();
					break;
				case R.id.constraintRadioAssistantAlexa:
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " clickAssistant: tap Amazon Alexa.");
					changeToAmazonAlexa();
					break;
				case R.id.constraintRadioAssistantSmartPhone:
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " clickAssistant: tap SmartPhone.");
					changeToSmartPhone();
					break;
				case R.id.constraintRadioAssistantOff:
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " clickAssistant: tap Off.");
					changeToOff();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Switching to Google needs no confirmation here. isChanging is set before setAssistant opens
	 * the next step; tapping the already-active Google only logs.
	 */
	private void changeToGoogleAssistant() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToGoogleAssistant:");
		if(isChangeAssistant(DeviceMmiConstants.ASSISTANT_GOOGLE))
		{
			isChanging = true;
			setAssistant(AssistantType.Google);
		}else{
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToGoogleAssistant: now assistant is ASSISTANT_GOOGLE");
		}
	}

	/**
	 * Leaving Google for Alexa on a TWS model asks for touch-sensor confirmation first. Example:
	 * current Google on a TWS model shows the confirmation; current Off goes straight to
	 * setAssistant with Alexa.
	 */
	private void changeToAmazonAlexa() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToAmazonAlexa:");
		if(isChangeAssistant(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA))
		{
			if(isChangeAssistantGoogleToOther()) {
				if (deviceMmi.getModelId().getValue() != null && Constants.isTws(deviceMmi.getModelId().getValue())) {
					showGoogleTouchSensorConfirmDiaglog(AssistantType.Alexa);
				} else {
					isChanging = true;
					setAssistant(AssistantType.Alexa);
				}
			} else {
				isChanging = true;
				setAssistant(AssistantType.Alexa);
			}
		}else{
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToAmazonAlexa: now assistant is ASSISTANT_AMAZON_ALEXA");
		}
	}

	/**
	 * The phone radio is checked first and the target stored before the warning dialog asks.
	 * isChanging is only set once OK is pressed. Leaving Google on a TWS model goes through the
	 * touch-sensor confirmation, which ends in the same steps.
	 */
	private void changeToSmartPhone() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToSmartPhone:");
		if(isChangeAssistant(DeviceMmiConstants.ASSISTANT_UNSET))
		{
			if(isChangeAssistantGoogleToOther()){
				if(deviceMmi.getModelId().getValue() != null  && Constants.isTws(deviceMmi.getModelId().getValue())){
					showGoogleTouchSensorConfirmDiaglog(AssistantType.SmartPhone);
				}else{
					assistantType = AssistantType.SmartPhone;
					checkAssistant(AssistantType.SmartPhone);
					createChangeWarningDialog();
				}
			}else{
				assistantType = AssistantType.SmartPhone;
				checkAssistant(AssistantType.SmartPhone);
				createChangeWarningDialog();
			}
		}else{
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToSmartPhone: now assistant is ASSISTANT_UNSET");
		}
	}

	/**
	 * Same flow as changeToSmartPhone, with the disable value as the comparison and Off as the
	 * target.
	 */
	private void changeToOff() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToOff:");
		if(isChangeAssistant(DeviceMmiConstants.ASSISTANT_DISABLE))
		{
			if(isChangeAssistantGoogleToOther()){
				if(deviceMmi.getModelId().getValue() != null  && Constants.isTws(deviceMmi.getModelId().getValue())){
					showGoogleTouchSensorConfirmDiaglog(AssistantType.Off);
				}else{
					assistantType = AssistantType.Off;
					checkAssistant(AssistantType.Off);
					createChangeWarningDialog();
				}
			}else{
				assistantType = AssistantType.Off;
				checkAssistant(AssistantType.Off);
				createChangeWarningDialog();
			}
		}else{
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeToOff: now assistant is ASSISTANT_DISABLE");
		}
	}

	/**
	 * OK sets isChanging, shows the changing indicator, observes its reconnect result and applies
	 * the stored target. Cancel redraws the radios from the device value. The dialog cannot be
	 * dismissed otherwise, so one of the two buttons must be chosen.
	 */
	private void createChangeWarningDialog(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createBackWarningDialog:");
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
		alertBuilder.setMessage(getString(R.string.assistant_change_warning_description));
		alertBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragment changeWarningDialog onClick positiveButton:");
				isChanging = true;
				ChangingIndicatorManager changingIndicatorManager 
						= new ChangingIndicatorManager(baseActivity, getContext());
				changingIndicatorManager.showChangingDialog(baseActivity, false, false);
				// Registered before setAssistant writes the new value, so a reconnect reported
				// after the write is not missed.
				changingIndicatorManager.isReConnected.observe(AssistantSelectFragment.this, isReConnectedObserver);
				setAssistant(assistantType);
				dismissChangeWarningDialog();
			}
		});
		alertBuilder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AssistantSelectFragment changeWarningDialog onClick negativeButton:");
				// Undoes the radio that was checked before the dialog opened by redrawing from the
				// device's actual assistant.
				changeAssistant(assistant.getValue());
				dismissChangeWarningDialog();
			}
		});
		alertBuilder.setCancelable(false);
		changeWarningDialog = alertBuilder.create();
		changeWarningDialog.show();
	}

	/**
	 * Null-safe, and it clears the field so the observer's isShowing check and a later call see no
	 * dialog.
	 */
	private void dismissChangeWarningDialog(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissChangeWarningDialog:");
		if (changeWarningDialog != null) {
			changeWarningDialog.dismiss();
			changeWarningDialog = null;
		}
	}
	
	/**
	 * Shows the chosen radio with the active image and the other three in inactive gray.
	 */
	private void checkAssistant(AssistantType type) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " checkAssistant: type = "+type);
		switch (type) {
			case Google:
				google.setImageResource(R.drawable.radiobutton);
				alexa.setImageResource(R.drawable.radiobutton_inactive_gray);
				smartPhone.setImageResource(R.drawable.radiobutton_inactive_gray);
				off.setImageResource(R.drawable.radiobutton_inactive_gray);
				break;
			case Alexa:
				google.setImageResource(R.drawable.radiobutton_inactive_gray);
				alexa.setImageResource(R.drawable.radiobutton);
				smartPhone.setImageResource(R.drawable.radiobutton_inactive_gray);
				off.setImageResource(R.drawable.radiobutton_inactive_gray);
				break;
			case SmartPhone:
				google.setImageResource(R.drawable.radiobutton_inactive_gray);
				alexa.setImageResource(R.drawable.radiobutton_inactive_gray);
				smartPhone.setImageResource(R.drawable.radiobutton);
				off.setImageResource(R.drawable.radiobutton_inactive_gray);
				break;
			case Off:
				google.setImageResource(R.drawable.radiobutton_inactive_gray);
				alexa.setImageResource(R.drawable.radiobutton_inactive_gray);
				smartPhone.setImageResource(R.drawable.radiobutton_inactive_gray);
				off.setImageResource(R.drawable.radiobutton);
				break;
			default:
				break;
		}
	}

	/**
	 * Only SmartPhone and Off write to the device here; Google and Alexa open the next screen
	 * instead. On TWS models, Google first shows the touch-sensor change dialog.
	 */
	private void setAssistant(AssistantType type) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setAssistant: type = "+type);
		switch (type) {
			case Google:
				if(deviceMmi.getModelId().getValue() != null  && Constants.isTws(deviceMmi.getModelId().getValue())){
					showGoogleAssistantDialog();
				} else {
					showGoogleSplashFragment();
				}
				break;
			case Alexa:
				showAlexaSplashFragment();
				break;
			case SmartPhone:
				deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_UNSET);
				break;
			case Off:
				deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_DISABLE);
				break;
			default:
				break;
		}
	}

	/**
	 * True opens the Google fragment and stops observing. False clears isChanging so taps work
	 * again, and the observer stays registered. Null is ignored.
	 */
	private void showGoogleAssistantDialog() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showGoogleAssistantDialog:");
		GoogleTouchSensorChangeFragment dialog = GoogleTouchSensorChangeFragment.getInstance();
		dialog.getButtonResult().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showGoogleAssistantDialog: observe");
				if (aBoolean != null) {
					if(aBoolean){
						showGoogleSplashFragment();
						dialog.getButtonResult().removeObserver(this);
					}else{
						isChanging = false;
					}
				}
			}
		});
		dialog.show(baseActivity.getSupportFragmentManager(),"");
	}

	/**
	 * Replaces the settings container and adds to the back stack, so going back returns here and
	 * onResume clears isChanging. With no fragment manager, nothing happens and isChanging stays
	 * set until the next resume.
	 */
	private void showGoogleSplashFragment() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showGoogleSplashFragment:");
		FragmentManager manager = getFragmentManager();
		if (manager == null) {
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(
				android.R.animator.fade_in, android.R.animator.fade_out,
				android.R.animator.fade_in, android.R.animator.fade_out)
				.addToBackStack(null)
				.replace(R.id.fragment_settings_container, GoogleAssistantFragment.getInstance())
				.commit();
	}

	/**
	 * Marked as not an assistant change, since this sets up the assistant that is already active.
	 */
	private void showGoogleAssistantSetupDialog() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showGoogleAssistantSetupDialog:");
		googleSetupDialogFragment = GoogleSetupDialogFragment.newInstance();
		googleSetupDialogFragment.setDeviceMmi(deviceMmi);
		googleSetupDialogFragment.setIsChangeAssistant(false);
		googleSetupDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
	}

	/**
	 * Dismisses only when the fragment reports that it shows as a dialog, then drops the
	 * reference.
	 */
	private void dismissGoogleAssistantSetupDialog() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissGoogleAssistantSetupDialog:");
		if (googleSetupDialogFragment != null && googleSetupDialogFragment.getShowsDialog()) {
			googleSetupDialogFragment.onDismiss(googleSetupDialogFragment.getDialog());
			googleSetupDialogFragment = null;
		}
	}


	/**
	 * Same transaction pattern as the Google fragment, with the Alexa fragment as target.
	 */
	private void showAlexaSplashFragment() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAlexaSplashFragment:");
		FragmentManager manager = getFragmentManager();
		if (manager == null) {
			return;
		}

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(
				android.R.animator.fade_in, android.R.animator.fade_out,
				android.R.animator.fade_in, android.R.animator.fade_out)
				.addToBackStack(null)
				.replace(R.id.fragment_settings_container, AssistantFragment.getInstance())
				.commit();
	}

	/**
	 * Used by the Alexa setup button on devices with a voice trigger, in place of the setup
	 * dialog.
	 */
	private void showAlexaVoiceTriggerSetup() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAlexaVoiceTriggerSetup:");
		FragmentManager manager = getFragmentManager();
		if (manager == null) {
			return;
		}

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(
				android.R.animator.fade_in, android.R.animator.fade_out,
				android.R.animator.fade_in, android.R.animator.fade_out)
				.addToBackStack(null)
				.replace(R.id.fragment_settings_container, StartAlexaByVoiceFragment.getInstance())
				.commit();
	}

	private void showAmazonAlexaSetupDialog() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");
		alexaSetupDialogFragment = AlexaSetupDialogFragment.newInstance();
		alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
		// Passes true when Alexa is not the current assistant.
		alexaSetupDialogFragment.setIsChangeAssistant(isChangeAssistant(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA));
		alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(false);
		alexaSetupDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
	}

	private void dismissAmazonAlexaSetupDialog() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");
		if (alexaSetupDialogFragment != null && alexaSetupDialogFragment.getShowsDialog()) {
			alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
			alexaSetupDialogFragment = null;
		}
	}
	
	/**
	 * True when the selection differs from the current value. If the current value is null, equals
	 * returns false, so any selection counts as a change.
	 */
	private boolean isChangeAssistant(DeviceMmiConstants selectedAssistant) {
		return !selectedAssistant.equals(assistant.getValue());
	}
	
	/**
	 * The constant is on the left, so a null current value gives false instead of failing.
	 */
	private boolean isChangeAssistantGoogleToOther() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " isChangeAssistantGoogleToOther:");
		return DeviceMmiConstants.ASSISTANT_GOOGLE.equals(assistant.getValue());
	}
	
	/**
	 * Asked when leaving Google on a TWS model; callers pass only Alexa, SmartPhone or Off. Yes
	 * sends Alexa straight to setAssistant, while phone and off go through the radio check and
	 * warning dialog. No only closes the dialog, leaving the radios and isChanging untouched.
	 */
	private void showGoogleTouchSensorConfirmDiaglog(final AssistantType type){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showGoogleTouchSensorConfirmDiaglog:");
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.id_01426);
		builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (type) {
					case Alexa:
						isChanging = true;
						setAssistant(type);
						break;
					default:
						assistantType = type;
						checkAssistant(type);
						createChangeWarningDialog();
						break;
				}
			}
		});
		builder.setNegativeButton(R.string.id_00023, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Shared by every warning-dialog OK. True clears isChanging, fetches the device model again,
	 * since the reconnect may have produced a new instance, and redraws the rows. False or
	 * non-Boolean values are ignored.
	 */
	private Observer<Boolean> isReConnectedObserver = new Observer() {
		@Override
		public void onChanged(@Nullable Object changedValue) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " isReConnectedObserver:");
			if (changedValue instanceof Boolean) {
				Boolean isModeChange = (Boolean) changedValue;
				if (isModeChange) {
					isChanging = false;
					String selectBDAddress
								= DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
					deviceMmi = DeviceManager.getInstance().getDeviceMmi(selectBDAddress);
					initAssistantRadio();
				}
			}

		}
	};

	/**
	 * Local choice on this screen; changeAssistant maps device constants onto it, and setAssistant
	 * maps it back.
	 */
	enum AssistantType {
		Google, Alexa, SmartPhone, Off
	}
	
}
