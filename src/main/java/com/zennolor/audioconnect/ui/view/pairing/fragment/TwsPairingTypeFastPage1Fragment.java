/*
 * The first page of the fast-pairing guide. It shows an illustration chosen by the host activity
 * and a Next button that leads to page 2. Unlike the two-earbud screens, the image is set in
 * onResume through refreshView rather than in onViewCreated, so it is looked up again each time
 * the page returns to the front, for example after Back from page 2. The host activity is captured
 * in onAttach; with no such host the default image stays and clicks are ignored.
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

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 説明：ファストペアリング案内・フラグメント クラス
 */
public class TwsPairingTypeFastPage1Fragment extends Fragment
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
        // Each call builds a new instance with no arguments.
        return new TwsPairingTypeFastPage1Fragment();
    }

    /* (非 Javadoc)
     * @see Fragment#onAttach(Context)
     */
    @Override
    public void onAttach(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);

        // Any other host leaves baseActivity null, and both refreshView and onClick return early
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

        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_first_page1, container, false);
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
        // onViewCreated runs before onResume, so by the time refreshView runs here, imageGuidance
        // has already been found.
        super.onResume();

        // 描画を更新
        refreshView();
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

        // Window touches are blocked while the click is handled and cleared at the end on every
        // path past the null check.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        int id = view.getId();
        if (id == R.id.buttonNext) {
            // Page 2 replaces this page on an unnamed back-stack entry, so Back returns here and
            // onResume refreshes the image again.
            getFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragmentContainer, TwsPairingTypeFastPage2Fragment.getInstance())
                .commit();
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * 描画を更新
     */
    private void refreshView() {
        if (baseActivity == null) {
            return;
        }

        // The activity turns the "pairing_" prefix into a drawable id; a result of 0 means none
        // was found, and the layout's image stays.
        int resId = baseActivity.getPairingDrawableResId("pairing_");
        if (resId != 0) {
            imageGuidance.setImageResource(resId);
        }
    }
}
