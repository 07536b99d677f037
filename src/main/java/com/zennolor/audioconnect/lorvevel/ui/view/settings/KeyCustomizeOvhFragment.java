/*
 * Shows the left ear's double-tap and triple-tap key assignments for the selected device as two
 * tiles, and opens a function picker when a tile is tapped. onActivityCreated resolves the
 * selected device's address, sends the user to device selection when none is set, and otherwise
 * obtains the KeyCustomizeManager that holds the tap values and edit flags. onResume fetches the
 * two LiveData values from that manager, observes them together with a refresh flag, and paints
 * the tiles. onPause removes those observers so that the next resume starts from none. Every
 * redraw also switches the screen's shared controls between normal mode and edit mode, using the
 * manager's overall edit flag.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class KeyCustomizeOvhFragment extends Fragment {

    private DeviceMmi deviceMmi;
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * Current function index of the left ear's triple tap, taken from the manager on each resume;
     * a null value means no assignment is known yet.
     */
    private MutableLiveData<Integer> tripleTapLeft;
    private MutableLiveData<Integer> doubleTapLeft;
    /**
     * Refresh flag owned by the manager; only a true value makes both tiles repaint and rebind
     * their click handlers.
     */
    private MutableLiveData<Boolean> isRefreshView;

    /**
     * Takes no arguments: all device state is read later from DeviceManager and
     * KeyCustomizeManager.
     */
    public static Fragment getInstance() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeOvhFragment getInstance:");
        return new KeyCustomizeOvhFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_key_customize_ovh, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // An empty string means no device is selected.
        String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // With no device there is nothing to customize, so device selection is started in a new
        // task, the host activity is finished, and the method returns before any manager is set
        // up.
        if ("".equals(bdAddress)) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                Intent intent = new Intent(baseActivity, SelectDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                baseActivity.finish();
                return;
            }
        }

        // The manager is created from the host activity and this device's DeviceMmi; every later
        // step reads its LiveData and edit flags.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity) getActivity(), deviceMmi);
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

        // Fetched again on every resume, before observers attach, so the observers and tile setup
        // work on the manager's current LiveData objects.
        doubleTapLeft = keyCustomizeManager.getDoubleTapLeft();
        tripleTapLeft = keyCustomizeManager.getTripleTapLeft();

        // The refresh observer is registered first, then the two value observers, and only then
        // are the tiles painted and bound from the values already present.
        setIsRefreshViewObserver();

        setDoubleTapObserver();
        setTripleTapObserver();

        setOnClickListener();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
        // Removing every observer owned by this fragment pairs with the registration in onResume;
        // without it each resume would add another observer and each change would repaint several
        // times.
        isRefreshView.removeObservers(this);
        doubleTapLeft.removeObservers(this);
        tripleTapLeft.removeObservers(this);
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
     * Rebinds both tiles; it runs on resume and whenever the refresh flag becomes true.
     */
    private void setOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLeftOnClickListener:");
        setDoubleTapOnClickListener();
        setTripleTapOnClickListener();
    }

    private void setDoubleTapOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDoubleTapOnClickListener:");
        // A tile whose value is still null is left untouched. Visibility is set only in
        // setImageOnClickListener, so the value observers alone do not show a skipped tile.
        if (doubleTapLeft.getValue() == null) return;
        setImageOnClickListener(R.id.doubleTapLayout, R.id.doubleTap,
                KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP,
                doubleTapLeft.getValue(), keyCustomizeManager.isDoubleTapLeftEdit());
    }

    private void setTripleTapOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTripleTapOnClickListener:");
        if (tripleTapLeft.getValue() == null) return;
        setImageOnClickListener(R.id.tripleTapLayout, R.id.tripleTap,
                KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP,
                tripleTapLeft.getValue(), keyCustomizeManager.isTripleTapLeftEdit());
    }

    /**
     * Paints one tile from its function index, binds the tap that opens the picker, sets the edit
     * highlight and makes the tile visible.
     */
    private void setImageOnClickListener(int layoutId, int imageId,
                                         KeyCustomizeManager.CustomizeFunctionTarget target, int index, boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setImageOnClickListener:");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;

        // Views are found through the host activity rather than this fragment's own view; if
        // either view is missing, nothing changes.
        LinearLayout linearLayout = fragmentActivity.findViewById(layoutId);
        final ImageView imageView = fragmentActivity.findViewById(imageId);
        if (linearLayout != null && imageView != null) {
            imageView.setImageResource(getImageResourceId(target, index));
            // The click handler uses only the target, not the index, so later value changes need a
            // repaint but no rebinding.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeOvhFragment setImageOnClickListener onClick target:" + target.toString());
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The picker receives the target's string form and the left ear's value,
                        // which tell it which tap on which ear it edits.
                        Fragment fragment = KeyCustomizeFunctionFragment.getInstance(target.toString(), KeyCustomizeManager.Ear.LEFT.getVal());
                        // The picker is added over the R.id.keyCustomize container, not swapped
                        // in, and is tagged so it can be found with findFragmentByTag.
                        fragmentTransaction.add(R.id.keyCustomize, fragment, "KEY_CUSTOMIZE_FUNCTION_TAG");
                        // The back stack entry lets Back remove the picker and return to these
                        // tiles.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
            // The highlighted background marks a tap whose assignment has an edit pending in the
            // manager.
            if (isEdit) {
                linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
            } else {
                linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
            }
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setIsRefreshViewObserver() {
        isRefreshView.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefreshView) {
                // False values are ignored; only true triggers a repaint and rebind.
                if (isRefreshView) {
                    setOnClickListener();
                }
            }
        });
    }

    /**
     * Repaints the double-tap tile on each non-null value, then updates the edit-mode controls,
     * because a new value can change the manager's overall edit state.
     */
    private void setDoubleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDoubleTapObserver:");
        doubleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer left) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setDoubleTapObserver onChanged left:");

                if (left != null) {
                    changeImage(R.id.doubleTapLayout, R.id.doubleTap,
                            KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP,
                            left, keyCustomizeManager.isDoubleTapLeftEdit());
                    changeEditView();
                }
            }
        });
    }

    private void setTripleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTripleTapObserver:");
        tripleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer left) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setTripleTapObserver onChanged left:");

                if (left != null) {
                    changeImage(R.id.tripleTapLayout, R.id.tripleTap,
                            KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP,
                            left, keyCustomizeManager.isTripleTapLeftEdit());
                    changeEditView();
                }
            }
        });
    }

    /**
     * Same repaint as setImageOnClickListener, but it neither binds a click handler nor changes
     * visibility.
     */
    private void changeImage(int layoutId, int imageId,
                             KeyCustomizeManager.CustomizeFunctionTarget target, int index, boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage:");

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;

        LinearLayout linearLayout = fragmentActivity.findViewById(layoutId);
        ImageView imageView = fragmentActivity.findViewById(imageId);
        if (linearLayout != null && imageView != null) {
            imageView.setImageResource(getImageResourceId(target, index));
            if (isEdit) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage isEdit: true");
                linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage idaEdit: false");
                linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
            }
        }
    }

    /**
     * The manager maps a target and index to a drawable; for example, OVH_DOUBLE_TAP with the
     * current double-tap value yields that tile's image.
     */
    private int getImageResourceId(KeyCustomizeManager.CustomizeFunctionTarget target, int index) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getImageResourceId target:" + target.toString() + " index:" + index);
        return keyCustomizeManager.getImageResourceId(target, index);
    }

    /**
     * Switches the screen between two exclusive states. The six views are used without null
     * checks, so all of them must exist in the host activity.
     */
    private void changeEditView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeButton:");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;

        final Button initialSettingButton = fragmentActivity.findViewById(R.id.buttonInitialSetting);
        final Button decisionButton = fragmentActivity.findViewById(R.id.buttonSettingDecision);

        final LinearLayout twsImageLayout = fragmentActivity.findViewById(R.id.keyCustomizeTwsImageArea);
        final LinearLayout changeMessageLayout = fragmentActivity.findViewById(R.id.keyCustomizeChangeMessageArea);

        Switch touchSensorOperationSwitch = fragmentActivity.findViewById(R.id.touchSensorOperationSwitch);
        View touchSensorOperationView = fragmentActivity.findViewById(R.id.touchSensorOperationView);

        // In edit mode the device image, Initial Setting button and touch-sensor switch with its
        // view are hidden, while the change message and decision button are shown; outside edit
        // mode it is the reverse.
        if (keyCustomizeManager.isEdit()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: true");

            twsImageLayout.setVisibility(View.GONE);
            changeMessageLayout.setVisibility(View.VISIBLE);
            initialSettingButton.setVisibility(View.GONE);
            decisionButton.setVisibility(View.VISIBLE);

            touchSensorOperationSwitch.setVisibility(View.GONE);
            touchSensorOperationView.setVisibility(View.GONE);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: false");

            twsImageLayout.setVisibility(View.VISIBLE);
            changeMessageLayout.setVisibility(View.GONE);
            initialSettingButton.setVisibility(View.VISIBLE);
            decisionButton.setVisibility(View.GONE);

            touchSensorOperationSwitch.setVisibility(View.VISIBLE);
            touchSensorOperationView.setVisibility(View.VISIBLE);
        }
    }

}
