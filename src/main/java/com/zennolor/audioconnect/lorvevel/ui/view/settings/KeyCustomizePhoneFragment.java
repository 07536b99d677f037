/*
 * Shows and edits the touch actions for phone calls: single tap and long press on an incoming
 * call, and double tap, triple tap and long press while talking, each for the left and the right
 * ear. The fragment takes its LiveData from a KeyCustomizeManager bound to the selected device's
 * DeviceMmi. Android runs onActivityCreated before onResume, which registers observers and wires
 * the tap panels; onPause removes those observers again. Value observers redraw one slot's icon
 * and background and switch the edit controls, while the show and refresh observers rebuild a
 * whole side. Tapping a slot opens KeyCustomizeFunctionFragment for it, unless the Google
 * assistant locks the talking long press.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.CustomizeFunctionTarget;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.Ear;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.PhoneLeft;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.PhoneRight;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Holds no slot state of its own: every value, show flag and edit flag is read from the manager's
 * LiveData or edit getters each time a panel is drawn, so the manager stays the one source of
 * truth.
 */
public class KeyCustomizePhoneFragment extends Fragment {
    /**
     * DeviceMmi of the selected device, looked up by its address in onActivityCreated. It is used
     * here only to read the voice assistant setting.
     */
    private DeviceMmi deviceMmi;
    /**
     * Manager for the device's key settings. It supplies the LiveData, the per-slot edit flags,
     * the overall edit flag and the icon resource for each function value.
     */
    private KeyCustomizeManager keyCustomizeManager;

    /**
     * Whether the left and the right slot panels are shown. Both are read as primitive booleans
     * when a side is wired, so they need a value before onResume wires the listeners.
     */
    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isShowRight;
    /**
     * When this changes to true, both sides are rewired and redrawn in full, including their
     * visibility and click listeners.
     */
    private MutableLiveData<Boolean> isRefreshView;

    /**
     * Function code for each slot and ear. The code is passed with its CustomizeFunctionTarget to
     * the manager to choose an icon. A null value means the slot is left untouched when listeners
     * are wired.
     */
    private MutableLiveData<Integer> incomingCallSingleTapLeft;
    private MutableLiveData<Integer> incomingCallSingleTapRight;
    private MutableLiveData<Integer> incomingCallLongPressLeft;
    private MutableLiveData<Integer> incomingCallLongPressRight;
    private MutableLiveData<Integer> talkingDoubleTapLeft;
    private MutableLiveData<Integer> talkingDoubleTapRight;
    private MutableLiveData<Integer> talkingTripleTapLeft;
    private MutableLiveData<Integer> talkingTripleTapRight;
    private MutableLiveData<Integer> talkingLongPressLeft;
    private MutableLiveData<Integer> talkingLongPressRight;
    /**
     * Current voice assistant setting, kept as the LiveData itself rather than a snapshot.
     * CanChangeFunction therefore sees the latest value on every draw and click, even though no
     * observer is registered on it.
     */
    private MutableLiveData<DeviceMmiConstants> voiceAssistant;

    /**
     * Returns a new, argument-free instance on each call. All state is filled in later from
     * DeviceManager during the lifecycle callbacks.
     */
    public static Fragment getInstance() {
        return new KeyCustomizePhoneFragment();
    }

    /**
     * Inflates with attachToRoot false, because the FragmentManager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_key_customize_phone, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty address means no device is selected. In that case the user is sent to device
        // selection instead of loading settings.
        String bleAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // Comparing as "".equals is false for a null address, so only an empty string takes this
        // path; a null address falls through to the lookup below.
        if("".equals(bleAddress)){
            BaseActivity activity = (BaseActivity)getActivity();
            if(activity != null) {
                // FLAG_ACTIVITY_NEW_TASK starts the selection screen in its own task, and the host
                // activity then finishes, so Back does not return to a screen with no device.
                Intent intent = new Intent(activity, SelectDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityAssumedAsync(intent, activity);
                activity.finish();
                // Returning here leaves the manager and the LiveData fields unset; the activity is
                // already finishing at this point.
                return;
            }
        }

        // If getActivity() was null above, the code still reaches this lookup, with an empty
        // address.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(bleAddress);
        // The manager is obtained with the host activity and this DeviceMmi. The three flags below
        // are the same LiveData objects the manager updates, not copies.
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity)getActivity(), deviceMmi);
        isShowLeft = keyCustomizeManager.getIsShowLeft();
        isShowRight = keyCustomizeManager.getIsShowRight();
        isRefreshView = keyCustomizeManager.getIsRefreshView();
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

        // The LiveData references are fetched again on every resume, so a manager that hands out
        // new objects is picked up before any observer is attached.
        incomingCallSingleTapLeft = keyCustomizeManager.getIncomingCallSingleTapLeft();
        incomingCallSingleTapRight = keyCustomizeManager.getIncomingCallSingleTapRight();
        incomingCallLongPressLeft = keyCustomizeManager.getIncomingCallLongPressLeft();
        incomingCallLongPressRight = keyCustomizeManager.getIncomingCallLongPressRight();
        talkingDoubleTapLeft = keyCustomizeManager.getTalkingDoubleTapLeft();
        talkingDoubleTapRight = keyCustomizeManager.getTalkingDoubleTapRight();
        talkingTripleTapLeft = keyCustomizeManager.getTalkingTripleTapLeft();
        talkingTripleTapRight = keyCustomizeManager.getTalkingTripleTapRight();
        talkingLongPressLeft = keyCustomizeManager.getTalkingLongPressLeft();
        talkingLongPressRight = keyCustomizeManager.getTalkingLongPressRight();
        voiceAssistant = deviceMmi.getAssistant();

        // Observers use this fragment as lifecycle owner, so they are delivered only while it is
        // started. They are removed again in onPause, so each resume holds a single set.
        setShowObserver();
        // Under the LiveData contract, an observer added while the owner is started gets the
        // current value at once. These calls may therefore redraw slots and the edit controls as
        // they register.
        setIsRefreshViewObserver();
        setIncomingCallSingleTapObserver();
        setIncomingCallLongPressObserver();
        setTalkingDoubleTapObserver();
        setTalkingTripleTapObserver();
        setTalkingLongPressObserver();

        // Wiring both sides directly also covers slots whose observers were not triggered, for
        // example when a show flag did not change.
        setLeftOnClickListener();
        setRightOnClickListener();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
        // All thirteen observed LiveData are cleared here, matching every observe call made in
        // onResume. voiceAssistant is not in the list because it is only read, never observed.
        isShowLeft.removeObservers(this);
        isShowRight.removeObservers(this);
        isRefreshView.removeObservers(this);
        incomingCallSingleTapLeft.removeObservers(this);
        incomingCallSingleTapRight.removeObservers(this);
        incomingCallLongPressLeft.removeObservers(this);
        incomingCallLongPressRight.removeObservers(this);
        talkingDoubleTapLeft.removeObservers(this);
        talkingDoubleTapRight.removeObservers(this);
        talkingTripleTapLeft.removeObservers(this);
        talkingTripleTapRight.removeObservers(this);
        talkingLongPressLeft.removeObservers(this);
        talkingLongPressRight.removeObservers(this);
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
     * Rebuilds all five left-ear slots from their current LiveData values. It is called on resume,
     * when the left show flag changes, and on a refresh.
     */
    private void setLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLeftOnClickListner:");
        setIncomingCallSingleTapLeftOnClickListener();
        setIncomingCallLongPressLeftOnClickListener();
        setTalkingDoubleTapLeftOnClickListener();
        setTalkingTripleTapLeftOnClickListener();
        setTalkingLongPressLeftOnClickListener();
    }

    /**
     * Right-ear counterpart of setLeftOnClickListener, built from the PhoneRight ids and
     * isShowRight.
     */
    private void setRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setRightOnClickListner:");
        setIncomingCallSingleTapRightOnClickListener();
        setIncomingCallLongPressRightOnClickListener();
        setTalkingDoubleTapRightOnClickListener();
        setTalkingTripleTapRightOnClickListener();
        setTalkingLongPressRightOnClickListener();
    }

    /**
     * Every slot method follows one pattern. Take the layout and image ids from the PhoneLeft or
     * PhoneRight entry, take the side's show flag and the slot's value and edit flag, and pass
     * them all to setImageOnClickListener.
     */
    private void setIncomingCallSingleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setIncomingCallSingleTapLeftOnClickListener:");

        // With no value yet, the slot is skipped, so its panel keeps the visibility and listener
        // it already had.
        if(incomingCallSingleTapLeft.getValue() != null) {
            setImageOnClickListener(PhoneLeft.INCOMING_CALL_SINGLE_TAP.getLayoutId(),
                    PhoneLeft.INCOMING_CALL_SINGLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP, Ear.LEFT,
                    incomingCallSingleTapLeft.getValue(),
                    keyCustomizeManager.isIncomingCallSingleTapLeftEdit());
        }
    }

    /**
     * Same as the left single tap, for the right ear: PhoneRight ids, isShowRight and the right
     * edit flag.
     */
    private void setIncomingCallSingleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setIncomingCallSingleTapRightOnClickListener:");

        if(incomingCallSingleTapRight.getValue() != null) {
            setImageOnClickListener(PhoneRight.INCOMING_CALL_SINGLE_TAP.getLayoutId(),
                    PhoneRight.INCOMING_CALL_SINGLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP, Ear.RIGHT,
                    incomingCallSingleTapRight.getValue(),
                    keyCustomizeManager.isIncomingCallSingleTapRightEdit());
        }
    }

    /**
     * Incoming-call long press on the left ear. Its observer in setIncomingCallLongPressObserver
     * redraws the same panel when the value changes.
     */
    private void setIncomingCallLongPressLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setIncomingCallLongPressLeftOnClickListener:");

        if(incomingCallLongPressLeft.getValue() != null) {
            setImageOnClickListener(PhoneLeft.INCOMING_CALL_LONG_PRESS.getLayoutId(),
                    PhoneLeft.INCOMING_CALL_LONG_PRESS.getViewId(),
                    isShowLeft.getValue(),
                    CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, Ear.LEFT,
                    incomingCallLongPressLeft.getValue(),
                    keyCustomizeManager.isIncomingCallLongPressLeftEdit());
        }
    }

    private void setIncomingCallLongPressRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setIncomingCallLongPressRightOnClickListener:");

        if(incomingCallLongPressRight.getValue() != null) {
            setImageOnClickListener(PhoneRight.INCOMING_CALL_LONG_PRESS.getLayoutId(),
                    PhoneRight.INCOMING_CALL_LONG_PRESS.getViewId(),
                    isShowRight.getValue(),
                    CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, Ear.RIGHT,
                    incomingCallLongPressRight.getValue(),
                    keyCustomizeManager.isIncomingCallLongPressRightEdit());
        }
    }

    /**
     * Talking double tap on the left ear, wired from PhoneLeft.TALKING_DOUBLE_TAP.
     */
    private void setTalkingDoubleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingDoubleTapLeftOnClickListener:");

        if(talkingDoubleTapLeft.getValue() != null) {
            setImageOnClickListener(PhoneLeft.TALKING_DOUBLE_TAP.getLayoutId(),
                    PhoneLeft.TALKING_DOUBLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    CustomizeFunctionTarget.TALKING_DOUBLE_TAP, Ear.LEFT,
                    talkingDoubleTapLeft.getValue(),
                    keyCustomizeManager.isTalkingDoubleTapLeftEdit());
        }
    }

    private void setTalkingDoubleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingDoubleTapRightOnClickListener:");

        if(talkingDoubleTapRight.getValue() != null) {
            setImageOnClickListener(PhoneRight.TALKING_DOUBLE_TAP.getLayoutId(),
                    PhoneRight.TALKING_DOUBLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    CustomizeFunctionTarget.TALKING_DOUBLE_TAP, Ear.RIGHT,
                    talkingDoubleTapRight.getValue(),
                    keyCustomizeManager.isTalkingDoubleTapRightEdit());
        }
    }

    /**
     * Talking triple tap on the left ear, wired from PhoneLeft.TALKING_TRIPLE_TAP.
     */
    private void setTalkingTripleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingTripleTapLeftOnClickListener:");

        if(talkingTripleTapLeft.getValue() != null) {
            setImageOnClickListener(PhoneLeft.TALKING_TRIPLE_TAP.getLayoutId(),
                    PhoneLeft.TALKING_TRIPLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    CustomizeFunctionTarget.TALKING_TRIPLE_TAP, Ear.LEFT,
                    talkingTripleTapLeft.getValue(),
                    keyCustomizeManager.isTalkingTripleTapLeftEdit());
        }
    }

    private void setTalkingTripleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingTripleTapRightOnClickListener:");

        if(talkingTripleTapRight.getValue() != null) {
            setImageOnClickListener(PhoneRight.TALKING_TRIPLE_TAP.getLayoutId(),
                    PhoneRight.TALKING_TRIPLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    CustomizeFunctionTarget.TALKING_TRIPLE_TAP, Ear.RIGHT,
                    talkingTripleTapRight.getValue(),
                    keyCustomizeManager.isTalkingTripleTapRightEdit());
        }
    }

    /**
     * Talking long press on the left ear. This is the one slot that CanChangeFunction can lock, so
     * its panel may get the off background and the locked dialog.
     */
    private void setTalkingLongPressLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingLongPressLeftOnClickListener:");

        if(talkingLongPressLeft.getValue() != null) {
            setImageOnClickListener(PhoneLeft.TALKING_LONG_PRESS.getLayoutId(),
                    PhoneLeft.TALKING_LONG_PRESS.getViewId(),
                    isShowLeft.getValue(),
                    CustomizeFunctionTarget.TALKING_LONG_PRESS, Ear.LEFT,
                    talkingLongPressLeft.getValue(),
                    keyCustomizeManager.isTalkingLongPressLeftEdit());
        }
    }

    private void setTalkingLongPressRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingLongPressRightOnClickListener:");

        if(talkingLongPressRight.getValue() != null) {
            setImageOnClickListener(PhoneRight.TALKING_LONG_PRESS.getLayoutId(),
                    PhoneRight.TALKING_LONG_PRESS.getViewId(),
                    isShowRight.getValue(),
                    CustomizeFunctionTarget.TALKING_LONG_PRESS, Ear.RIGHT,
                    talkingLongPressRight.getValue(),
                    keyCustomizeManager.isTalkingLongPressRightEdit());
        }
    }

    /**
     * Draws one slot panel and sets its tap handler. When shown, it sets the icon, the click
     * handler and the background, then makes the panel visible. When hidden, it drops the handler
     * and makes the panel invisible. Nothing happens if the fragment is detached or either view is
     * missing.
     */
    private void setImageOnClickListener(int layoutId, int viewId, boolean isShow,
                                         CustomizeFunctionTarget target, Ear ear, int val, boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "" + this.getClass().getSimpleName() + " setImageOnClickListener:");

        FragmentActivity activity = getActivity();
        if(activity != null) {
            // Views are looked up through the activity, not the fragment's own view. The ids must
            // therefore be unique across the whole activity layout.
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(layoutId);
            ImageView imageView = (ImageView) activity.findViewById(viewId);
            if (linearLayout != null && imageView != null) {
                if (isShow) {
                    imageView.setImageResource(getImageResourceId(target, val));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // target, ear and the other parameters are captured by the anonymous
                            // listener. Each click uses the values from the last time this slot
                            // was wired, not the current LiveData.
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizePhoneFragment setImageOnClickListener onClick target:" + target.toString() + ", ear:" + ear.toString());

                            // Locked slots only explain themselves: the dialog has one button with
                            // no action and cannot be dismissed by tapping outside it.
                            if (!CanChangeFunction(target)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getString(R.string.id_01424));
                                builder.setMessage(R.string.id_01425);
                                builder.setPositiveButton(R.string.id_00022, null);
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                FragmentManager fm = getFragmentManager();
                                if (fm != null) {
                                    FragmentTransaction ft = fm.beginTransaction();
                                    // add, rather than replace, keeps this fragment under the
                                    // function picker inside R.id.keyCustomize. The picker gets
                                    // the target name and the ear's value as its arguments.
                                    ft.add(R.id.keyCustomize, KeyCustomizeFunctionFragment.getInstance(target.toString(), ear.getVal()), "KEY_CUSTOMIZE_FUNCTION_TAG");
                                    // Putting the transaction on the back stack lets Back remove
                                    // the picker and show this screen again.
                                    ft.addToBackStack(null);
                                    ft.commit();
                                }
                            }
                        }
                    });
                    // The background is chosen in order locked, then edited, then normal. Example:
                    // with the Google assistant on, the talking long press shows the off base even
                    // when its edit flag is true.
                    if (!CanChangeFunction(target)) {
                        linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_off);
                    } else if (isEdit) {
                        linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                    }
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, rather than GONE, keeps the panel's space in the layout. Clearing
                    // the listener stops taps on the hidden area.
                    imageView.setOnClickListener(null);
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A null show value is ignored. Any non-null value, true or false, rewires the whole side,
     * because setImageOnClickListener itself decides between showing and hiding each panel.
     */
    private void setShowObserver() {
        // 左の表示有無が変わったら左のリスナーを再設定
        this.isShowLeft.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if(isShow != null) {
                    setLeftOnClickListener();
                }
            }
        });

        // 右の表示有無が変わったら右のリスナーを再設定
        this.isShowRight.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if (isShow != null) {
                    setRightOnClickListener();
                }
            }
        });
    }

    private void setIsRefreshViewObserver() {
        // Only a true value triggers a redraw. The value is unboxed, so this observer relies on
        // the manager never posting null.
        this.isRefreshView.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefresh) {
                if(isRefresh) {
                    setLeftOnClickListener();
                    setRightOnClickListener();
                }
            }
        });
    }

    /**
     * Each slot has a left and a right observer of the same shape: on a non-null value, redraw
     * that panel with changeImage, then recompute the shared edit controls with changeEditView.
     */
    private void setIncomingCallSingleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setIncomingCallSingleTapObserver:");

        // 着信時単一タップの表示を変更
        this.incomingCallSingleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setIncomingCallSingleTapObserver onChanged left:");
                if(val != null) {
                    changeImage(PhoneLeft.INCOMING_CALL_SINGLE_TAP.getLayoutId(), PhoneLeft.INCOMING_CALL_SINGLE_TAP.getViewId(),
                            CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP, val, keyCustomizeManager.isIncomingCallSingleTapLeftEdit());
                    // Runs after every slot change, because the overall edit state depends on all
                    // slots and any single change may flip it.
                    changeEditView();
                }
            }
        });

        this.incomingCallSingleTapRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setIncomingCallSingleTapObserver onChanged right:");
                if(val != null) {
                    changeImage(PhoneRight.INCOMING_CALL_SINGLE_TAP.getLayoutId(), PhoneRight.INCOMING_CALL_SINGLE_TAP.getViewId(),
                            CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP, val, keyCustomizeManager.isIncomingCallSingleTapRightEdit());
                    changeEditView();
                }
            }
        });
    }

    /**
     * Incoming-call long press observers. They redraw only the icon and background; visibility and
     * the click listener stay as the last wiring set them.
     */
    private void setIncomingCallLongPressObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setIncomingCallLongPressObserver:");

        // 着信時長押しの表示を変更
        this.incomingCallLongPressLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setIncomingCallLongPressObserver onChanged left:");
                if(val != null) {
                    changeImage(PhoneLeft.INCOMING_CALL_LONG_PRESS.getLayoutId(), PhoneLeft.INCOMING_CALL_LONG_PRESS.getViewId(),
                            CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, val, keyCustomizeManager.isIncomingCallLongPressLeftEdit());
                    changeEditView();
                }
            }
        });

        this.incomingCallLongPressRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setIncomingCallLongPressObserver onChanged right:");
                if(val != null) {
                    changeImage(PhoneRight.INCOMING_CALL_LONG_PRESS.getLayoutId(), PhoneRight.INCOMING_CALL_LONG_PRESS.getViewId(),
                            CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, val, keyCustomizeManager.isIncomingCallLongPressRightEdit());
                    changeEditView();
                }
            }
        });
    }

    /**
     * Talking double tap observers for the left and the right ear. The redraw uses the value
     * delivered to the observer, not a fresh read of the field.
     */
    private void setTalkingDoubleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingDoubleTapObserver:");

        // 通話時二度タップの表示を変更
        this.talkingDoubleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setTalkingDoubleTapObserver onChanged left:");
                if(val != null) {
                    changeImage(PhoneLeft.TALKING_DOUBLE_TAP.getLayoutId(), PhoneLeft.TALKING_DOUBLE_TAP.getViewId(),
                            CustomizeFunctionTarget.TALKING_DOUBLE_TAP, val, keyCustomizeManager.isTalkingDoubleTapLeftEdit());
                    changeEditView();
                }
            }
        });

        this.talkingDoubleTapRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setTalkingDoubleTapObserver onChanged right:");
                if(val != null) {
                    changeImage(PhoneRight.TALKING_DOUBLE_TAP.getLayoutId(), PhoneRight.TALKING_DOUBLE_TAP.getViewId(),
                            CustomizeFunctionTarget.TALKING_DOUBLE_TAP, val, keyCustomizeManager.isTalkingDoubleTapRightEdit());
                    changeEditView();
                }
            }
        });
    }

    /**
     * Talking triple tap observers, with the same redraw-then-recompute order as the other slots.
     */
    private void setTalkingTripleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingTripleTapObserver:");

        // 通話時三度タップの表示を変更
        this.talkingTripleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setTalkingTripleTapObserver onChanged left:");
                if(val != null) {
                    changeImage(PhoneLeft.TALKING_TRIPLE_TAP.getLayoutId(), PhoneLeft.TALKING_TRIPLE_TAP.getViewId(),
                            CustomizeFunctionTarget.TALKING_TRIPLE_TAP, val, keyCustomizeManager.isTalkingTripleTapLeftEdit());
                    changeEditView();
                }
            }
        });

        this.talkingTripleTapRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setTalkingTripleTapObserver onChanged right:");
                if(val != null) {
                    changeImage(PhoneRight.TALKING_TRIPLE_TAP.getLayoutId(), PhoneRight.TALKING_TRIPLE_TAP.getViewId(),
                            CustomizeFunctionTarget.TALKING_TRIPLE_TAP, val, keyCustomizeManager.isTalkingTripleTapRightEdit());
                    changeEditView();
                }
            }
        });
    }

    /**
     * Talking long press observers. changeImage still applies the lock rule, so an unedited locked
     * slot keeps the off background after a value change.
     */
    private void setTalkingLongPressObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTalkingLongPressObserver:");

        // 通話時長押しの表示を変更
        this.talkingLongPressLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setTalkingLongPressObserver onChanged left:");
                if(val != null) {
                    changeImage(PhoneLeft.TALKING_LONG_PRESS.getLayoutId(), PhoneLeft.TALKING_LONG_PRESS.getViewId(),
                            CustomizeFunctionTarget.TALKING_LONG_PRESS, val, keyCustomizeManager.isTalkingLongPressLeftEdit());
                    changeEditView();
                }
            }
        });

        this.talkingLongPressRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer val) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragment setTalkingLongPressObserver onChanged right:");
                if(val != null) {
                    changeImage(PhoneRight.TALKING_LONG_PRESS.getLayoutId(), PhoneRight.TALKING_LONG_PRESS.getViewId(),
                            CustomizeFunctionTarget.TALKING_LONG_PRESS, val, keyCustomizeManager.isTalkingLongPressRightEdit());
                    changeEditView();
                }
            }
        });
    }

    /**
     * Redraws one slot's icon and background from a new value, without changing its visibility or
     * click listener. Nothing happens if the fragment is detached or a view is missing.
     */
    private void changeImage(int layoutResId, int imageResID,
                             CustomizeFunctionTarget target, int val, boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage:");
        FragmentActivity activity = getActivity();
        if(activity != null) {
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(layoutResId);
            ImageView imageView = (ImageView) activity.findViewById(imageResID);
            if (linearLayout != null && imageView != null) {
                imageView.setImageResource(getImageResourceId(target, val));
                // The order here is edited, then locked, then normal, which differs from
                // setImageOnClickListener. Example: an edited talking long press with the Google
                // assistant shows the on base here, but the off base after the side is rewired.
                if (isEdit) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage isEdit: true");
                    linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage isEdit: false");
                    if (!CanChangeFunction(target)) {
                        linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_off);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                    }
                }
            }
        }
    }

    /**
     * Icon mapping is left to the manager, so the fragment and the picker share one table from
     * function code to drawable.
     */
    private int getImageResourceId(CustomizeFunctionTarget target, int val) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getImageResourceId:");
        return keyCustomizeManager.getImageResourceId(target, val);
    }

    /**
     * Switches the screen between browse and edit mode from the manager's overall edit flag. It
     * acts only when the touch sensor switch is on.
     */
    private void changeEditView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeButton:");

        FragmentActivity activity = getActivity();
        if(activity != null) {
            // These controls live in the host activity's layout. This method only sets their
            // visibility and keeps no references to them.
            Button reset = (Button) activity.findViewById(R.id.buttonInitialSetting);
            Button decision = (Button) activity.findViewById(R.id.buttonSettingDecision);
            LinearLayout twsImageArea = (LinearLayout) activity.findViewById(R.id.keyCustomizeTwsImageArea);
            LinearLayout changeMessage = (LinearLayout) activity.findViewById(R.id.keyCustomizeChangeMessageArea);
            Switch switchTouchSensor = (Switch) activity.findViewById(R.id.touchSensorOperationSwitch);
            View viewTouchSensor = activity.findViewById(R.id.touchSensorOperationView);
            // When the touch sensor switch is off, the controls keep whatever visibility they had.
            if(switchTouchSensor.isChecked()) {
                // In edit mode the ear image, the reset button and the touch sensor switch are
                // hidden, and the change message and the decision button are shown. Leaving edit
                // mode reverses all six.
                if (keyCustomizeManager.isEdit()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeButton isEdit: true");
                    twsImageArea.setVisibility(View.GONE);
                    changeMessage.setVisibility(View.VISIBLE);
                    reset.setVisibility(View.GONE);
                    decision.setVisibility(View.VISIBLE);
                    switchTouchSensor.setVisibility(View.GONE);
                    viewTouchSensor.setVisibility(View.GONE);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeButton isEdit: false");
                    twsImageArea.setVisibility(View.VISIBLE);
                    changeMessage.setVisibility(View.GONE);
                    reset.setVisibility(View.VISIBLE);
                    decision.setVisibility(View.GONE);
                    switchTouchSensor.setVisibility(View.VISIBLE);
                    viewTouchSensor.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns false only when the assistant is ASSISTANT_GOOGLE and the target is
     * TALKING_LONG_PRESS. Example: Google with TALKING_DOUBLE_TAP gives true, and an unset
     * assistant gives true for every target, because equals with null is false.
     */
    private boolean CanChangeFunction(CustomizeFunctionTarget target) {
        return !DeviceMmiConstants.ASSISTANT_GOOGLE.equals(voiceAssistant.getValue()) ||
                !CustomizeFunctionTarget.TALKING_LONG_PRESS.equals(target);
    }
}
