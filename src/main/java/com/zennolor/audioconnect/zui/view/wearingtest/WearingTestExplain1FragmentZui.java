/*
 * Shows the first explanation screen of the wearing test inside a WearingTestBaseActivityZui host.
 * The screen has a multi-line description, an earpiece image picked from the connected device's
 * model, a Next button and, only during initial setting, an underlined link. onViewCreated runs
 * initView, setText, setImage and setListener in that order, because the later steps use the view
 * fields that initView fills. Next saves the description's text size, in dp, on the host activity
 * and replaces this screen with WearingTestExplain2FragmentZui on the back stack. The link asks
 * the host to finish the test instead.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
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
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

public class WearingTestExplain1FragmentZui extends Fragment {
    /**
     * Platform line separator used by setText to join the description lines.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    private TextView textDescription1;
    private TextView textLink;
    private Button buttonNext;
    private ImageView imageEarpieceInfo;

    public static Fragment getInstance() {
        return new WearingTestExplain1FragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_wearing_test_explain1_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // 起動中にBluetooth権限が取り消された場合は表示しない
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            // Returning here leaves every view field null and attaches no listeners, so only the
            // inflated layout is shown.
            return;
        }

        // Setup runs only under WearingTestBaseActivityZui because every helper below calls into
        // that activity; any other host gets the bare layout.
        if (getActivity() instanceof WearingTestBaseActivityZui) {
            wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();
            // The second argument is false during initial setting and true otherwise.
            wearingTestBaseActivityZui.setActionbar(R.string.id_02501, !wearingTestBaseActivityZui.isFromInitSetting());
            initView();
            setText();
            setImage();
            setListener();

            // During initial setting, Back is swallowed by an enabled callback that does nothing.
            // Tying it to this fragment's view lifecycle removes it when the view is destroyed.
            if (wearingTestBaseActivityZui.isFromInitSetting()) {
                OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // activeの間は backを無効にする
                    }
                };
                wearingTestBaseActivityZui.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
            }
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

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        textDescription1 = requireView().findViewById(R.id.textDescription1);
        textLink = requireView().findViewById(R.id.textLink);
        buttonNext = requireView().findViewById(R.id.buttonNext);
        imageEarpieceInfo = requireView().findViewById(R.id.imageEarPieceInfo);
        // The link, whose click finishes the wearing test, is visible only when the test was
        // started from initial setting.
        if (wearingTestBaseActivityZui.isFromInitSetting()) {
            textLink.setVisibility(View.VISIBLE);
        } else {
            textLink.setVisibility(View.GONE);
        }
    }

    private void setText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");

        String strDescription;
        // The description is id_02502, then a blank line, then three lines that each start with
        // the string id_02174, all joined by the platform line separator.
        strDescription = getString(R.string.id_02502) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                getString(R.string.id_02174) + getString(R.string.id_02503) + NEW_LINE_CHARACTER +
                getString(R.string.id_02174) + getString(R.string.id_02504) + NEW_LINE_CHARACTER +
                getString(R.string.id_02174) + getString(R.string.id_02505);
        textDescription1.setText(strDescription);

        SpannableString contentTextLink = new SpannableString(getString(R.string.id_00950));
        // The underline runs from index 0 to the full length of the link text, so the whole link
        // is underlined.
        contentTextLink.setSpan(new UnderlineSpan(), 0, getString(R.string.id_00950).length(), 0);
        textLink.setText(contentTextLink);
    }

    private void setImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initImage:");

        DeviceMmi DeviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Nothing changes unless the device, its model id and that id's value are all non-null;
        // otherwise the layout's own image stays.
        if (DeviceMmi != null
                && DeviceMmi.getModelId() != null && DeviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(DeviceMmi.getModelId().getValue());
            String modelName = Constants.getSpecList(modelType).getAddName();
            // Looks up a drawable named image_earpiece_info_ followed by the model's add-name, so
            // an add-name of abc gives image_earpiece_info_abc. A result of 0 is treated as no
            // match, and the image is left unchanged.
            int modelImageId = Constants.getDrawableResId("image_earpiece_info_" + modelName);
            if (modelImageId != 0)
                imageEarpieceInfo.setImageResource(modelImageId);
        }
    }

    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        buttonNext.setOnClickListener(view -> moveToExplain2View());
        textLink.setOnClickListener(view -> {
            // Clicks are handled only after setup, so wearingTestBaseActivityZui is already
            // assigned here.
            wearingTestBaseActivityZui.finishWearingTest();
        });
    }

    private void moveToExplain2View() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToExplain2View:");

        final float DEFAULT_FONT_SIZE = 1.0F;
        // applyDimension returns how many pixels one dp covers on the system display. Dividing the
        // text size by that value turns pixels into dp: at density 2.0, a 32 px size becomes 32 /
        // 2 = 16, and that value goes to the host activity.
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE, Resources.getSystem().getDisplayMetrics());
        wearingTestBaseActivityZui.setTextSize(textDescription1.getTextSize() / fontSize);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // The transaction is named and added to the back stack, so popping it returns to this
            // screen; replace puts a new Explain2 instance into the shared container.
            fragmentManager.beginTransaction().addToBackStack("WearingTestExplain1FragmentZui").replace(R.id.fragment_wearing_test_container, WearingTestExplain2FragmentZui.getInstance()).commit();
        } else {
            // Without a fragment manager, which happens when the fragment is not attached, no
            // navigation happens and only the error is logged.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveToExplain2View: fragmentManager was null");
        }
    }
}
