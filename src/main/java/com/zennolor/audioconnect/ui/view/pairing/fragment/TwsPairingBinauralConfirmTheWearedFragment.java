/*
 * Shows the step that asks the user to confirm the earbuds are worn. It plays a Lottie animation
 * and offers a Next button that pushes TwsPairingBinauralToneSoundedFragment onto the back stack.
 * The animation is chosen in refreshView on every onResume. The host PairingGuidanceActivity is
 * first asked for a model-specific resource by prefix; when that yields 0, a fixed-name resource
 * from Constants is tried instead. Without a PairingGuidanceActivity host, both the animation and
 * the Next button do nothing.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Confirm The Weared Pairing Guidance
 */
public class TwsPairingBinauralConfirmTheWearedFragment extends Fragment implements View.OnClickListener {
    // Instance of activity pairing guide active form
    private PairingGuidanceActivity baseActivity = null;
    // View for guidance image
    private LottieAnimationView imageGuidance = null;

    /**
     * Get instance
     * @return  Instance of fragment
     */
    public static Fragment getInstance() {
        return new TwsPairingBinauralConfirmTheWearedFragment();
    }

    // Fragment lifecycle
    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);
        if (context instanceof PairingGuidanceActivity) {
            // Only a PairingGuidanceActivity host is stored. A null baseActivity makes both
            // onClick and refreshView return early.
            baseActivity = (PairingGuidanceActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_confirm_the_weared, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        imageGuidance = view.findViewById(R.id.imageGuidance);
        Button buttonNext = view.findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);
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
        // Runs on every resume, so the animation is set and played again whenever this step
        // returns to the foreground, including a return from the tone page through Back.
        refreshView();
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
    // Fragment lifecycle

    // region
    /**
     * Click callback
     * @param   view    button view
     */
    @Override
    public void onClick(View view) {
        // If baseActivity is null, nothing to do.
        if (null == baseActivity) {
            return;
        }

        // Window touches are blocked while the click is handled and re-enabled at the end of the
        // same call.
        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (view.getId() == R.id.buttonNext) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Transition to TwsPairingBinauralToneSoundedFragment");
            FragmentManager fragmentManager = getFragmentManager();
            // When the fragment has no manager, the transition is skipped. Otherwise the tone page
            // is added to the back stack, so Back returns to this step.
            if (fragmentManager != null) {
                // Move to TwsPairingBinauralToneSoundedFragment
                fragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragmentContainer, TwsPairingBinauralToneSoundedFragment.getInstance())
                        .commit();
            }
        }
        baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // endregion

    /**
     * Update screen
     */
    private void refreshView() {
        // If baseActivity is null, nothing to do.
        if (null == baseActivity) {
            return;
        }

        // anime_pairing_common_1_
        int rawResId = baseActivity.getPairingRawResId("anime_pairing_common_1_");
        // A 0 from the model-specific lookup means nothing matched the prefix, so the fixed
        // az-named animation is tried instead.
        if (rawResId == 0) {
            // Get rawResId with fixed name
            rawResId = Constants.getRawResId("anime_pairing_common_1_az");
        }
        // If the fallback is also 0, nothing is set or played, and the view keeps what the layout
        // gave it.
        if (rawResId != 0) {
            imageGuidance.setAnimation(rawResId);
            imageGuidance.playAnimation();
        }
    }
}
