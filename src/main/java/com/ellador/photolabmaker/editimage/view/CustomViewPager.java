/*
 * Keeps a ViewPager from acting on touch by answering false in both of its touch hooks.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The editor's bottom pager. It ignores touch, so its pages change only from code.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reporting the event as unhandled passes it back up to the parent.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves each page's children to receive their own touches.
        return false;
    }
}
