// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), which is not served
// here: an ImageView showing a bitmap fitted in the view, with a crop frame that touch moves and
// resizes. Only the members CropFragment calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The frame is kept in view coordinates and covers the whole image until touched. A drag that
 * starts near a corner moves that corner; one that starts inside moves the frame.
 */
public class CropImageView extends ImageView {
    private final RectF frame = new RectF();
    private final Paint paint = new Paint();
    private Bitmap source;
    // dragged corner: bit 0 set for a right corner, bit 1 for a bottom one; 4 moves the frame
    private int handle = -1;
    private float lastX, lastY;

    /**
     * Only this constructor is declared, so the stub can be inflated from a layout but not built
     * with the one-argument constructor the library's class offers.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        frame.setEmpty();
        super.setImageBitmap(bm);
    }

    /** The frame, first set to the fitted image once the view is laid out. */
    private RectF frame() {
        if (frame.isEmpty()) {
            frame.set(0, 0, source.getWidth(), source.getHeight());
            getImageMatrix().mapRect(frame);
        }
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a magenta outline is drawn, where the library also dims the area outside the frame
        // and draws handles.
        canvas.drawRect(frame(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        RectF f = frame();
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handle = f.contains(x, y) ? 4 : -1;
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - (i % 2 == 0 ? f.left : f.right), y - (i < 2 ? f.top : f.bottom)) < 48) {
                    handle = i;
                }
            }
        } else if (handle >= 0) {
            // the frame stays on the fitted image, at least 48 pixels (or one image pixel) a side
            RectF fit = new RectF(0, 0, source.getWidth(), source.getHeight());
            getImageMatrix().mapRect(fit);
            float dx = x - lastX, dy = y - lastY, min = Math.max(48, fit.width() / source.getWidth());
            if (handle == 4) {
                f.offset(Math.max(fit.left - f.left, Math.min(fit.right - f.right, dx)),
                        Math.max(fit.top - f.top, Math.min(fit.bottom - f.bottom, dy)));
            } else {
                if (handle % 2 == 0) f.left = Math.max(fit.left, Math.min(f.right - min, f.left + dx));
                else f.right = Math.min(fit.right, Math.max(f.left + min, f.right + dx));
                if (handle < 2) f.top = Math.max(fit.top, Math.min(f.bottom - min, f.top + dy));
                else f.bottom = Math.min(fit.bottom, Math.max(f.top + min, f.bottom + dy));
            }
        }
        invalidate();
        lastX = x;
        lastY = y;
        return true;
    }

    /** The part of the source bitmap under the frame, mapped back through the fit. */
    public Bitmap getCroppedBitmap() {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF part = new RectF(frame());
        inverse.mapRect(part);
        Rect r = new Rect();
        part.round(r);
        r.intersect(0, 0, source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }
}
