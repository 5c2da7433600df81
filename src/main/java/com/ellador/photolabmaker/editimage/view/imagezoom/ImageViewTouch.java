/*
 * Routes every touch event to a GestureDetector whose only callback passes flings on to the
 * listener, if one is set. The view always consumes touches, so a fling on it never reaches the
 * views behind it.
 */
package com.ellador.photolabmaker.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ImageViewTouchBase that reports flings on it to a FlingListener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface FlingListener {
        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private FlingListener flingListener;
    /**
     * Built in the constructor; it needs the whole stream of events to recognise a fling.
     */
    private final GestureDetector detector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (flingListener != null) {
                    flingListener.onFling(e1, e2, velocityX, velocityY);
                }
                // Reports the fling as handled whether or not a listener is set.
                return true;
            }
        });
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // True even for events the detector ignores, so the view keeps the down and receives the
        // later moves and up.
        return true;
    }
}
