/*
 * Holds a bitmap and an angle, and each setter invalidates so onDraw re-renders. onDraw rotates
 * the bitmap's bounds, then scales and centres the rotated box in the view. getRotatedBitmap uses
 * the same angle with no fitting, so its result keeps the bitmap's resolution. The one Matrix
 * field is rebuilt from scratch in both places before use.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rotate panel: shows a bitmap turned clockwise by an angle, fitted into the view.
 */
public class RotateImageView extends View {

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * Degrees clockwise, set absolutely by rotate rather than added to.
     */
    private float angle;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void rotate(float degrees) {
        angle = degrees;
        invalidate();
    }

    /** A new bitmap: the bitmap turned by the angle, as large as the turned picture's bounds. */
    public Bitmap getRotatedBitmap() {
        matrix.setRotate(angle);
        // createBitmap sizes the result to the rotated bounds, so turning a 100x50 bitmap by 90
        // gives 50x100; the true flag filters the pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.setRotate(angle);
        // mapRect gives the bounds of the rotated picture, which can lie at negative coordinates;
        // 100x50 turned 90 about the origin covers x -50..0 and y 0..100.
        matrix.mapRect(box);
        Matrix fit = new Matrix();
        // Fitting the rotated box rather than the bitmap keeps the whole turned picture inside the
        // view and brings it back from negative coordinates.
        fit.setRectToRect(box, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat makes the fit happen after the rotation.
        matrix.postConcat(fit);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
