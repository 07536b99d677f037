/*
 * Draws six gesture slots: double tap, triple tap and long press, each for the incoming-call
 * targets and the talking targets. Each slot's picture and TalkBack description come from
 * KeyCustomizeManager, using the manager's left-ear values. onActivityCreated checks Bluetooth
 * permission and the selected device, then gets the manager and its refresh flag. onResume fetches
 * six LiveData indexes, observes them, and binds the click listeners; a change to one index
 * redraws that slot and switches the edit views, and a true refresh flag rebinds all six slots.
 * Tapping a slot pushes KeyCustomizeFunctionFragmentZui onto the back stack, and every view is
 * looked up through the host activity.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Keeps no view references of its own: every method finds its views by id through getActivity(),
 * so the slot layouts and buttons must be present in the host activity's view tree when these
 * methods run.
 */
public class KeyCustomizeOvhPhoneFragmentZui extends Fragment {

    /**
     * Set only at the end of onActivityCreated, so it stays null when that method returns early;
     * onResume checks it before reading the six LiveData fields.
     */
    private KeyCustomizeManager keyCustomizeManager;

    /**
     * Fetched from DeviceManager and passed to KeyCustomizeManager.getInstance, and not read again
     * in this class.
     */
    private DeviceMmi deviceMmi;
    /**
     * When the manager posts true here, the observer rebinds all six slots through
     * setOnClickListener; false or null is ignored.
     */
    private MutableLiveData<Boolean> isRefreshView;
    /**
     * Each of these six fields holds the manager's current function index for one slot, read with
     * the Left getters; they stay null until onResume runs with a manager, and the slot methods
     * skip a slot whose field or value is null.
     */
    private MutableLiveData<Integer> incomingCallDoubleTap;
    private MutableLiveData<Integer> incomingCallTripleTap;
    private MutableLiveData<Integer> incomingCallLongPress;
    private MutableLiveData<Integer> talkingDoubleTap;
    private MutableLiveData<Integer> talkingTripleTap;
    private MutableLiveData<Integer> talkingLongPress;

    /**
     * Takes no arguments and builds a new fragment on every call, so the fragment starts with no
     * state and loads it all in onActivityCreated and onResume.
     */
    public static Fragment getInstance() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                " KeyCustomizeOvhPhoneFragmentZui getInstance:");
        Fragment fragment = new KeyCustomizeOvhPhoneFragmentZui();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_key_customize_ovh_phone_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Without Bluetooth permission the method returns before the manager is set, so onResume
        // later finds it null and binds no slot data.
        if(!PermissionManager.getInstance().isBluetoothPermission()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                    this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // An empty selected address means no device has been chosen. The host then launches
        // SelectDeviceActivityZui in a new task and finishes itself, and the manager is not
        // loaded.
        if("".equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())){
            BaseActivity baseActivity = (BaseActivity)getActivity();
            // If the activity is already null, control falls through and the manager is still
            // loaded below.
            if(baseActivity != null){
                Intent newIntent = new Intent(baseActivity, SelectDeviceActivityZui.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(newIntent, baseActivity);
                baseActivity.finish();
                return;
            }
        }

        // The order matters: deviceMmi must be read first because it is passed to getInstance, and
        // isRefreshView can only be taken from the manager after the manager exists.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity)getActivity(), deviceMmi);
        isRefreshView = keyCustomizeManager.getIsRefreshView();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Permission is checked again on every resume, so a slot is only bound while permission is
        // granted at that moment.
        if(!PermissionManager.getInstance().isBluetoothPermission()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                    this.getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // Every time this runs with a manager, the six fields are taken from the manager again, so
        // the observers below always attach to whatever objects the manager holds now.
        if (keyCustomizeManager != null) {
            incomingCallDoubleTap = keyCustomizeManager.getIncomingCallDoubleTapLeft();
            incomingCallTripleTap = keyCustomizeManager.getIncomingCallTripleTapLeft();
            incomingCallLongPress = keyCustomizeManager.getIncomingCallLongPressLeft();
            talkingDoubleTap = keyCustomizeManager.getTalkingDoubleTapLeft();
            talkingTripleTap = keyCustomizeManager.getTalkingTripleTapLeft();
            talkingLongPress = keyCustomizeManager.getTalkingLongPressLeft();
        }

        // Observers are registered before the click listeners. LiveData sends its latest value to
        // a newly active observer, so changeImage and changeEditView can run here, and
        // setOnClickListener then binds each slot that has a value and makes it visible.
        setIsRefreshViewObserver();
        setIncomingCallDoubleTapObserver();
        setIncomingCallTripleTapObserver();
        setIncomingCallLongPressObserver();
        setTalkingDoubleTapObserver();
        setTalkingTripleTapObserver();
        setTalkingLongPressObserver();

        // Binds all six slots now; the refresh observer calls the same method again later.
        setOnClickListener();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " onPause:");
        super.onPause();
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
     * Binds the six slots in a fixed order. Each slot is skipped on its own when its LiveData or
     * value is null, so some slots can be bound while others are not.
     */
    private void setOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setLeftOnClickListener:");

        setIncomingCallDoubleTapOnClickListener();
        setIncomingCallTripleTapOnClickListener();
        setIncomingCallLongPressOnClickListener();
        setTalkingDoubleTapOnClickListener();
        setTalkingTripleTapOnClickListener();
        setTalkingLongPressOnClickListener();
    }

    /**
     * Uses the current index and this slot's edit flag from the manager. The later slot methods
     * follow the same pattern, each with its own layout id, image id and target constant.
     */
    private void setIncomingCallDoubleTapOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setIncomingCallDoubleTapOnClickListener:");
        // A slot with no value is never made visible here, so it keeps the visibility set in the
        // layout resource.
        if (incomingCallDoubleTap != null && incomingCallDoubleTap.getValue() != null) {
            setImageOnClickListener(R.id.incomingCallDoubleTapLayout,
                    R.id.incomingCallDoubleTap,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP,
                    incomingCallDoubleTap.getValue(),
                    keyCustomizeManager.isIncomingCallDoubleTapLeftEdit());
        }
    }

    private void setIncomingCallTripleTapOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setIncomingCallTripleTapOnClickListener:");
        if (incomingCallTripleTap != null && incomingCallTripleTap.getValue() != null) {
            setImageOnClickListener(R.id.incomingCallTripleTapLayout,
                    R.id.incomingCallTripleTap,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP,
                    incomingCallTripleTap.getValue(),
                    keyCustomizeManager.isIncomingCallTripleTapLeftEdit());
        }
    }

    private void setIncomingCallLongPressOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setIncomingCallLongPressOnClickListener:");
        if (incomingCallLongPress != null && incomingCallLongPress.getValue() != null) {
            setImageOnClickListener(R.id.incomingCallLongPressLayout,
                    R.id.incomingCallLongPress,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS,
                    incomingCallLongPress.getValue(),
                    keyCustomizeManager.isIncomingCallLongPressLeftEdit());
        }
    }

    private void setTalkingDoubleTapOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setTalkingDoubleTapOnClickListener:");
        if (talkingDoubleTap != null && talkingDoubleTap.getValue() != null) {
            setImageOnClickListener(R.id.talkingDoubleTapLayout,
                    R.id.talkingDoubleTap,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP,
                    talkingDoubleTap.getValue(),
                    keyCustomizeManager.isTalkingDoubleTapLeftEdit());
        }
    }

    private void setTalkingTripleTapOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setTalkingTripleTapOnClickListener:");
        if (talkingTripleTap != null && talkingTripleTap.getValue() != null) {
            setImageOnClickListener(R.id.talkingTripleTapLayout,
                    R.id.talkingTripleTap,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP,
                    talkingTripleTap.getValue(),
                    keyCustomizeManager.isTalkingTripleTapLeftEdit());
        }
    }

    private void setTalkingLongPressOnClickListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setTalkingLongPressOnClickListener:");
        if (talkingLongPress != null && talkingLongPress.getValue() != null) {
            setImageOnClickListener(R.id.talkingLongPressLayout,
                    R.id.talkingLongPress,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS,
                    talkingLongPress.getValue(),
                    keyCustomizeManager.isTalkingLongPressLeftEdit());
        }
    }

    /**
     * area is the clickable LinearLayout id and ovhImage is the ImageView id inside it; index is
     * the slot's current function index, and isEdit picks the highlighted background. The method
     * sets the image, description, click handler, background and visibility, in that order.
     */
    private void setImageOnClickListener(int area, int ovhImage,
                                         KeyCustomizeManager.CustomizeFunctionTarget target,
                                         int index, boolean isEdit
                                        ){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, 
                this.getClass().getSimpleName() + " setImageOnClickListener:");

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            final LinearLayout layout = (LinearLayout)fragmentActivity.findViewById(area);
            ImageView imageView = (ImageView)fragmentActivity.findViewById(ovhImage);

            // If either view is missing from the activity, nothing is changed, and the slot keeps
            // any listener it was given earlier.
            if (layout != null && imageView != null) {
                imageView.setImageResource(getImageResourceId(target, index));
                // The full spoken sentence is set here, and again by changeImage when an observer
                // fires.
                imageView.setContentDescription(setSentenseForTalkBack(target, index).toString());

                // The anonymous listener below captures this local, not the parameter.
                final KeyCustomizeManager.CustomizeFunctionTarget finalTarget = target;

                // Each call installs a new listener that replaces the one set before, so binding
                // the slots again does not stack handlers.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                " KeyCustomizeOvhFragment setImageOnClickListener onClick target:" + finalTarget.toString());
                        // Returns null once the fragment is detached, and then the tap does
                        // nothing.
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // Adds the function screen on top of this one in R.id.keyCustomize
                            // rather than replacing it. The screen receives the target's enum name
                            // and the left-ear value, so for example OVH_TALKING_LONG_PRESS is
                            // passed as the string "OVH_TALKING_LONG_PRESS".
                            transaction.add(R.id.keyCustomize,
                                    KeyCustomizeFunctionFragmentZui.getInstance(finalTarget.toString(),
                                            KeyCustomizeManager.Ear.LEFT.getVal()),
                                    "KEY_CUSTOMIZE_FUNCTION_TAG");
                            // Putting the transaction on the back stack lets Back remove the added
                            // screen and show these slots again.
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                });

                // isEdit is this one slot's flag from the manager, not the overall isEdit used by
                // changeEditView, so only the slots that were changed get the "_on" background.
                if (isEdit) {
                    layout.setBackgroundResource(
                            R.drawable.btn_touch_sensor_customize_overhed_base_on);
                } else {
                    layout.setBackgroundResource(
                            R.drawable.btn_touch_sensor_customize_overhed_base);
                }
                // This is the only place a slot becomes visible; changeImage never changes
                // visibility.
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fragment itself is the lifecycle owner. removeObservers(this) runs first so that
     * repeated resumes do not leave several observers on the same LiveData.
     */
    private void setIsRefreshViewObserver(){
        if(isRefreshView != null){
            isRefreshView.removeObservers(this);
            isRefreshView.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isRefreshView) {
                    // Only a non-null true value rebinds the slots; the Boolean is unboxed only
                    // after the null check.
                    if(isRefreshView != null && isRefreshView){
                        setOnClickListener();
                    }
                }
            });
        }
    }

    /**
     * Each index change redraws this slot and then updates the shared edit views. The other five
     * observers follow the same pattern, each with its own ids, target and edit getter.
     */
    private void setIncomingCallDoubleTapObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setIncomingCallDoubleTapObserver:");
        if (incomingCallDoubleTap != null) {
            // Clears this fragment's earlier observer before adding a new one, so one change still
            // runs changeImage only once.
            incomingCallDoubleTap.removeObservers(this);
            incomingCallDoubleTap.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhPhoneFragmentZui setIncomingCallDoubleTapObserver onChanged:");
                    // A null index is ignored, so the slot keeps its last picture and description.
                    if(index != null) {
                        changeImage(R.id.incomingCallDoubleTapLayout,
                                R.id.incomingCallDoubleTap,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP,
                                index, keyCustomizeManager.isIncomingCallDoubleTapLeftEdit());
                        // Runs after the slot is redrawn, so the buttons and areas show the
                        // manager's overall edit state after this change.
                        changeEditView();
                    }
                }
            });
        }
    }

    private void setIncomingCallTripleTapObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setIncomingCallTripleTapObserver:");
        if (incomingCallTripleTap != null) {
            incomingCallTripleTap.removeObservers(this);
            incomingCallTripleTap.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhPhoneFragmentZui setIncomingCallTripleTapObserver onChanged:");
                    if (index != null) {
                        changeImage(R.id.incomingCallTripleTapLayout,
                                R.id.incomingCallTripleTap,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP,
                                index, keyCustomizeManager.isIncomingCallTripleTapLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    private void setIncomingCallLongPressObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setIncomingCallLongPressObserver:");
        if (incomingCallLongPress != null) {
            incomingCallLongPress.removeObservers(this);
            incomingCallLongPress.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhPhoneFragmentZui setIncomingCallLongPressObserver onChanged:");
                    if (index != null) {
                        changeImage(R.id.incomingCallLongPressLayout,
                                R.id.incomingCallLongPress,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS,
                                index, keyCustomizeManager.isIncomingCallLongPressLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    private void setTalkingDoubleTapObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setTalkingDoubleTapObserver:");
        if (talkingDoubleTap != null) {
            talkingDoubleTap.removeObservers(this);
            talkingDoubleTap.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhPhoneFragmentZui setTalkingDoubleTapObserver onChanged:");
                    if (index != null) {
                        changeImage(R.id.talkingDoubleTapLayout,
                                R.id.talkingDoubleTap,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP,
                                index, keyCustomizeManager.isTalkingDoubleTapLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    private void setTalkingTripleTapObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setTalkingTripleTapObserver:");
        if (talkingTripleTap != null) {
            talkingTripleTap.removeObservers(this);
            talkingTripleTap.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhPhoneFragmentZui setTalkingTripleTapObserver onChanged:");
                    if (index != null) {
                        changeImage(R.id.talkingTripleTapLayout,
                                R.id.talkingTripleTap,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP,
                                index, keyCustomizeManager.isTalkingTripleTapLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    private void setTalkingLongPressObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setTalkingLongPressObserver:");
        if (talkingLongPress != null) {
            talkingLongPress.removeObservers(this);
            talkingLongPress.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhPhoneFragmentZui setTalkingLongPressObserver onChanged:");
                    if (index != null) {
                        changeImage(R.id.talkingLongPressLayout,
                                R.id.talkingLongPress,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS,
                                index, keyCustomizeManager.isTalkingLongPressLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * Same redraw as setImageOnClickListener, but it neither installs a click listener nor changes
     * visibility, so a slot that was never bound stays hidden until setOnClickListener reaches it.
     */
    private void changeImage(int area, int ovhImage,
                             KeyCustomizeManager.CustomizeFunctionTarget target,
                             int index, boolean isEdit){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " changeImage:");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            LinearLayout layout = (LinearLayout)fragmentActivity.findViewById(area);
            ImageView imageView = (ImageView)fragmentActivity.findViewById(ovhImage);
            if (layout != null && imageView != null) {
                imageView.setImageResource(getImageResourceId(target, index));
                // Like setImageOnClickListener, this sets the full sentence, with the section and
                // gesture prefix, as the description.
                imageView.setContentDescription(setSentenseForTalkBack(target, index).toString());
                // The two branches differ only in their log line and in which of the two
                // backgrounds they apply.
                if (isEdit) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            this.getClass().getSimpleName() + " changeImage isEdit: true");
                    layout.setBackgroundResource(
                            R.drawable.btn_touch_sensor_customize_overhed_base_on);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            this.getClass().getSimpleName() + " changeImage idaEdit: false");
                    layout.setBackgroundResource(
                            R.drawable.btn_touch_sensor_customize_overhed_base);
                }
            }
        }
    }

    /**
     * Delegates to the manager, which maps the target and index to a drawable id. The log line
     * includes the target and index so a wrong picture can be traced to its inputs.
     */
    private int getImageResourceId(KeyCustomizeManager.CustomizeFunctionTarget target, int index){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " getImageResourceId target:" + target.toString() +
                        " index:" + index);
        return keyCustomizeManager.getImageResourceId(target, index);
    }

    /**
     * Returns the manager's string id for the function at this index; setSentenseForTalkBack reads
     * it as the last part of the spoken description.
     */
    private int getTextStringId(KeyCustomizeManager.CustomizeFunctionTarget target, int index){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " gettextStringId target:" + target.toString() +
                        " index:" + index);
        return keyCustomizeManager.getTextStringId(target, index);
    }

    /**
     * Switches five views in the host activity between the two modes, using the manager's overall
     * isEdit rather than any single slot's flag.
     */
    private void changeEditView(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " changeButton:");
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null){
            Button buttonInitialSetting = (Button)fragmentActivity.findViewById(R.id.buttonInitialSetting);
            Button buttonSettingDecision = (Button)fragmentActivity.findViewById(R.id.buttonSettingDecision);
            LinearLayout keyCustomizeTwsImageArea = (LinearLayout)fragmentActivity.findViewById(R.id.keyCustomizeTwsImageArea);
            LinearLayout keyCustomizeChangeMessageArea = (LinearLayout)fragmentActivity.findViewById(R.id.keyCustomizeChangeMessageArea);
            SwitchCompat touchSensorOperationSwitch = fragmentActivity.findViewById(R.id.touchSensorOperationSwitch);

            // In edit mode the image area, the initial-setting button and the touch-sensor switch
            // are hidden, and the change message area and the decision button are shown; the else
            // branch does exactly the reverse.
            if(keyCustomizeManager.isEdit()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: true");
                keyCustomizeTwsImageArea.setVisibility(View.GONE);
                keyCustomizeChangeMessageArea.setVisibility(View.VISIBLE);
                buttonInitialSetting.setVisibility(View.GONE);
                buttonSettingDecision.setVisibility(View.VISIBLE);
                touchSensorOperationSwitch.setVisibility(View.GONE);
            }
            else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: false");
                keyCustomizeTwsImageArea.setVisibility(View.VISIBLE);
                keyCustomizeChangeMessageArea.setVisibility(View.GONE);
                buttonInitialSetting.setVisibility(View.VISIBLE);
                buttonSettingDecision.setVisibility(View.GONE);
                touchSensorOperationSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the text in the form first.section.gesture.function, joined by periods. For
     * OVH_TALKING_TRIPLE_TAP with index i, it gives the text of id_00802, ".", id_00813, ".",
     * id_00809, ".", and then the string the manager returns for i. A target outside the six cases
     * skips the middle parts, which leaves two periods in a row before the function text.
     */
    private StringBuilder setSentenseForTalkBack(KeyCustomizeManager.CustomizeFunctionTarget target, int index){
        StringBuilder sentense = new StringBuilder();
        sentense.append(getString(R.string.id_00802));
        sentense.append(".");

        // The incoming-call targets share id_00812 and the talking targets share id_00813. The
        // gesture part is id_00808 for double tap, id_00809 for triple tap and id_00810 for long
        // press.
        switch(target){
            case OVH_INCOMING_CALL_DOUBLE_TAP:
                sentense.append(getString(R.string.id_00812));
                sentense.append(".");
                sentense.append(getString(R.string.id_00808));
                break;
            case OVH_INCOMING_CALL_TRIPLE_TAP:
                sentense.append(getString(R.string.id_00812));
                sentense.append(".");
                sentense.append(getString(R.string.id_00809));
                break;
            case OVH_INCOMING_CALL_LONG_PRESS:
                sentense.append(getString(R.string.id_00812));
                sentense.append(".");
                sentense.append(getString(R.string.id_00810));
                break;
            case OVH_TALKING_DOUBLE_TAP:
                sentense.append(getString(R.string.id_00813));
                sentense.append(".");
                sentense.append(getString(R.string.id_00808));
                break;
            case OVH_TALKING_TRIPLE_TAP:
                sentense.append(getString(R.string.id_00813));
                sentense.append(".");
                sentense.append(getString(R.string.id_00809));
                break;
            case OVH_TALKING_LONG_PRESS:
                sentense.append(getString(R.string.id_00813));
                sentense.append(".");
                sentense.append(getString(R.string.id_00810));
                break;
            default:
                break;
        }
        // This period comes after every branch, so it joins the function text for the six listed
        // targets and also for the default case.
        sentense.append(".");
        // getString resolves through the fragment's context, so this method is only called while
        // the fragment is attached, from the binding and observer paths above.
        sentense.append(getString(getTextStringId(target, index)));
        return sentense;
    }
}
