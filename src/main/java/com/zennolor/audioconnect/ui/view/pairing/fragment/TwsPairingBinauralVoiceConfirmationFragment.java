/*
 * The last check in the two-earbud guide. It plays a pairing animation, shows instructions whose
 * first part depends on whether the selected model has a physical key, and offers two answers.
 * "Heard it" asks the host activity to start pairing. "Inaudible" pops the back stack to the entry
 * named by TwsPairingBinauralPutInTheCase2Fragment, which shows that screen again. The text is
 * built once in onViewCreated, while the animation is loaded on every onResume through
 * refreshView.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class TwsPairingBinauralVoiceConfirmationFragment extends Fragment
        implements View.OnClickListener {
    private PairingGuidanceActivity baseActivity;
    /**
     * A Lottie view whose animation is set and started in refreshView, not when the view is
     * created.
     */
    private LottieAnimationView imageGuidance;


    public static Fragment getInstance() {
        return new TwsPairingBinauralVoiceConfirmationFragment();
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
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_voice_confirmation, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        Button buttonHeardIt = view.findViewById(R.id.buttonHeardIt);
        Button buttonInaudible = view.findViewById(R.id.buttonInaudible);
        TextView textGuidance = view.findViewById(R.id.textGuidance);
        imageGuidance = view.findViewById(R.id.imageGuidance);
        buttonHeardIt.setOnClickListener(this);
        buttonInaudible.setOnClickListener(this);

        StringBuilder stringBuilder = new StringBuilder();

        // The model name of the activity's selected device decides the wording: models with a
        // physical key get the key instruction, all others get the take-out-and-touch instruction.
        boolean isHasPhysicalKey = Constants.hasPhysicalKey(baseActivity.getSelectedDeviceModel().getModelName());

        if (isHasPhysicalKey) {
            stringBuilder.append(getString(R.string.id_02619_r));
        } else {
            stringBuilder.append(getString(R.string.text_pairing_guidance_binaural_take_out_the_earphone_and_touch));
        }
        // The seven_minutes string follows the first part on the same line, then comes a line
        // break, then two more strings joined with no separator.
        stringBuilder.append(getString(R.string.text_pairing_guidance_binaural_seven_minutes));
        stringBuilder.append("\n");
        stringBuilder.append(getString(R.string.id_02614) + getString(R.string.id_03136));
        textGuidance.setText(stringBuilder);

    }

    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // This runs on every resume, so coming back to the screen reloads the animation and plays
        // it again.
        refreshView();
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
            // Window touches stay blocked while the answer is handled and are restored at the end
            // of this block.
            baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int id = view.getId();
            if (id == R.id.buttonHeardIt) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Start pairing");
                baseActivity.startPairingSequence();
            } else if (id == R.id.buttonInaudible) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Return to TwsPairingBinauralPutInTheCaseFragment");
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the pop removes every entry down to
                    // and including the one TwsPairingBinauralPutInTheCase2Fragment named. This
                    // also undoes that entry's replace, so that fragment is shown again.
                    manager.popBackStack("TwsPairingBinauralPutInTheCase2Fragment", 1);
                }
            }

            baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void refreshView() {
        if (baseActivity == null) {
            return;
        }

        // The activity first looks up an animation from the prefix "anime_pairing_"; a result of 0
        // means it found none.
        int resId = baseActivity.getPairingRawResId("anime_pairing_");
        if (resId == 0) {
            // The fallback is the fixed raw resource "anime_pairing_az".
            resId = Constants.getRawResId("anime_pairing_az");
        }

        // If both lookups give 0, no animation is set or played.
        if (resId != 0) {
            imageGuidance.setAnimation(resId);
            imageGuidance.playAnimation();
        }
    }
}
