/*
 * The wearing-guidance step of the two-earbud guide, reached from
 * TwsPairingBinauralPutInTheCase2Fragment. It shows a model-specific "_4" illustration and a Next
 * button that leads to voice confirmation. The host activity captured in onAttach supplies the
 * spec list and the window. A missing host or missing data leaves the default image, and clicks
 * are then ignored. The other lifecycle overrides only log.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class TwsPairingBinauralWearingGuidanceFragment extends Fragment
        implements View.OnClickListener {
    private PairingGuidanceActivity baseActivity;
    private ImageView imageGuidance;

    public static Fragment getInstance() {
        return new TwsPairingBinauralWearingGuidanceFragment();
    }

    /**
     * baseActivity is set only when the host is a PairingGuidanceActivity, and stays null
     * otherwise.
     */
    public void onAttach(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);
        if (context instanceof PairingGuidanceActivity) {
            baseActivity = (PairingGuidanceActivity) context;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_wearing_guidance, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        Button buttonNext = view.findViewById(R.id.buttonNext);
        imageGuidance = view.findViewById(R.id.imageGuidance);
        buttonNext.setOnClickListener(this);
        // The listener is already set, so a missing host, a missing spec list, or a drawable id of
        // 0 only keeps the layout's default image.
        if (baseActivity != null) {
            Constants.SpecList selectedSpecList = baseActivity.getSelectedSpecList();
            if (selectedSpecList != null) {
                // For a suffix of "abc" the name becomes "ill_pairing_abc_4", one number after the
                // "_3" image used on the put-in-case screens.
                int resId = Constants.getDrawableResId("ill_pairing_" + selectedSpecList.getAddName7() + "_4");
                if (resId != 0) {
                    imageGuidance.setImageResource(resId);
                }
            }
        }
    }

    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    public void onClick(View view) {
        if (baseActivity != null) {
            // Window touches are blocked while the click is handled and turned back on at the end
            // of this block.
            baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (view.getId() == R.id.buttonNext) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Transition to TwsPairingBinauralVoiceConfirmationFragment");
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    // This entry has no name, so Back from voice confirmation returns here; that
                    // screen's "inaudible" answer instead pops past this one to the named entry of
                    // TwsPairingBinauralPutInTheCase2Fragment.
                    manager.beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.fragmentContainer, TwsPairingBinauralVoiceConfirmationFragment.getInstance())
                            .commit();
                }
            }

            baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
