/*
 * Shows the left/right earpiece choice for the wearing test and labels each button with the size
 * held in the activity's shared WearingTestManager. Next and the second description appear only
 * once both sides hold a size other than NONE. Setup runs in onViewCreated only when Bluetooth
 * permission is granted, a DeviceMmi exists and the host is WearingTestBaseActivityZui. Side
 * buttons and Next replace this fragment and put it on the back stack, so coming back rebuilds the
 * view and reruns setup with the sizes chosen meanwhile. Back clears both sizes, stops the wearing
 * test through the activity and pops the back stack.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.manager.WearingTestManager.EarpieceSize;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Earpiece selection screen(LeftorRight)
 *
 * イヤーピース選択画面(LeftorRight)
 * 
 */
public class WearingTestSelectEarpieceFragmentZui extends Fragment {
    /** TextView mTextDescription1 */
    private TextView mTextDescription1;
    /** TextView mTextDescription2 */
    private TextView mTextDescription2;
    /** ImageView mImageEarphoneL */
    private ImageView mImageEarphoneL;
    /** ImageView mImageEarphoneR */
    private ImageView mImageEarphoneR;
    /** Button mButtonSelectL */
    private Button mButtonSelectL;
    /** Button mButtonSelectR */
    private Button mButtonSelectR;
    /** Button mButtonNext */
    private Button mButtonNext;
    /** Activity */
    private WearingTestBaseActivityZui mActivity;
    /** WearingTestManager */
    private WearingTestManager mManager;

    /**
     * Get the instance
     */
    public static Fragment getInstance() {
        // A fresh instance with no arguments bundle; the side choice for the next screen is passed
        // by setter instead.
        return new WearingTestSelectEarpieceFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wearing_test_select_earpiece_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // Returning early leaves the view fields, mActivity and mManager unset and registers no
        // listeners or back callback, so the inflated layout shows its defaults and its buttons do
        // nothing.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: deviceMmi is null.");
            return;
        }

        // The instanceof test also fails when the fragment is detached and getActivity() is null,
        // skipping setup.
        if (getActivity() instanceof WearingTestBaseActivityZui) {
            mActivity = (WearingTestBaseActivityZui) getActivity();
            mActivity.setActionbar(R.string.id_02510, true);
            mManager = mActivity.getWearingTestManager();

            // Order matters: initView must bind the fields before the later steps dereference
            // them, and mManager must already be set for setText and initButton.
            initView();
            setText();
            setImage();
            initButton();
            setListener();
            setOnBackPressedCallBack();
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
    }

    /**
     * initialization View
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");
        mTextDescription1   = requireView().findViewById(R.id.textDescription1);
        mTextDescription2   = requireView().findViewById(R.id.textDescription2);
        mImageEarphoneL     = requireView().findViewById(R.id.imageEarphoneLeft);
        mImageEarphoneR     = requireView().findViewById(R.id.imageEarphoneRight);
        mButtonSelectL      = requireView().findViewById(R.id.buttonSelectLeft);
        mButtonSelectR      = requireView().findViewById(R.id.buttonSelectRight);
        mButtonNext         = requireView().findViewById(R.id.buttonNext);
    }

    /**
     * display text
     */
    private void setText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");
        mTextDescription1.setText(R.string.id_02511);
        mTextDescription2.setText(R.string.id_02521);
        // Each button shows the string resource its current EarpieceSize returns, NONE included,
        // so both buttons are labelled even before any size is chosen.
        EarpieceSize earpieceSizeLeft = mManager.getSelectEarpieceSizeLeft();
        EarpieceSize earpieceSizeRight = mManager.getSelectEarpieceSizeRight();
        mButtonSelectL.setText(earpieceSizeLeft.getResourceId());
        mButtonSelectR.setText(earpieceSizeRight.getResourceId());
        // Only the two descriptions take the activity's text size; the buttons keep their layout
        // size.
        mTextDescription1.setTextSize(mActivity.getTextSize());
        mTextDescription2.setTextSize(mActivity.getTextSize());
    }

    /**
     * Image display
     */
    private void setImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImage:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Each link of the chain is checked, since any null would leave no model id to look up a
        // spec for.
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            Constants.SpecList specList = Constants.getSpecList(Constants.getModelType(deviceMmi.getModelId().getValue()));
            // Drawable names are built from the spec's add-name, so an add-name of "abc" looks up
            // "ill_abc_l_earpiece" and "ill_abc_r_earpiece".
            int resIdL = Constants.getDrawableResId("ill_" + specList.getAddName() + "_l_earpiece");
            int resIdR = Constants.getDrawableResId("ill_" + specList.getAddName() + "_r_earpiece");
            // Both ids must be non-zero; if either lookup gives 0 neither image is changed, so the
            // two sides never show pictures from different models.
            if (resIdL != 0 && resIdR != 0) {
                mImageEarphoneL.setImageResource(resIdL);
                mImageEarphoneR.setImageResource(resIdR);
            }
        }
    }

    /**
     * button setting
     */
    private void initButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButton:");
        EarpieceSize earpieceSizeL = mManager.getSelectEarpieceSizeLeft();
        EarpieceSize earpieceSizeR = mManager.getSelectEarpieceSizeRight();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButton: earpieceSizeLeft was  " + earpieceSizeL);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButton: earpieceSizeRight was " + earpieceSizeR);

        // NONE marks a side not yet chosen; any other size counts as selected.
        boolean isSelectL = earpieceSizeL != EarpieceSize.NONE;
        boolean isSelectR = earpieceSizeR != EarpieceSize.NONE;

        // There is no else branch that resets the background, because the view is freshly inflated
        // each time this screen is shown.
        if (isSelectL) {
            mButtonSelectL.setBackgroundResource(R.drawable.btn_touch_sensor_customize_overhed_base_on);
        }
        if (isSelectR) {
            mButtonSelectR.setBackgroundResource(R.drawable.btn_touch_sensor_customize_overhed_base_on);
        }

        // For example left set and right NONE gives false, so Next stays hidden until the user
        // also picks the right side.
        if (isSelectL && isSelectR) {
            mTextDescription2.setVisibility(View.VISIBLE);
            mButtonNext.setVisibility(View.VISIBLE);
        } else {
            mTextDescription2.setVisibility(View.GONE);
            mButtonNext.setVisibility(View.GONE);
        }
    }

    /**
     * Listener settings
     */
    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        mButtonSelectL.setOnClickListener(view -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestSelectEarpieceFragmentZui buttonSelectLeft onClick:");
            // false selects the left side, matching the isRight flag of the size screen.
            moveToSelectEarpieceSizeView(false);
        });

        mButtonSelectR.setOnClickListener(view -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestSelectEarpieceFragmentZui buttonSelectRight onClick:");
            moveToSelectEarpieceSizeView(true);
        });

        mButtonNext.setOnClickListener(view -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestSelectEarpieceFragmentZui buttonNext onClick:");
            moveToWearingView();
        });
    }

    /**
     * Move to earpiece size selection screen
     *
     * @param isRight true = Right
     */
    private void moveToSelectEarpieceSizeView(boolean isRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToSelectEarpieceSizeView: isRight was " + isRight);
        // getFragmentManager() is null when the fragment is not attached; then the tap is only
        // logged.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            WearingTestSelectEarpieceSizeFragmentZui fragment = WearingTestSelectEarpieceSizeFragmentZui.getInstance();
            // The flag is set before commit, so the size screen knows its side before its view is
            // built.
            fragment.setIsRight(isRight);
            // Putting this transaction on the back stack lets a pop from the size screen bring
            // this fragment back and rerun onViewCreated.
            fragmentManager.beginTransaction()
                    .addToBackStack("WearingTestSelectEarpieceFragmentZui")
                    .replace(R.id.fragment_wearing_test_container, fragment)
                    .commit();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveToSelectEarpieceSizeView: fragmentManager was null");
        }
    }

    /**
     * Go to wearing confirmation screen
     */
    private void moveToWearingView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToWearingView:");
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Same back stack name as the size screen, so the wearing retry screen can also return
            // here by popping.
            fragmentManager.beginTransaction()
                    .addToBackStack("WearingTestSelectEarpieceFragmentZui")
                    .replace(R.id.fragment_wearing_test_container, WearingTestWearingRetryFragmentZui.getInstance())
                    .commit();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveToWearingView: fragmentManager was null");
        }
    }

    /**
     * Set callback when back button is pressed
     *
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnBackPressedCallBack:");
        // Bound to this fragment's view lifecycle, so the callback only consumes back presses while
        // this fragment is at least started, not while a screen pushed from here is showing.
        mActivity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // This callback was added enabled, so the back press is consumed here even when
                // the fragment manager turns out to be null and nothing else happens.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestSelectEarpieceFragmentZui setOnBackPressedCallBack:");
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // Both sizes are reset so that a later entry into this screen starts with
                    // neither side selected and Next hidden.
                    mManager.setSelectEarpieceSizeLeft(EarpieceSize.NONE);
                    mManager.setSelectEarpieceSizeRight(EarpieceSize.NONE);

                    // The activity's stop listener flag is set to false before the stop request is
                    // sent, then any running test is cancelled, all before leaving the screen.
                    mActivity.setStopWearingTestListener(false);
                    mActivity.sendStopWearingTest();

                    mActivity.cancelDuringWearingTest();

                    // popBackStack reverses the most recent back stack transaction, the one that
                    // brought this screen in, and runs asynchronously after this callback returns.
                    fragmentManager.popBackStack();
                }
            }
        });
    }

}
