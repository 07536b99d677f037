/*
 * Shows a full-screen, non-cancelable confirmation dialog with left and right earbud illustrations
 * and OK/Cancel buttons, and reports the user's choice through a LiveData. onCreateDialog builds
 * the Dialog first, onActivityCreated then looks up its image and button views and picks
 * illustrations for the connected model, and onResume wires the buttons. A click posts true (OK)
 * or false (Cancel) to buttonResult and dismisses the fragment, so a caller observes
 * getButtonResult() to learn the answer.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import androidx.lifecycle.MutableLiveData;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * For Google-Assistance display Class
 */
public class GoogleTouchSensorChangeFragment extends DialogFragment {

    /**
     * Application Context
     */
    private BaseActivity baseActivity;
    /**
     * Google Assistant change dialog
     */
    private Dialog googleAssistantChangeDialog;

    /**
     * Button(OK) - android.widget.Button
     */
    private Button buttonOk;

    /**
     * Button(Cancel) - android.widget.Button
     */
    private Button buttonCancel;

    /**
     * Image View(Left) - android.widget.ImageView
     */
    private ImageView imageLeftSide;

    /**
     * Image View(Right) - android.widget.ImageView
     */
    private ImageView imageRightSide;

    /**
     * Dialog button result (true:OK, false:Cancel)
     */
    private MutableLiveData<Boolean> buttonResult = new MutableLiveData<>();


    /**
     * Get Instance Method.
     *
     * @return new instance
     */
    public static GoogleTouchSensorChangeFragment getInstance() {
        return new GoogleTouchSensorChangeFragment();
    }

    /**
     * Getter for buttonResult.
     *
     * @return button result.
     */
    public MutableLiveData<Boolean> getButtonResult() {
        return buttonResult;
    }

    /**
     * Constructor Method.
     */
    public GoogleTouchSensorChangeFragment() {
        // postValue queues null for the main thread, so an observer attached right after creation
        // first receives null; true or false only arrive from the button listeners set in
        // onResume.
        buttonResult.postValue(null);
    }


    /**
     * The cast requires the host activity to be a BaseActivity; when getActivity() is null nothing
     * is built and the field is returned unchanged, which is null on a first call.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateDialog:");

        baseActivity = (BaseActivity) getActivity();

        if (baseActivity != null) {
            googleAssistantChangeDialog = new Dialog(baseActivity);
            if (baseActivity != null) {
                googleAssistantChangeDialog = new Dialog(baseActivity);
                if (googleAssistantChangeDialog.getWindow() != null) {
                    // requestFeature has to run before setContentView, because Android throws once
                    // content has been added to the window, so this order must be kept.
                    googleAssistantChangeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // FLAG_FULLSCREEN hides the status bar while the dialog shows, and the
                    // setLayout call after setContentView stretches the window to MATCH_PARENT in
                    // both directions.
                    googleAssistantChangeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Designate the target XML
                    googleAssistantChangeDialog.setContentView(R.layout.fragment_alexa_setup_dialog);
                    // Is effective when full screen compatible
                    googleAssistantChangeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            // Back presses and outside touches do not dismiss the dialog, so it closes through
            // closeDialog when one of the buttons is pressed.
            setCancelable(false);
        }

        return googleAssistantChangeDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_google_touch_sensor_change, container, false);
    }

    /**
     * The dialog already exists here because onCreateDialog runs earlier in the DialogFragment
     * lifecycle; initViewItem must come before initImage, which writes to the image fields it
     * fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        initViewItem();
        initImage();
    }

    /**
     * Display preparation processing.
     */
    private void initViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initViewItem:");
        // Lookups search the Dialog's content view, not the view from onCreateView; an id missing
        // there yields null, and the later setImageResource or setOnClickListener call would throw
        // a NullPointerException.
        imageLeftSide = googleAssistantChangeDialog.findViewById(R.id.imageLeftSide);
        imageRightSide = googleAssistantChangeDialog.findViewById(R.id.imageRightSide);

        buttonOk = googleAssistantChangeDialog.findViewById(R.id.button_google_assistant_ok);
        buttonCancel = googleAssistantChangeDialog.findViewById(R.id.button_google_assistant_cancel);
    }

    /**
     * Preparation of GoogleTouchSensor change image.
     */
    private void initImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initImage:");

        // The model id is the current value of the DeviceMmi LiveData held by DeviceManager,
        // mapped to a ModelType. EAH_AZ40 and EAH_AZ60 get their left and right "on"
        // illustrations, and any other model only logs and keeps whatever images the layout
        // defines.
        Constants.ModelType model = Constants.getModelType(DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());
        switch (model) {
            case EAH_AZ40:
                imageLeftSide.setImageResource(R.drawable.illust_az40_l_on);
                imageRightSide.setImageResource(R.drawable.illust_az40_r_on);
                break;
            case EAH_AZ60:
                imageLeftSide.setImageResource(R.drawable.illust_az60_l_on);
                imageRightSide.setImageResource(R.drawable.illust_az60_r_on);
                break;
            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initImage: no target model.");
                break;
        }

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


        // This runs on every resume, and each setOnClickListener call replaces the previous
        // listener, so a single click still posts a single result.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " Click buttonOk");
                buttonResult.postValue(true);
                closeDialog();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " Click buttonCancel");
                buttonResult.postValue(false);
                closeDialog();
            }
        });

    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * dismiss dialog
     */
    private void closeDialog() {
        // Dismissing the DialogFragment closes the dialog and removes the fragment; the posted
        // result is still delivered to observers afterwards.
        this.dismiss();
    }

}
