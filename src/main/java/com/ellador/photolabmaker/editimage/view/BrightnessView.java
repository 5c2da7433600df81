/*
 * Previews colour changes live by setting a colour filter on the ImageView. The static filter
 * bakes a matrix into a new bitmap. Callers adjust the view through setBright or a subclass's
 * show, then pass the public matrix to filter, so the saved result matches what was shown.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The brightness panel: shows the bitmap through a colour matrix, without changing it.
 * SaturationView, the contrast panel, does the same with a contrast matrix.
 */
public class BrightnessView extends ImageView {

    /** The matrix the bitmap is shown through. */
    public final ColorMatrix matrix = new ColorMatrix();

    public BrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds offset to red, green and blue. */
    public void setBright(float offset) {
        show(1, offset);
    }

    /** Shows each colour channel c as c * scale + offset. */
    protected void show(float scale, float offset) {
        // The red, green and blue rows each scale their own channel and add offset in 0..255
        // units, and the alpha row passes alpha through. With scale 1 and offset 40, a red of 100
        // becomes 140; results are clamped to 0..255.
        matrix.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset,
                0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
        // A new filter object is made on each call, because a ColorMatrixColorFilter takes its
        // values from the matrix when it is created.
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** A new bitmap: source drawn through the matrix. */
    public static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        // ARGB_8888 is used whatever the source's config is.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Drawing at 0,0 at the same size sends every source pixel once through the paint's
        // filter.
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
