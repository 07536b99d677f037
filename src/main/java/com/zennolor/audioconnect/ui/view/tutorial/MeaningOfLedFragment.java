/*
 * Shows a help screen whose blinking LED is an animated drawable, started as soon as the host
 * activity is created. The view is inflated in onCreateView, and the animation is wired in
 * onActivityCreated, which relies on that view already existing.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.audioconnect.R;

public class MeaningOfLedFragment extends Fragment {

    /**
     * LEDアニメーションを表示するImageView。
     */
    private ImageView mImgSphoneWave;

    /**
     * Holds the drawable set on mImgSphoneWave, so the running animation can still be reached
     * after onActivityCreated returns.
     */
    private AnimationDrawable mProgressBarAnimation;



    /**
     * Fragmentが生成された際に呼ばれる。
     * @param savedInstanceState Fragmentの保存データ。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 表示するViewを生成する。
     *
     * @param inflater
     *            Viewを生成するためのインフレータ。
     * @param container
     *            親となる表示領域。
     * @param savedInstanceState
     *            Fragmentが再生性された場合の保存されたデータ。
     * @return 生成したView。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meaning_of_led, container, false);
    }

    /**
     * アクティビティが生成された際に呼ばれる。
     *
     * @param savedInstanceState
     *            再生性された場合のデータ。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mImgSphoneWave = (ImageView) getView().findViewById(R.id.led_blue_blinking);
        mImgSphoneWave.setImageDrawable(getResources()
                .getDrawable(R.drawable.led_animation));

        // The cast needs led_animation to resolve to an AnimationDrawable, and any other drawable
        // type throws ClassCastException here. The start call is what makes the frames play.
        mProgressBarAnimation = (AnimationDrawable) mImgSphoneWave.getDrawable();
        mProgressBarAnimation.start();

    }
}
