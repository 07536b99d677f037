/*
 * Shows the outcome of the wearing test and lets the user finish or retry. With Bluetooth
 * permission, a known device and a WearingTestBaseActivityZui host, onViewCreated reads the
 * optimal and selected earpiece sizes for each side from the activity's WearingTestManager. It
 * saves the optimal values against the device's Bluetooth address, then fills in the texts, images
 * and buttons from those sizes. A FAIL on either side switches the screen to failure wording and
 * shows a retry button; otherwise only the finish button is shown. Retry and the back button both
 * reset the manager and pop the back stack through the earpiece-selection entry, while finish runs
 * the host's stop sequence.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.util.MyLogger;

public class WearingTestResultFragmentZui extends Fragment {
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    private WearingTestManager wearingTestManager;
    /**
     * The measured best size per side. It is compared with the user's selected size below to
     * decide highlighting and wording.
     */
    private WearingTestManager.EarpieceSize optimalSizeLeft;
    private WearingTestManager.EarpieceSize optimalSizeRight;
    /**
     * The size per side the user chose before measuring.
     */
    private WearingTestManager.EarpieceSize selectSizeLeft;
    private WearingTestManager.EarpieceSize selectSizeRight;
    private TextView textDescription1;
    private TextView textDescription2;
    private TextView textResultLeft;
    private TextView textResultRight;
    private ImageView imageEarphoneLeft;
    private ImageView imageEarphoneRight;
    private Button buttonFinish;
    private Button buttonRetry;
    private FrameLayout layoutOptimalSizeLeft;
    private FrameLayout layoutOptimalSizeRight;


    public static Fragment getInstance() {
        return new WearingTestResultFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wearing_test_result_zui, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        // The save step dereferences the device's Bluetooth address, so without a device the
        // screen is left unbound and nothing is saved.
        if (DeviceManager.getInstance().getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: deviceMmi is null.");
            return;
        }

        if (getActivity() instanceof WearingTestBaseActivityZui) {
            wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();
            wearingTestBaseActivityZui.setActionbar(R.string.id_02535, true);
            wearingTestManager = wearingTestBaseActivityZui.getWearingTestManager();
            // The sizes must be read first, because saving, setText and initButton all dereference
            // or compare them.
            getOptimalSize();
            getSelectSize();
            // Saving happens every time onViewCreated gets this far, including when the view is
            // recreated.
            saveWearingTestResult();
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

    private void getOptimalSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOptimalSize:");
        optimalSizeLeft = wearingTestManager.getOptimalEarpieceSizeLeft();
        optimalSizeRight = wearingTestManager.getOptimalEarpieceSizeRight();
    }

    private void getSelectSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getSelectSize:");
        selectSizeLeft = wearingTestManager.getSelectEarpieceSizeLeft();
        selectSizeRight = wearingTestManager.getSelectEarpieceSizeRight();
    }

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");
        textDescription1 = requireView().findViewById(R.id.textDescription1);
        textDescription2 = requireView().findViewById(R.id.textDescription2);
        textResultLeft = requireView().findViewById(R.id.textResultLeft);
        textResultRight = requireView().findViewById(R.id.textResultRight);
        imageEarphoneLeft = requireView().findViewById(R.id.imageEarphoneLeft);
        imageEarphoneRight = requireView().findViewById(R.id.imageEarphoneRight);
        buttonFinish = requireView().findViewById(R.id.buttonFinish);
        buttonRetry = requireView().findViewById(R.id.buttonRetry);
        layoutOptimalSizeLeft = requireView().findViewById(R.id.layoutOptimalSizeLeft);
        layoutOptimalSizeRight = requireView().findViewById(R.id.layoutOptimalSizeRight);
    }

    private void setText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");
        // The description is built by concatenation and stays empty if no branch below adds to it.
        String description = "";
        textDescription1.setText(R.string.id_02536);

        textResultLeft.setText(optimalSizeLeft.getResourceId());
        // A side is highlighted if it failed or if its optimal size differs from the selected one.
        // For example, selected M with optimal L is highlighted, and selected M with optimal M is
        // not.
        if (optimalSizeLeft == WearingTestManager.EarpieceSize.FAIL || optimalSizeLeft != selectSizeLeft) {
            layoutOptimalSizeLeft.setBackgroundResource(R.drawable.list_base_attn);
        }

        textResultRight.setText(optimalSizeRight.getResourceId());
        if (optimalSizeRight == WearingTestManager.EarpieceSize.FAIL || optimalSizeRight != selectSizeRight) {
            layoutOptimalSizeRight.setBackgroundResource(R.drawable.list_base_attn);
        }

        // If either side is FAIL, the two failure strings are shown. Otherwise, a mismatch on
        // either side adds id_02530, and id_02537 is added unless either side is XL. Example: left
        // M/M and right L/M gives id_02530 then id_02537; if the right side is XL instead, only
        // id_02530 is shown.
        if (optimalSizeLeft == WearingTestManager.EarpieceSize.FAIL || optimalSizeRight == WearingTestManager.EarpieceSize.FAIL) {
            description += getString(R.string.id_02545);
            description += getString(R.string.id_02546);
        } else {
            if (optimalSizeLeft != selectSizeLeft || optimalSizeRight != selectSizeRight) {
                description += getString(R.string.id_02530);
            }

            if (optimalSizeLeft != WearingTestManager.EarpieceSize.XL && optimalSizeRight != WearingTestManager.EarpieceSize.XL) {
                description += getString(R.string.id_02537);
            }
        }
        textDescription2.setText(description);

        textDescription1.setTextSize(wearingTestBaseActivityZui.getTextSize());
        textDescription2.setTextSize(wearingTestBaseActivityZui.getTextSize());
    }

    private void setImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImage:");
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
        // Without a model id, the images from the layout are kept.
        if (mmi == null || mmi.getModelId() == null || mmi.getModelId().getValue() == null) {
            return;
        }

        Constants.SpecList specList = Constants.getSpecList(
                Constants.getModelType(mmi.getModelId().getValue())
        );

        // The drawable names are built from the model's spec name, as in "ill_" + name +
        // "_l_earpiece". Both ids must be nonzero before either image is replaced, so the two
        // sides change together or not at all.
        int drawableIdLeft = Constants.getDrawableResId("ill_" + specList.getAddName() + "_l_earpiece");
        int drawableIdRight = Constants.getDrawableResId("ill_" + specList.getAddName() + "_r_earpiece");
        if (drawableIdLeft != 0 && drawableIdRight != 0) {
            imageEarphoneLeft.setImageResource(drawableIdLeft);
            imageEarphoneRight.setImageResource(drawableIdRight);
        }
    }

    private void initButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButton:");
        // The same FAIL test as in setText decides the buttons. On failure both buttons are shown
        // with failure labels; otherwise the retry button is removed from the layout and only
        // finish remains.
        if (optimalSizeLeft == WearingTestManager.EarpieceSize.FAIL || optimalSizeRight == WearingTestManager.EarpieceSize.FAIL){
            buttonRetry.setText(R.string.id_02544);
            buttonFinish.setText(R.string.id_00950);
        } else {
            buttonFinish.setText(R.string.id_00022);
            buttonRetry.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        buttonRetry.setOnClickListener(view -> {
            retryWearingTest();
        });

        // Calls the host's four stop steps in this fixed order, ending with finishWearingTest.
        buttonFinish.setOnClickListener(view -> {
            wearingTestBaseActivityZui.setStopWearingTestListener(false);
            wearingTestBaseActivityZui.cancelDuringWearingTest();
            wearingTestBaseActivityZui.sendStopWearingTest();
            wearingTestBaseActivityZui.finishWearingTest();
        });
    }

    private void saveWearingTestResult() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " saveWearingTestResult:");
        // Stores both sides' optimal values keyed by the device address, together with whether the
        // host was opened from initial setup.
        DataStore dataStore = new DataStore(getContext());
        dataStore.setWearingTestResult(
                DeviceManager.getInstance().getDeviceMmi().getBDAddress(),
                optimalSizeLeft.getValue(),
                optimalSizeRight.getValue(),
                wearingTestBaseActivityZui.isFromInitSetting()
        );
    }

    private void retryWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " retryWearingTest:");
        // The manager's state is reset before popping, so the screens that come back start from
        // cleared values.
        wearingTestManager.initializeVariable();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Pops every entry down to and including the one named
            // "WearingTestSelectEarpieceFragmentZui". The measuring screen's entry is removed
            // along with this screen.
            fragmentManager.popBackStack(
                "WearingTestSelectEarpieceFragmentZui",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            );
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " retryWearingTest: fragmentManager was null");
        }
    }

    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnBackPressedCallBack:");
        // The back button behaves like the retry button, even when the test succeeded and the
        // retry button is hidden.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestResultFragmentZui setOnBackPressedCallBack:");
                retryWearingTest();
            }
        };
        wearingTestBaseActivityZui.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void setDebugScore() {
        // Makes the debugScoreText view visible and fills it with the manager's scores in the form
        // "[Debug Score] L:x / R:y".
        TextView textView = requireView().findViewById(R.id.debugScoreText);
        String debugText = "[Debug Score] L:" + wearingTestManager.getLeftScore() + " / R:" + wearingTestManager.getRightScore();
        textView.setVisibility(View.VISIBLE);
        textView.setText(debugText);
    }
}
