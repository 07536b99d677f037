/*
 * Shows a tutorial screen about noise canceling inside a settings host activity. It displays a
 * headphone-type illustration and two text blocks, and offers two ways out: finish the host, or go
 * on to the noise-canceling adjustment screen. Setup happens once in onViewCreated and needs a
 * device MMI from DeviceManager. While the screen is started, the host's back button is hidden,
 * and it is restored on stop. A back-press callback registered in onCreate swallows system back
 * presses except in test mode. Host-specific actions run only when the activity is a
 * SettingBaseActivityZui.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.NoiseCancelingAdjustFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

public class AboutNoiseCancelingFragmentZui extends Fragment {

    private ImageView aboutNoiseCancelingImage;
    private TextView aboutNoiseCancelingExplanation;
    private TextView aboutNoiseCancelingRemarks;
    private Button buttonLater;
    private Button buttonNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any view exists, so the callback is tied to this
        // fragment's lifecycle from the start. The dispatcher consults it only while the fragment
        // is at least started, and drops it when the fragment is destroyed.
        setOnBackPressedCallBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView");
        return inflater.inflate(R.layout.fragment_about_noise_canceling_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Without a device MMI the method returns before any view is looked up, so the
        // illustration, the texts and both button listeners stay as the layout inflated them.
        // initImage also reads the MMI and relies on this check having passed.
        if (DeviceManager.getInstance().getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated: deviceMmi is null");
            return;
        }
        aboutNoiseCancelingImage = view.findViewById(R.id.aboutNoiseCancelingImage);
        initImage();

        aboutNoiseCancelingExplanation = view.findViewById(R.id.aboutNoiseCancelingExplanation);
        aboutNoiseCancelingRemarks = view.findViewById(R.id.aboutNoiseCancelingRemarks);
        initText();

        buttonLater = view.findViewById(R.id.aboutNoiseCancelingButtonLater);
        // Later finishes the host through its own method rather than popping the back stack; with
        // any other kind of host the click does nothing.
        buttonLater.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof SettingBaseActivityZui) {
                ((SettingBaseActivityZui) activity).finishByAboutNoiseCanceling();
            }
        });

        buttonNext = view.findViewById(R.id.aboutNoiseCancelingButtonNext);
        // Next keeps this screen on the back stack beneath the adjustment screen; see
        // gotoNoiseCancelingAdjustFragment.
        buttonNext.setOnClickListener(v -> gotoNoiseCancelingAdjustFragment());
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
        // Hides the host's back button while this screen is visible. onStop undoes this, and
        // onResume hides it again through setActionBarTitle.
        FragmentActivity activity = getActivity();
        if (activity instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) activity).setupBackButton(false);
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        setActionBarTitle();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
        // Gives the back button back to the host once this screen is no longer started, so
        // whatever the host shows next gets it again.
        FragmentActivity activity = getActivity();
        if (activity instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) activity).setupBackButton(true);
        }
    }

    /**
     * Starts from the TWS illustration and switches to the OVH one only when the device reports
     * the OVH headphone type. equals is called on the constant, so a null type keeps the TWS
     * image.
     */
    private void initImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initImage: celled,");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        aboutNoiseCancelingImage.setImageResource(R.drawable.ill_noise_canceling_tws);
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            aboutNoiseCancelingImage.setImageResource(R.drawable.ill_noise_canceling_ovh);
        }
    }

    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initText: celled,");
        // The explanation puts its two strings on separate lines, while the remarks below join
        // their two strings with no separator.
        String explanation = getString(R.string.id_01509) + "\n" + getString(R.string.id_01510);
        aboutNoiseCancelingExplanation.setText(explanation);

        String remarks = getString(R.string.id_00988) + getString(R.string.id_01511);
        aboutNoiseCancelingRemarks.setText(remarks);
    }

    /**
     * Called from onResume, so the title and the hidden back button are applied again each time
     * this screen returns to the foreground, for example after coming back from the adjustment
     * screen. A missing or different host is only logged.
     */
    private void setActionBarTitle() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setActionBarTitle: celled,");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof SettingBaseActivityZui) {
                SettingBaseActivityZui parentActivity = (SettingBaseActivityZui)activity;
                parentActivity.setActionbar(R.string.pref_title_about_noise_canceling);
                parentActivity.setupBackButton(false);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, this.getClass().getSimpleName() + " setActionBarTitle: parent activity was not SettingBaseActivityZui, so failed to setActionBarTitle,");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, this.getClass().getSimpleName() + " setActionBarTitle: getActivity was null, so failed to setActionBarTitle,");
        }
    }

    private void gotoNoiseCancelingAdjustFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoNoiseCancelingAdjustFragment: celled,");
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Reuses the adjustment fragment instance held by the host instead of creating one.
            // Its about-noise-canceling flag is set before the replace, so the flag is already in
            // place when that fragment starts.
            if (getActivity() instanceof SettingBaseActivityZui) {
                SettingBaseActivityZui baseActivity = (SettingBaseActivityZui) getActivity();
                NoiseCancelingAdjustFragment noiseCancelingAdjustFragment = baseActivity.getNoiseCancelingAdjustFragment();
                noiseCancelingAdjustFragment.setTransitionByAboutNoiseCanceling(true);
                // Replaces whatever is in the settings container, under the tag
                // backHandlingFragment. Adding the transaction to the back stack means popping the
                // stack brings this screen back.
                transaction.replace(R.id.fragment_settings_container, noiseCancelingAdjustFragment, "backHandlingFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoNoiseCancelingAdjustFragment: activity was not SettingBaseActivityZui");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoNoiseCancelingAdjustFragment: FragmentManager was null");
        }
    }

    /**
     * バックボタンが押下された際に呼び出されるコールバックを登録
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setOnBackPressedCallBack:");
        // Registration is skipped when the fragment has no activity yet, leaving back presses to
        // other handlers.
        if (getActivity() != null) {
            // The callback is created enabled and is never disabled, so while this screen is
            // started it consumes every system back press. Outside test mode that means back does
            // nothing at all.
            getActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AboutNoiseCancelingFragmentZui handleOnBackPressed:");
                    // Back only closes the screen in test mode
                    if (Constants.isTestMode()) {
                        if (getActivity() instanceof SettingBaseActivityZui) {
                            ((SettingBaseActivityZui) getActivity()).finishByAboutNoiseCanceling();
                        }
                    }
                }
            });
        }
    }
}
