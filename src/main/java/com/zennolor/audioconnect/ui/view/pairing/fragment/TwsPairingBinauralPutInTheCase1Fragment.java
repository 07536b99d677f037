/*
 * Shows one step of the two-earbud pairing guide: a fixed layout whose illustration is replaced by
 * one picked for the selected model, plus a Next button that moves on to the step that checks the
 * earbuds are worn. The host activity is captured in onAttach. onViewCreated reads it for the
 * model's spec list, and onClick reads it for its window. If the host is not a
 * PairingGuidanceActivity the field stays null, so the default image remains and clicks do
 * nothing. The other lifecycle overrides only log and then defer to Fragment.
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

/**
 * 説明：TWSペアリング案内・フラグメント クラス
 */
public class TwsPairingBinauralPutInTheCase1Fragment extends Fragment
    implements View.OnClickListener {

    // ----- メンバー変数
    private PairingGuidanceActivity baseActivity;

    // ----- ビュー
    private ImageView imageGuidance;

    /**
     * フラグメントのインスタンスを取得
     *
     * @return インスタンス
     */
    public static Fragment getInstance() {
        // Each call builds a new instance with no arguments; everything the screen needs comes
        // from the host activity after attach.
        return new TwsPairingBinauralPutInTheCase1Fragment();
    }

    /* (非 Javadoc)
     * @see Fragment#onAttach(Context)
     */
    @Override
    public void onAttach(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);

        // Any other host leaves baseActivity null, and both onViewCreated and onClick stop early
        // on that null.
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

        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_put_in_the_case, container, false);
    }

    /* (非 Javadoc)
     * @see Fragment#onViewCreated(View, Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // ボタン
        Button buttonNext = view.findViewById(R.id.buttonNext);

        // 画像
        imageGuidance = view.findViewById(R.id.imageGuidance);

        // ボタンリスナーを設定
        buttonNext.setOnClickListener(this);

        // 選択された機種の規定情報を取得
        PairingGuidanceActivity activity = baseActivity;
        // The click listener is attached before these early returns, so Next still works when the
        // host or its spec list is missing; only the image swap is skipped.
        if (activity == null) {
            return;
        }
        Constants.SpecList selectedSpecList = activity.getSelectedSpecList();
        if (selectedSpecList == null) {
            return;
        }

        // 画像を変更
        final String imageName = "ill_pairing_" + selectedSpecList.getAddName7() + "_3";
        // The drawable name is the model's suffix between "ill_pairing_" and "_3": a suffix of
        // "abc" gives "ill_pairing_abc_3", which Constants turns into a resource id.
        final int resId = Constants.getDrawableResId(imageName);
        // A result of 0 means no drawable matched, so the image from the layout is kept.
        if (resId != 0) {
            imageGuidance.setImageResource(resId);
        }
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
        PairingGuidanceActivity activity = baseActivity;
        if (activity == null) {
            return;
        }

        // Touches on the whole host window are blocked while the click is handled; on every path
        // past the null check the flag is cleared again at the end of this method.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        int id = view.getId();
        if (id == R.id.buttonNext) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Transition to TwsPairingBinauralConfirmTheWearedFragment");
            // getFragmentManager returns null when the fragment is not attached to a manager; the
            // transition is then skipped but the flag is still cleared.
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                // The replace goes onto an unnamed back-stack entry, so Back restores this step;
                // commit schedules the transaction instead of running it at once.
                manager.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragmentContainer, TwsPairingBinauralConfirmTheWearedFragment.getInstance())
                    .commit();
            }
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
