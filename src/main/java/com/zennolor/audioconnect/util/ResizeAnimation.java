package com.zennolor.audioconnect.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from startHeight to startHeight + deltaHeight.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int deltaHeight;
    private final int startHeight;

    public ResizeAnimation(View view, int deltaHeight, int startHeight) {
        this.view = view;
        this.deltaHeight = deltaHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
