/*
 * Keeps one string and its anchor point, which onSizeChanged resets to the centre on every resize.
 * With centre alignment, drawText puts the anchor at the middle of the baseline. A finger down
 * tests whether the touch falls in the text's box, and later events move the anchor by the
 * finger's travel since the previous event.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The text panel's layer over the main image: draws one text centred on a point, at first the
 * middle of the view, and a drag moves it.
 */
public class TextStickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float x, y, lastX, lastY;
    private boolean dragging;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        x = w / 2f;
        // This also puts a dragged text back in the middle whenever the view's size changes.
        y = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, x, y, paint);
    }

    /** A touch that starts off the text is left to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The box is half the measured width either side of x, and runs from the ascent, which
            // is negative, above the baseline down to the descent; a 200 px wide text at x 300 is
            // hit from 200 to 400.
            dragging = Math.abs(e.getX() - x) <= paint.measureText(text) / 2
                    && e.getY() >= y + paint.ascent() && e.getY() <= y + paint.descent();
        } else if (dragging) {
            x += e.getX() - lastX;
            y += e.getY() - lastY;
            invalidate();
        }
        // Recorded on every event, so each move adds only the distance since the last one.
        lastX = e.getX();
        lastY = e.getY();
        return dragging;
    }
}
