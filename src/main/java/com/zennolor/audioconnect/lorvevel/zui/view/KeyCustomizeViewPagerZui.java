/*
 * A ViewPager whose swipe paging can be switched off: while isSwipePager is false, both touch
 * handling and touch interception return false, so drags neither turn pages nor get taken from
 * child views.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class KeyCustomizeViewPagerZui extends ViewPager {
    /**
     * Starts true, so the pager acts as a plain ViewPager until setSwipePager(false) is called.
     */
    private boolean isSwipePager = true;

    public KeyCustomizeViewPagerZui(Context context) {
        super(context);
    }

    public KeyCustomizeViewPagerZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipePager ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipePager ? super.onInterceptTouchEvent(event) : false;
    }

    public void setSwipePager(boolean isSwipePager) {
        this.isSwipePager = isSwipePager;
    }
}
