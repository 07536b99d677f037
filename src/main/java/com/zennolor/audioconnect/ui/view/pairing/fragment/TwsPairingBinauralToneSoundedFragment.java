/*
 * Asks the user whether the earbuds sounded a tone, with two answers. "Sounded" hands control to
 * the host activity to start pairing, and "not sounding" moves to the touch-and-hold step. The
 * screen has no image or model data. Its only shared state is the host activity captured in
 * onAttach, which onClick uses both for its window and for the pairing call. The other lifecycle
 * overrides only log and delegate to Fragment.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 説明：TWSペアリング案内・フラグメント クラス
 */
public class TwsPairingBinauralToneSoundedFragment extends Fragment
    implements View.OnClickListener {
    // ----- メンバー変数
    private PairingGuidanceActivity baseActivity;

    /**
     * フラグメントのインスタンスを取得
     *
     * @return インスタンス
     */
    public static Fragment getInstance() {
        // Each call builds a new instance with no arguments.
        return new TwsPairingBinauralToneSoundedFragment();
    }

    /* (非 Javadoc)
     * @see Fragment#onAttach(Context)
     */
    @Override
    public void onAttach(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);

        // Any other host leaves baseActivity null, and onClick then ignores every click.
        if (context instanceof PairingGuidanceActivity) {
            baseActivity = (PairingGuidanceActivity) context;
        }
    }

    /* (非 Javadoc)
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");

        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_tone_sounded, container, false);
    }

    /* (非 Javadoc)
     * @see Fragment#onViewCreated(View, Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // ボタン
        Button buttonSounded = view.findViewById(R.id.buttonSounded);
        Button buttonNotSounding = view.findViewById(R.id.buttonNotSounding);

        // ボタンリスナーを設定
        buttonSounded.setOnClickListener(this);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        buttonNotSounding.setOnClickListener(this);
    }

    /* (非 Javadoc)
     * @see Fragment#onStart()
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /* (非 Javadoc)
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    /* (非 Javadoc)
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    /* (非 Javadoc)
     * @see Fragment#onStop()
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /* (非 Javadoc)
     * @see Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /*
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        // A null host means the fragment is not attached to a PairingGuidanceActivity, and the
        // click is dropped before any window flag is changed.
        PairingGuidanceActivity activity = baseActivity;
        if (activity == null) {
            return;
        }

        // Window touches stay blocked while the answer is processed; the flag is cleared at the
        // end for both branches and for any other id.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        int id = view.getId();
        if (id == R.id.buttonSounded) {
            // ペアリング開始
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Start pairing");
            // The pairing itself is run by the activity; this fragment neither waits for it nor
            // looks at any result.
            baseActivity.startPairingSequence();
        } else if (id == R.id.buttonNotSounding) {
            // 音が鳴らなかった場合
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Transition to TwsPairingBinauralBothTouchKeepFragment");
            // A null manager skips the transition; the touch flag is still cleared below.
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                // The unnamed back-stack entry means Back from the touch-and-hold step returns to
                // this question.
                manager.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragmentContainer, TwsPairingBinauralBothTouchKeepFragment.getInstance())
                    .commit();
            }
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
