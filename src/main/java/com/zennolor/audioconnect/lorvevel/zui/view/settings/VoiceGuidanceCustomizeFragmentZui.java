/*
 * Shows the voice prompt settings screen for the current device, reading its state from the
 * DeviceMmi LiveData held by DeviceManager and sending changes back through its Lib methods.
 * onActivityCreated does the setup in a fixed order: it fetches deviceMmi, seeds volumeLevel,
 * looks up views in initView, and only then builds the lists, the seek bar and the observers, all
 * of which use those views. Seek bar moves send each level at once, and onPause sends
 * fixVPSettingsLib only when the level differs from where it started. Negative battery readings
 * open a blocking error dialog whose OK button restarts the home screen, and later valid readings
 * can close it. Connected devices are shown through VoiceGuidanceDeviceListAdapterZui, one row per
 * VPConnectedSetting.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VPConnectedSetting;
import com.zennolor.audioconnect.lorvevel.ui.VoiceGuidanceVolumeSeekBar;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which displays the voice guidance customize settings
 *
 */
public class VoiceGuidanceCustomizeFragmentZui extends Fragment {

   // -----------------------------------------------
   // Instance variable
   // -----------------------------------------------
   /** BaseActivity instance */
   private BaseActivity baseActivity;

   /** DeviceMmi instance */
   private DeviceMmi deviceMmi;

   /** ListView for mode change announce */
   private ListView listViewModeChangeAnnounce;

   /** ListView for connected announce*/
   private ListView listViewConnectedAnnounce;

   /** Button for play announce */
   private Button buttonPlayAnnounce;

	/** Switch for battery low announce */
	private SwitchCompat switchVpBatteryLow;

   /** Line feed character */
   private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

   /** volume level */
   private int volumeLevel = 1;

   /** previous volume level */
   private int previousVolumeLevel = 1;

   /** VoiceGuidanceVolumeSeekBar */
   private VoiceGuidanceVolumeSeekBar volumeSeekBar;

   /** Customize Information */
   private TextView textViewVoiceCustomizeAcquisition;

   /** Dialog instance during comm error */
   private Dialog dialog = null;
	//----------------------------------------------
	// Constant for VP indicator
	//----------------------------------------------
	private static final int INDICATOR_DISPLAY_TIME = 3000;


   // -----------------------------------------------
   // Static
   // -----------------------------------------------
   public static Fragment getInstance() {

      // Returns a new instance on each call and takes no arguments; all state is filled in later
      // from DeviceManager in onActivityCreated.
      return new VoiceGuidanceCustomizeFragmentZui();

   }

   // -----------------------------------------------
   // Overridden method of Fragment
   // -----------------------------------------------
   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");

      // super
      super.onCreate(savedInstanceState);

   }

   /**
    * Only inflates the layout; initView later finds these views through the activity, which relies
    * on this view already being in the activity's hierarchy by onActivityCreated.
    */
   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

      // inflating xml
      return inflater.inflate(R.layout.fragment_voice_guidance_customize_zui,container,false);

   }

   /**
    * initView must run before the other init steps and before onResume, because they all use
    * baseActivity and the view fields it stores.
    */
   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");

      // super
      super.onActivityCreated(savedInstanceState);

      // Bluetooth permission check
      if(!PermissionManager.getInstance().isBluetoothPermission()) {
         // logging
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
         // Returning here leaves deviceMmi and every view field null; onResume then stops at its
         // deviceMmi check and onPause finds no level change.
         return;
      }

      // get activity
      SettingBaseActivityZui parentActivity = (SettingBaseActivityZui) getActivity();
      // The title size is applied only when an activity is attached; setup continues either way.
      if(parentActivity != null){
         // set title font size
         parentActivity.setActionbar_setTextSize(R.string.id_02590, 18.0f);
      }

      // get device mmi
      deviceMmi = DeviceManager.getInstance().getDeviceMmi();
      // With no device nothing else is set up, and later lifecycle methods skip their device calls
      // because deviceMmi stays null.
      if(deviceMmi == null){
         // logging
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: deviceMmi is null.");
         return;
      }

      // variable check
      LiveData<Integer> nullCheck = deviceMmi.getVPVolume();
      // An unset LiveData value keeps the default level of 1.
      if(nullCheck.getValue() != null){
         int vpVolume = nullCheck.getValue();
         // valid volume range is 1 to 15
         if(Constants.MIN_VP_VOLUME <= vpVolume && vpVolume <= Constants.MAX_VP_VOLUME){
            // Only in-range values are copied; an out-of-range value is logged and volumeLevel
            // keeps its default of 1. initSeekBar maps levels 1 to 15 onto indices 0 to 14.
            volumeLevel = vpVolume;
         }else{
            // something was wrong
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " onActivityCreated: vpVolume was " + vpVolume);
         }
      }
      // Baseline for onPause: the settings are committed only if the seek bar ends away from this
      // starting level.
      previousVolumeLevel = volumeLevel;

      // initialize view
      initView();

      // initialize ListView for outside ctrl (mode change announce)
      initOutsideCtrlAnnounceList();

      // initialize ListView for deviceMmi list (connection announce)
      initDevicesList();

      // initialize VoiceGuidanceVolumeSeekBar
      initSeekBar();

      // setting observer
      setObserver();
   }

   @Override
   public void onStart(){

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");

      // super
      super.onStart();

   }

   /**
    * Listeners are attached on every resume; setOnClickListener and setOnCheckedChangeListener
    * replace any earlier listener rather than adding another.
    */
   @Override
   public void onResume() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

      // super
      super.onResume();

      // Guards every device call below; deviceMmi stays null when permission was missing or no
      // device was found.
      if(deviceMmi == null){
         return;
      }

      // check button is null
      if(buttonPlayAnnounce != null){

         // setting click listener
         buttonPlayAnnounce.setOnClickListener(new View.OnClickListener() {

            // Each tap sends one play request and opens a new indicator that closes after
            // INDICATOR_DISPLAY_TIME.
            public void onClick(View v) {

               // play announce
               deviceMmi.requestVPPlayLib();

               // show indicator
               showIndicator();
            }

         });

      }

	   // get firmware version
		Constants.UnitVersion nullCheck = deviceMmi.getUnitVersion();
	   // The firmware version decides whether the battery-low row is used; setObserver repeats the
	   // same comparison, so the observer and this listener are registered under the same
	   // condition.
	   int unitVersion = nullCheck.getValue();

	   // Battery Low Announce
      if(Constants.UnitVersion.VERSION5.getValue() <= unitVersion) {

	   	// vpBatteryLow check
	      LiveData<DeviceMmiConstants> liveData = deviceMmi.getVpBatteryLow();
	      // On the first resume the switch is set before any listener exists, so this setChecked
	      // sends nothing to the device.
	      DeviceMmiConstants vpBatteryLow = liveData.getValue();
	      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: vpBatteryLow = " + vpBatteryLow);

	      // set checked state
	      switchVpBatteryLow.setChecked(DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON.equals(vpBatteryLow));

	      // setting click listener
			switchVpBatteryLow.setOnCheckedChangeListener((buttonView, isChecked) -> {

         // logging
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "\u3000switchVpBatteryLow onCheckChanged: isChecked = " + isChecked);

         // set low battery announce
         DeviceMmiConstants value = (isChecked) ? DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON : DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF;
         // Any checked change reaches this listener, whether it comes from the user or from a
         // setChecked call made while the listener is attached.
         deviceMmi.setVPBatteryLowLib(value);

	      });

      // unit version is less than VERSION5
      } else{

      	// hide layout for battery low
			LinearLayout linearLayoutVpBatteryLow = baseActivity.findViewById(R.id.linearLayoutVpBatteryLow);
			// On older firmware the whole row is hidden, no listener is attached, and setObserver
			// registers no battery-low observer.
			linearLayoutVpBatteryLow.setVisibility(View.GONE);

      }

   }

   /**
    * The level itself was already sent by the seek bar listener, so leaving the screen only needs
    * fixVPSettingsLib, and only after a net change.
    */
   @Override
   public void onPause() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");

      // super
      super.onPause();

      // check volume level change
      if(volumeLevel != previousVolumeLevel) {

         // check deviceMmi is null
         if(deviceMmi != null){

            // set volume level
            deviceMmi.fixVPSettingsLib();

            // set previousVolumeLevel
            previousVolumeLevel = volumeLevel;
         }else{

            // deviceMmi was null
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause: deviceMmi was null.");
         }

      }else{
         // Example: open at level 5, slide to 9 and back to 5; volumeLevel equals
         // previousVolumeLevel, so no commit is sent even though setVPVolumeLib was called along
         // the way.
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause: volumeLevel equals previousVolumeLevel.");
      }

   }

   @Override
   public void onStop(){

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");

      // super
      super.onStop();

   }

   /**
    * Dismissing here keeps an error dialog from outliving the fragment.
    */
   @Override
   public void onDestroy() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

      // super
      super.onDestroy();

      // close dialog
      dismissDialog();

   }

   // -----------------------------------------------
   // Original method
   // -----------------------------------------------
   /**
    * initialization of view
    */
   private void initView() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

      // get base activity
      if(getActivity() != null && getActivity() instanceof BaseActivity){

         // Stored because every later view lookup, the error dialog's restart and the indicator go
         // through the activity rather than this fragment's own view.
         baseActivity = (BaseActivity)getActivity();

      }else{

         // logging
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " onActivityCreated: getActivity was not BaseActivity");

         // Returning leaves all view fields null, but onActivityCreated goes on with its other
         // init steps regardless.
         return;
      }

      // get view
      listViewModeChangeAnnounce = baseActivity.findViewById(R.id.listViewModeChangeAnnounce);
      // Views are looked up through the activity, so these IDs must be unique across the
      // activity's whole view hierarchy.
      listViewConnectedAnnounce = baseActivity.findViewById(R.id.listViewConnectionAnnounce);
      buttonPlayAnnounce = baseActivity.findViewById(R.id.buttonPlayAnnounce);
      textViewVoiceCustomizeAcquisition = baseActivity.findViewById(R.id.textViewVoiceCustomizeAcquisition);
	   volumeSeekBar = baseActivity.findViewById(R.id.voice_guidance_customize_seekBar);
	   // Forcing the seek bar visible makes it show even if the layout declares it hidden.
	   volumeSeekBar.setVisibility(View.VISIBLE);
	   // The switch is looked up even on firmware without the battery-low feature; onResume hides
	   // its row in that case.
	   switchVpBatteryLow = baseActivity.findViewById(R.id.switchVpBatteryLow);

   }

   /**
    * initialization of VoiceGuidanceVolumeSeekBar
    */
   private void initSeekBar() {

      // Sizing waits for layout, since views report zero width and height before their first
      // layout pass.
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSeekBar:");

      // seekbar size
      final FrameLayout seekBarArea = baseActivity.findViewById(R.id.voice_guidance_customize_seekBar_area);
      // Sizes the custom seek bar to match this container once the container has been measured.
      seekBarArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

         @SuppressWarnings("deprecation")
         @Override
         public void onGlobalLayout() {

            // Removing the listener first makes this a one-shot callback; global layout fires on
            // every layout pass and would otherwise resize the seek bar each time.
            seekBarArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The WRAP_CONTENT values are overwritten just below with the container's measured
            // size in pixels.
            FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: if the area lays out at 900 by 120 pixels, the seek bar gets exactly 900 by
            // 120.
            areaParams.width = seekBarArea.getWidth();
            areaParams.height = seekBarArea.getHeight();

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSeekBar: width1 = " + areaParams.width + ", height1 = " + areaParams.height);
            volumeSeekBar.setLayoutParams(areaParams);

         }

      });

      // seekbar line size
      final ImageView seekBarImage = baseActivity.findViewById(R.id.voice_guidance_customize_seekBar_image);
      // A second one-shot listener passes the measured size of the image view to the seek bar as
      // its line size.
      seekBarImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

         @SuppressWarnings("deprecation")
         @Override
         public void onGlobalLayout() {

            seekBarImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Line size and the maximum of 14.0 are applied together after layout; with levels
            // offset by one, index 14 stands for device level 15.
            int imageW2width = seekBarImage.getWidth();
            int imageW2height = seekBarImage.getHeight();
            volumeSeekBar.setLineSize(imageW2width, imageW2height);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSeekBar: width2 = " + imageW2width + ", height2 = " + imageW2height);

            // initialize
            volumeSeekBar.setMaxLevel(14.0f);

         }

      });

      // initialize view
      volumeSeekBar.setLevel(volumeLevel - 1);

      // setting seekbar on change listener
      setSeekBarChangeListener();

   }

   /**
    * setting seekbar on change listener
    */
   private void setSeekBarChangeListener() {

      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSeekBarChangeListener:");

      // The seek bar reports a zero-based index, and the listener turns it into the one-based
      // level the device uses.
      volumeSeekBar.setOnLevelChangedListener(new VoiceGuidanceVolumeSeekBar.OnLevelChangedListener() {

         @Override
         public void onChanged(int level) {

            // deviceMmi is non-null here because initSeekBar is reached only after
            // onActivityCreated's null check.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " seekBar onChanged: level = " + level);

            // Example: index 0 becomes level 1 and index 14 becomes level 15; this is the inverse
            // of volumeLevel - 1 in initSeekBar.
            volumeLevel = level + 1;
            // Each change is sent at once, while the fixVPSettingsLib commit waits for onPause.
            deviceMmi.setVPVolumeLib(volumeLevel);

         }

      });

   }

   /**
    * preparation of ListView for outside ctrl (mode change announce)
    */
   private void initOutsideCtrlAnnounceList() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initOutsideCtrlAnnounceList:");

      // check device
		LiveData<DeviceMmiConstants> nullCheck = deviceMmi.getModelId();
	   // The model decides whether the mode-change section applies; Constants.hasOutsideCtrl gets
	   // the value as is, even null if the model is not yet known.
	   DeviceMmiConstants model = nullCheck.getValue();
	   boolean isOutsideCtrl = Constants.hasOutsideCtrl(model);
      if(!isOutsideCtrl){

      	// hide
	      LinearLayout linearLayoutOutsideCtrl = baseActivity.findViewById(R.id.linearLayoutOutsideCtrl);
			// Hiding the whole section returns before any adapter or click listener is set on
			// listViewModeChangeAnnounce.
			linearLayoutOutsideCtrl.setVisibility(View.GONE);

      	// finish process
	      return;
      }

      // list
      List<Map<String,String>> items = new ArrayList<>();

      // map
      Map<String, String> item;

      // item
      item = new HashMap<>();
      // A single fixed row; it carries no device data and only leads to the mode-change screen
      // when tapped.
      item.put("titleText", getString(R.string.id_02595));
      items.add(item);

      // listAdapter
      SimpleAdapter listAdapter = new SimpleAdapter(getContext(),
                                                    items,
                                                    R.layout.row_list_item_zui,
                                                    new String[]{"titleText"},
                                                    new int[]{R.id.itemName});

      // setting adapter
      listViewModeChangeAnnounce.setAdapter(listAdapter);

      // button click listener
      listViewModeChangeAnnounce.setOnItemClickListener((a, v, position, id) -> gotoNextView(OutsideCtrlChangeAnnounceFragmentZui.getInstance()));

   }

   /**
    * preparation of ListView for device list (connected announce)
    */
   private void initDevicesList() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initDevicesList:");

      // get list
      LiveData<ArrayList<VPConnectedSetting>> nullCheck = deviceMmi.getVPConnectedSettings();
      // The list is read once here and is not rebuilt if the LiveData changes later.
      ArrayList<VPConnectedSetting> items = nullCheck.getValue();

      // variable check
      if(items == null){

         // logging
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initDevicesList: items was null");
         // A null list leaves the hint text and list at their layout defaults, unlike the empty
         // case below, which sets both.
         return;
      }

      // display setting
      if(items.size() > 0){

         // set visibility
         textViewVoiceCustomizeAcquisition.setVisibility(View.GONE);
         listViewConnectedAnnounce.setVisibility(View.VISIBLE);

         // listAdapter
         VoiceGuidanceDeviceListAdapterZui listAdapter = new VoiceGuidanceDeviceListAdapterZui(getContext(), R.layout.row_list_item_zui, items);

         // setting adapter
         listViewConnectedAnnounce.setAdapter(listAdapter);

         // get ListView's layout params
         ViewGroup.LayoutParams params = listViewConnectedAnnounce.getLayoutParams();
         // The ListView height is fixed to the sum of its row heights, so every row gets room at
         // once instead of the list sizing itself.
         int totalHeight = 0;

         // sum up the heights of all rows
         for (int i = 0; i < listAdapter.getCount(); i++) {
            // getView with a null convertView makes the adapter inflate a new row for each
            // position.
            View listItem = listAdapter.getView(i, null, listViewConnectedAnnounce);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height;
            // three rows of 150 px give params.height 450.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
         }

         // setting size
         params.height = totalHeight;

         // set list layout params
         listViewConnectedAnnounce.setLayoutParams(params);

         // ListView update
         listViewConnectedAnnounce.requestLayout();

         // button click listener
         listViewConnectedAnnounce.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               // The type check guards the cast below; getItemAtPosition returns the adapter's
               // VPConnectedSetting at that position.
               if(parent.getItemAtPosition(position) instanceof VPConnectedSetting){

                  // get target fragment
                  DeviceConnectionAnnounceFragmentZui targetFragment = DeviceConnectionAnnounceFragmentZui.getInstance();
                  // The chosen setting is handed to the next fragment before the transaction, so
                  // it is already set when that fragment starts.
                  targetFragment.setConnectedAnnounce((VPConnectedSetting)parent.getItemAtPosition(position));

                  // go to next screen
                  gotoNextView(targetFragment);

               } else{

                  // something was wrong
                  MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "VoiceGuidanceCustomizeFragmentZui onItemClick: item was not VPConnectedSetting");

               }

            }

         });

      }else{

         // logging
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initDevicesList: items was 0. return");

         // set visibility
         textViewVoiceCustomizeAcquisition.setVisibility(View.VISIBLE);
         // With no devices the hint text takes the list's place.
         listViewConnectedAnnounce.setVisibility(View.GONE);

         return;
      }

   }

   /**
    * go to next view
    * @param targetFragment : Fragment
    */
   private void gotoNextView(Fragment targetFragment) {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoNextView:");

      // go to next view
      FragmentManager manager = getFragmentManager();
      // getFragmentManager can be null when the fragment is not attached; the tap is then only
      // logged.
      if(manager != null) {
         FragmentTransaction transaction = manager.beginTransaction();
         // replace removes this screen, and addToBackStack lets back navigation bring it back,
         // which runs onActivityCreated and onResume setup again.
         transaction.replace(R.id.fragment_settings_container, targetFragment)
                    .setCustomAnimations(
                          android.R.animator.fade_in,
                          android.R.animator.fade_out,
                          android.R.animator.fade_in,
                          android.R.animator.fade_out)
                    .addToBackStack(null)
                    .commit();
      } else{
         // fragment manager was null
         MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoNextView: fragmentManager was null");
      }

   }

   /**
    * create dialog during communication error
    */
   private void createDialog(){

      // Called from the battery observers on each negative reading; dismissing first keeps the
      // dialog field pointing at only the newest dialog.
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDialog:");

      // close any dialog already shown
      dismissDialog();

      // get activity
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
      // The two message strings are joined with the platform line separator.
      builder.setMessage(getString(R.string.id_02625) + NEW_LINE_CHARACTER +
                         getString(R.string.id_02626));
      // no button selection
      builder.setCancelable(false);
      // OK button
      builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
         // The OK button is the only way out, since the dialog cannot be cancelled.
         public void onClick(DialogInterface dialog, int id) {

            // dismiss dialog
            dismissDialog();

            // jump to home screen
            if(getActivity() instanceof BaseActivity){
               BaseActivity activity = (BaseActivity) getActivity();
               Intent intent = new Intent(activity, MainActivityZui.class);
               // These flags clear the current task so the home activity starts in a fresh task.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               // The home screen receives the device address under the key DEVICE_ADDRESS.
               intent.putExtra("DEVICE_ADDRESS", deviceMmi.getBDAddress());
               activity.startActivityAssumedAsync(intent, activity);
            }
         }
      });
      // build
      dialog = builder.create();
      dialog.show();

   }

   /**
    * close dialog
    */
   private void dismissDialog(){

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissDialog:");

      // variable check
      if(dialog != null){

         // close dialog
         dialog.dismiss();
         // Clearing the field lets the battery observers tell whether an error dialog is open.
         dialog = null;
      }
   }

   /**
    * setting observer
    */
   private void setObserver() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver:");

      // battery left
      deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).observe(getViewLifecycleOwner(), new Observer<Integer>() {

         // Observers are tied to getViewLifecycleOwner, so they stop when this view is destroyed
         // and are registered again when it is recreated.
         @Override
         public void onChanged(Integer integer) {

            // Null readings are ignored; a negative value counts as lost communication.
            if (integer != null) {
               if (integer < 0) {
                  // BT is off
                  createDialog();
               } else {
                  // battery information getting was succeeded
                  if (dialog != null && deviceMmi.isPartnerExist()) {
                     // The dialog closes only on a valid reading while isPartnerExist is true; if
                     // the left side reports 80 and the partner check is false, the dialog stays.
                     dismissDialog();
                  }
               }
            }
         }

      });

	   // The right-side battery is observed only for models Constants.isTws accepts, with the same
	   // handling as the left side.
	   if(Constants.isTws(deviceMmi.getModelId().getValue())) {
		   deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).observe(getViewLifecycleOwner(), new Observer<Integer>() {

            @Override
            public void onChanged(Integer integer) {

               if (integer != null) {
                  if (integer < 0) {
                     // BT is off
                     createDialog();
                  } else {
                     // battery information getting was succeeded
                     if (dialog != null && deviceMmi.isPartnerExist()) {
                        dismissDialog();
                     }
                  }
               }
            }

         });
      }

	   // get firmware version
	   Constants.UnitVersion nullCheck = deviceMmi.getUnitVersion();
	   int unitVersion = nullCheck.getValue();

	   // Battery Low Announce
	   if(Constants.UnitVersion.VERSION5.getValue() <= unitVersion) {
		   // Keeps the switch in step with later device updates; null values leave it unchanged.
		   deviceMmi.getVpBatteryLow().observe(getViewLifecycleOwner(), dataVpBatteryLow -> {

            if(dataVpBatteryLow != null) {

               // ON
               switchVpBatteryLow.setChecked(DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON.equals(dataVpBatteryLow));
            }
         });
      }
   }

   private void showIndicator() {

      // logging
      MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator:");

      // A new manager is made for each tap, and the posted Runnable keeps it so it closes its own
      // indicator.
      final DownloadingIndicatorManager indicatorManager = new DownloadingIndicatorManager(baseActivity);
      // show indicator
      indicatorManager.showDownloadingDialog(baseActivity, R.string.id_02589);

      // display time
      final Handler handler = new Handler(Looper.getMainLooper());
      // The delay is fixed at INDICATOR_DISPLAY_TIME, 3000 ms, and the Runnable runs on the main
      // looper.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            indicatorManager.closeDownloadingDialog(); // close indicator
         }
      }, INDICATOR_DISPLAY_TIME);
   }

}
