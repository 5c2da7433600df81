/*
 * Keeps each sticker bitmap and its placement rectangle in two parallel lists, index i of one
 * matching index i of the other, so adding and clearing always change both. onDraw draws them in
 * list order, later stickers over earlier ones. A drag moves the rectangle chosen on the down by
 * the finger's travel between events.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel's layer over the main image: shows the stickers placed on it, each at its own
 * size, and a drag moves the sticker under the finger.
 */
public class StickerView extends View {
    private final List<Bitmap> stickers = new ArrayList<>();
    private final List<RectF> places = new ArrayList<>();
    /**
     * The rectangle in places that the current drag moves, or null when the touch began off every
     * sticker.
     */
    private RectF dragged;
    /**
     * Finger position at the previous event, so each move is measured from the last one.
     */
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places the sticker in the middle of the view. */
    public void addSticker(Bitmap sticker) {
        // Centred in the view's current size; a 100-wide sticker in a 500-wide view starts at x
        // 200.
        float x = (getWidth() - sticker.getWidth()) / 2f, y = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        places.add(new RectF(x, y, x + sticker.getWidth(), y + sticker.getHeight()));
        invalidate();
    }

    public void clear() {
        stickers.clear();
        places.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            // A null source rectangle draws the whole bitmap scaled into its place.
            canvas.drawBitmap(stickers.get(i), null, places.get(i), null);
        }
    }

    /** A touch that starts off every sticker is left to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            for (RectF place : places) {
                if (place.contains(e.getX(), e.getY())) {
                    // There is no break, so the last matching sticker wins, which is the one drawn
                    // on top.
                    dragged = place;
                }
            }
        } else if (dragged != null) {
            // dragged is the same object held in places, so offsetting it moves the sticker in
            // place.
            dragged.offset(e.getX() - lastX, e.getY() - lastY);
            invalidate();
        }
        lastX = e.getX();
        lastY = e.getY();
        // Returning false on the down means no more events of that gesture come to this view.
        return dragged != null;
    }
}
