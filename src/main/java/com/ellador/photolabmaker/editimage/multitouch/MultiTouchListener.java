/*
 * Turns raw touch events into a drag and a pinch. One finger shifts the view's translation by its
 * travel from a start point; two fingers multiply the scale by how much their distance changed.
 * startX, startY and startSpan carry those reference points between events and are reset on each
 * finger down.
 */
package com.ellador.photolabmaker.editimage.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and scales it with a two-finger pinch. Event
 * coordinates are the view's own, so after a change the fingers sit at their start points again.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float startX, startY, startSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() > 1) {
            // Distance between the first two fingers; fingers 30 apart horizontally and 40
            // vertically give a span of 50.
            float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                startSpan = span;
            } else if (action == MotionEvent.ACTION_MOVE && startSpan > 0) {
                // Scaling the view shrinks the span it measures back towards startSpan, so the
                // ratio is the change since the last move; a span of 120 against 100 multiplies
                // the scale by 1.2.
                view.setScaleX(view.getScaleX() * span / startSpan);
                view.setScaleY(view.getScaleY() * span / startSpan);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // the move goes on from the finger that stays down
                int i = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(i);
                startY = event.getY(i);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A local move is scaled up to a move in the parent, since view coordinates shrink
            // with the scale; a 10 px finger move at scale 2 shifts the view by 20.
            view.setTranslationX(view.getTranslationX() + (event.getX() - startX) * view.getScaleX());
            view.setTranslationY(view.getTranslationY() + (event.getY() - startY) * view.getScaleY());
        }
        // Consumes every event so the rest of the gesture keeps coming to this listener.
        return true;
    }
}
