/*
 * Shows the first page of a second pairing guide: an image chosen by the host activity and a Next
 * button that moves on to TwsPairingTypeSecondPage2Fragment. The host is captured in onAttach, the
 * image view is found in onViewCreated, and refreshView loads the image on every onResume. The
 * forward step is put on the back stack, so Back from the next page returns here. The retry link
 * on TwsPairingTypeSecondPage3Fragment clears that stack and puts a new instance of this page back
 * into the container.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class TwsPairingTypeSecondPage1Fragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set only when the attaching context is a PairingGuidanceActivity; while it is
     * null, Next does nothing and the image stays as the layout defines it.
     */
    private PairingGuidanceActivity baseActivity;

    /**
     * Set in onViewCreated, which runs before onResume calls refreshView, so it is ready when the
     * image is loaded.
     */
    private ImageView imageGuidance;

    public static Fragment getInstance() {
        return new TwsPairingTypeSecondPage1Fragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onAttach:");
        super.onAttach(context);

        // A host of any other type is skipped without a cast error, leaving baseActivity null.
        if ( context instanceof PairingGuidanceActivity ) {
            this.baseActivity = ( PairingGuidanceActivity ) context;
        }
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_second_page1,
            container,
            false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        Button buttonPairingGuidanceNext = view.findViewById(R.id.buttonNext);

        this.imageGuidance = view.findViewById(R.id.imageGuidance);

        // Only the Next button gets this listener, so onClick handles that one id.
        buttonPairingGuidanceNext.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onResume:");
        super.onResume();

        // Reloads the image each time the page comes back, including after Back from the next
        // page.
        this.refreshView();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onDestroy:");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if ( this.baseActivity != null ) {

            // Blocks touches on the window while the click is handled, to stop a second tap from
            // queuing another page; the flag is cleared at the end of this same call.
            this.baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            FragmentManager manager = this.getFragmentManager();
            switch (view.getId()) {
                case R.id.buttonNext:
                    // addToBackStack(null) records the replace without a name, so Back pops it and
                    // shows this page again.
                    manager.beginTransaction().addToBackStack(null)
                        .replace(R.id.fragmentContainer,
                            TwsPairingTypeSecondPage2Fragment.getInstance())
                        .commit();
                    break;
            }

            // Runs after the switch whatever id was seen, so touches are always re-enabled.
            this.baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void refreshView() {
        // Without the host there is no lookup, and the layout's image is kept.
        if ( this.baseActivity == null ) {
            return;
        }

        // The host turns the prefix into a drawable id; 0 is treated as none found, and the image
        // is left unchanged.
        int resourceId = this.baseActivity.getPairingDrawableResId("pairing_");
        if ( resourceId != 0 ) {
            this.imageGuidance.setImageResource(resourceId);
        }
    }
}
