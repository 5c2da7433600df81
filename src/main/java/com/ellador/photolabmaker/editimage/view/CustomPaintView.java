/*
 * Collects the user's strokes into one Path that only grows until reset empties it. The whole path
 * is redrawn on each change with a 12 px red stroke that has round caps and joins. A finger down
 * starts a new stroke, and every other action extends the current one.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The paint panel's layer over the main image: records finger strokes as a Path and draws them. */
public class CustomPaintView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void reset() {
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // moveTo starts a new subpath, so the new stroke is not joined to the previous one.
            path.moveTo(e.getX(), e.getY());
        } else {
            // Every other action, including up, adds a straight segment to the new point.
            path.lineTo(e.getX(), e.getY());
        }
        invalidate();
        // Returning true on the down keeps the rest of the gesture coming to this view.
        return true;
    }
}
