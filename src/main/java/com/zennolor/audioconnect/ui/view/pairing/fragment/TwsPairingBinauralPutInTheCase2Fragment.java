/*
 * Another step of the two-earbud guide that uses the same layout and the same model-based "_3"
 * illustration as TwsPairingBinauralPutInTheCase1Fragment, but its Next button leads to the
 * wearing-guidance step. That transition is saved under a named back-stack entry, which
 * TwsPairingBinauralVoiceConfirmationFragment later pops to return here. The host activity
 * captured in onAttach supplies both the spec list and the window. Without it the image stays at
 * its default and clicks are ignored.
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

public class TwsPairingBinauralPutInTheCase2Fragment extends Fragment
        implements View.OnClickListener {
    /**
     * Null unless the fragment is attached to a PairingGuidanceActivity; onViewCreated and onClick
     * check it before any use.
     */
    private PairingGuidanceActivity baseActivity;
    private ImageView imageGuidance;

    public static Fragment getInstance() {
        return new TwsPairingBinauralPutInTheCase2Fragment();
    }

    @Override
    public void onAttach(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);
        if (context instanceof PairingGuidanceActivity) {
            baseActivity = (PairingGuidanceActivity) context;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_put_in_the_case, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        Button buttonNext = view.findViewById(R.id.buttonNext);
        imageGuidance = view.findViewById(R.id.imageGuidance);
        buttonNext.setOnClickListener(this);
        // The listener is already set above, so each missing piece (host, spec list, or a drawable
        // id of 0) only leaves the layout's default image.
        if (baseActivity != null) {
            Constants.SpecList selectedSpecList = baseActivity.getSelectedSpecList();
            if (selectedSpecList != null) {
                // For a suffix of "abc" the name looked up is "ill_pairing_abc_3".
                int resId = Constants.getDrawableResId("ill_pairing_" + selectedSpecList.getAddName7() + "_3");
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
            // The window takes no touches while the click is handled, and touches are turned back
            // on at the end of this block on every path inside it.
            baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int id = view.getId();
            if (id == R.id.buttonNext) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Transition to TwsPairingBinauralWearingGuidanceFragment");
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    // This entry name must match the string that
                    // TwsPairingBinauralVoiceConfirmationFragment passes to popBackStack; if the
                    // two differ, that pop no longer finds this entry.
                    manager.beginTransaction()
                            .addToBackStack("TwsPairingBinauralPutInTheCase2Fragment")
                            .replace(R.id.fragmentContainer, TwsPairingBinauralWearingGuidanceFragment.getInstance())
                            .commit();
                }
            }

            baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
