/*
 * Places the image only through setImageMatrix, with the scale type forced to MATRIX so the image
 * matrix is what gets drawn. applyMatrix rebuilds the matrix from identity on every call, using
 * the current drawable, view size and display type, so nothing builds up between calls.
 */
package com.ellador.photolabmaker.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn through its image matrix. NONE shows the image at its own scale at the
 * top-left, FIT_TO_SCREEN scales it to fit the view and centres it. The matrix is re-applied
 * when the image or the view size changes, so getImageMatrix() always maps image to view.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType { NONE, FIT_TO_SCREEN }

    private DisplayType displayType = DisplayType.NONE;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX, setImageMatrix would not affect drawing.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageBitmap ends up here too, since ImageView wraps the bitmap in a drawable.
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        Matrix m = new Matrix();
        // With no drawable, or with NONE, the matrix stays identity, which draws at intrinsic size
        // from the top-left.
        if (d != null && displayType == DisplayType.FIT_TO_SCREEN) {
            // CENTER keeps the aspect ratio; a 200x100 image in a 400x400 view is scaled by 2 to
            // 400x200 and placed 100 px down.
            m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(m);
    }
}
