/*
 * Exercises the sticker, paint, text and crop panels of EditImageActivity by dispatching synthetic
 * drags and reading the applied bitmap. Each test starts from a 200x200 white bitmap with a
 * coloured bottom-right quarter. Touch points are in view coordinates: pixel maps them back
 * through the inverse of mainImage's image matrix, and marks counts non-white pixels around a view
 * point.
 */
package com.ellador.photolabmaker.editimage;

import static com.ellador.photolabmaker.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sticker, text, paint and crop panels, opened from the editor's main menu. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private EditImageActivity ed;
    private Bitmap start;

    private void open(int quarterColor) {
        start = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        start.eraseColor(Color.WHITE);
        // i % 100 is the column offset and i / 100 the row offset, so i = 101 sets (101, 101), and
        // x and y both run from 100 to 199.
        for (int i = 0; i < 100 * 100; i++) start.setPixel(100 + i % 100, 100 + i / 100, quarterColor);
        ed = TestSupport.startEditor(start);
    }

    /** A drag in five steps of 10 ms, in the view's coordinates. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        for (int i = 0; i <= 5; i++) {
            // Six events, DOWN, four MOVEs and UP, each a fifth further along: from x 0 to 50 they
            // fall at 0, 10, 20, 30, 40 and 50.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        TestSupport.idle();
    }

    /** The main bitmap's pixel under view point (x, y). */
    private int pixel(float x, float y) {
        Matrix m = new Matrix();
        ed.mainImage.getImageMatrix().invert(m);
        float[] p = {x, y};
        m.mapPoints(p);
        return ed.getEditBitmap().getPixel((int) p[0], (int) p[1]);
    }

    /** How many pixels of the main bitmap near view point (x, y) are not white. */
    private int marks(float x, float y) {
        int n = 0;
        for (int i = 0; i < 400; i++) {
            // A 20x20 grid stepped by 2 in view coordinates, from (x - 20, y - 20) to (x + 18, y +
            // 18).
            if (pixel(x - 20 + i % 20 * 2, y - 20 + i / 20 * 2) != Color.WHITE) n++;
        }
        return n;
    }

    @Test
    public void stickerAndPaintLandWhereTheyWereDrawn() throws Exception {
        open(Color.WHITE);
        tap(ed, R.id.btn_sticker);
        ((ViewGroup) ed.findViewById(R.id.sticker_list)).getChildAt(0).performClick();
        View layer = ed.stickerPanel;
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        // The drag runs from the sticker layer's centre, 70 right and 40 down; the first file in
        // the stickers assets, decoded below, is the one chosen from the list.
        drag(layer, x, y, x + 70, y + 40);
        tap(ed, R.id.apply);
        Bitmap sticker = BitmapFactory.decodeStream(ed.getAssets().open("stickers/" + ed.getAssets().list("stickers")[0]));
        // The sticker's pixel (32, 32) must sit under the drag's end.
        assertEquals(sticker.getPixel(32, 32), pixel(x + 70, y + 40));
        assertEquals(0, marks(x, y));
        assertEquals(1, ed.editCount);

        tap(ed, R.id.btn_paint);
        // A flat stroke 60 above the centre, from x - 60 to x + 20: red under it at x, and white
        // 20 above it.
        drag(ed.findViewById(R.id.custom_paint_view), x - 60, y - 60, x + 20, y - 60);
        tap(ed, R.id.apply);
        assertEquals(Color.RED, pixel(x, y - 60));
        assertEquals(Color.WHITE, pixel(x, y - 80));
        assertEquals(sticker.getPixel(32, 32), pixel(x + 70, y + 40));
        assertEquals(2, ed.editCount);

        Bitmap painted = ed.getEditBitmap();
        tap(ed, R.id.btn_paint);
        drag(ed.findViewById(R.id.custom_paint_view), x, y, x, y + 40);
        // Back without apply discards the stroke, and the same bitmap object stays committed.
        ed.onBackPressed();
        assertSame(painted, ed.getEditBitmap());
    }

    @Test
    public void textIsDrawnWhereItStandsAndEmptyTextChangesNothing() {
        open(Color.WHITE);
        tap(ed, R.id.btn_text);
        tap(ed, R.id.apply);
        assertSame(start, ed.getEditBitmap());
        assertEquals(0, ed.editCount);

        tap(ed, R.id.btn_text);
        ((EditText) ed.findViewById(R.id.text_input)).setText("MMM");
        View layer = ed.findViewById(R.id.text_sticker_panel);
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        drag(layer, x, y, x, y - 50);
        tap(ed, R.id.apply);
        // The square at y - 65 spans y - 85 to y - 47 and must hold ink; the one at y - 15 spans y
        // - 35 to y + 3, takes in the starting point and must be empty.
        assertTrue(marks(x, y - 65) > 5);
        assertEquals(0, marks(x, y - 15));
        assertEquals(1, ed.editCount);

        tap(ed, R.id.btn_text); // a downward fling off the text hides the keyboard
        EditText input = ed.findViewById(R.id.text_input);
        input.setText("Up");
        InputMethodManager keyboard = (InputMethodManager) ed.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the assert below proves the drag hid it; the drag is on
        // the layer's parent, 200 points straight down from (10, 10).
        keyboard.showSoftInput(input, 0);
        drag((View) layer.getParent(), 10, 10, 10, 210);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void cropKeepsTheFramedPart() {
        open(Color.BLUE);
        tap(ed, R.id.btn_crop);
        RectF r = new RectF(0, 0, 200, 200);
        ed.cropPanel.getImageMatrix().mapRect(r);
        // r is where the 200x200 bitmap appears in the view, so q, a quarter of its shown width,
        // is 50 bitmap pixels.
        float q = r.width() / 4;
        // the bottom-right corner to the middle, then the frame onto the blue quarter
        drag(ed.cropPanel, r.right, r.bottom, r.centerX(), r.centerY());
        // After the first drag the frame spans the top-left quarter; grabbing its middle (left +
        // q, top + q) and moving 2q each way shifts it to bitmap 100-199 on both axes.
        drag(ed.cropPanel, r.left + q, r.top + q, r.left + 3 * q, r.top + 3 * q);
        drag(ed.cropPanel, r.right - q, r.bottom - q, r.right + 500, r.bottom + 500); // stays on it
        tap(ed, R.id.apply);
        Bitmap out = ed.getEditBitmap();
        // 100 pixels a side, within 1 for rounding between view and bitmap coordinates; the pixels
        // checked sit one in from the corners to avoid edge rounding.
        assertEquals(100, out.getWidth(), 1);
        assertEquals(100, out.getHeight(), 1);
        assertEquals(Color.BLUE, out.getPixel(1, 1));
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() - 2, out.getHeight() - 2));
        assertEquals(1, ed.editCount);

        tap(ed, R.id.btn_crop); // a corner past the opposite one leaves a frame on the picture
        drag(ed.cropPanel, r.right, r.bottom, r.left - 10, r.top - 10);
        tap(ed, R.id.apply);
        assertTrue(ed.getEditBitmap().getWidth() < out.getWidth());
        assertTrue(ed.getEditBitmap().getHeight() < out.getHeight());
    }
}
