/*
 * Runs the adjustment panels of EditImageActivity on a 4x2 bitmap, dark on the left half and light
 * on the right, so each effect reads from a few pixels. The edit helper opens a panel, runs a
 * change, checks that it is only previewed, then applies and checks for one counted edit and a
 * closed panel.
 */
package com.ellador.photolabmaker.editimage;

import static com.ellador.photolabmaker.TestSupport.startEditor;
import static com.ellador.photolabmaker.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.ellador.photolabmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filter, rotate, beauty, brightness and contrast panels, through the editor's main menu. */
@RunWith(RobolectricTestRunner.class)
public class EditorAdjustTest {

    private static final int D = Color.rgb(60, 90, 40), L = Color.rgb(200, 170, 220);
    private Bitmap start;
    private EditImageActivity editor;

    @Before
    public void setUp() {
        // Both rows read D, D, L, L, so columns 0-1 are dark and 2-3 light; lum gives 60 + 90 + 40
        // = 190 for D and 200 + 170 + 220 = 590 for L.
        start = Bitmap.createBitmap(new int[]{D, D, L, L, D, D, L, L}, 4, 2, Bitmap.Config.ARGB_8888);
        editor = startEditor(start);
    }

    /** Opens a panel, changes it, checks the bitmap is untouched, applies: one undo step. */
    private Bitmap edit(int button, Runnable change) {
        Bitmap before = editor.getEditBitmap();
        int edits = editor.editCount;
        tap(editor, button);
        change.run();
        assertSame(before, editor.getEditBitmap());
        tap(editor, R.id.apply);
        assertEquals(edits + 1, editor.editCount);
        assertEquals(0, editor.panelMode);
        return editor.getEditBitmap();
    }

    private static SeekBar bar(Fragment panel) {
        // The rotate, brightness and contrast panels have a SeekBar as their root view.
        return (SeekBar) panel.getView();
    }

    private static int lum(Bitmap b, int x) {
        int c = b.getPixel(x, 0);
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    private void gray() {
        ((ViewGroup) editor.filterFragment.getView()).getChildAt(1).performClick();
    }

    @Test
    public void filterPreviewsAndApplies() {
        tap(editor, R.id.btn_filter);
        gray();
        // Previewing changes only what mainImage shows; backToMain drops the preview, and the
        // committed bitmap stays start.
        assertNotSame(start, ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap());
        editor.filterFragment.backToMain();
        assertSame(start, editor.getEditBitmap());
        int c = edit(R.id.btn_filter, this::gray).getPixel(0, 0);
        // Gray of D is about 75, matching 0.299 x 60 + 0.587 x 90 + 0.114 x 40 = 75.3, with 2
        // allowed for rounding.
        assertEquals(75, Color.red(c), 2);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.red(c), Color.blue(c));
    }

    @Test
    public void rotate90SwapsSides() {
        Bitmap r = edit(R.id.btn_rotate, () -> bar(editor.rotateFragment).setProgress(90));
        assertEquals(2, r.getWidth());
        assertEquals(4, r.getHeight());
        // A clockwise turn takes new (x, y) from old (y, 1 - x): (1, 0) comes from (0, 0), dark,
        // and (0, 3) from (3, 1), light; counterclockwise would give the opposite.
        assertEquals(D, r.getPixel(1, 0));
        assertEquals(L, r.getPixel(0, 3));
    }

    @Test
    public void beautyLightensAndSmooths() {
        Bitmap b = edit(R.id.btn_beauty, () -> {
            ((SeekBar) editor.findViewById(R.id.smooth_bar)).setProgress(100);
            ((SeekBar) editor.findViewById(R.id.white_bar)).setProgress(100);
        });
        // Whitening must lift both the dark column 0 and the light column 3. Below, the start's
        // step from column 1 to column 2 is 590 - 190 = 400, so the result's step must be under
        // 100.
        assertTrue(lum(b, 0) > lum(start, 0) && lum(b, 3) > lum(start, 3));
        // whitening alone would halve the step between the halves; smoothing takes it further
        assertTrue(lum(b, 2) - lum(b, 1) < (lum(start, 2) - lum(start, 1)) / 4);
    }

    @Test
    public void contrastThenBrightness() {
        tap(editor, R.id.btn_brightness);
        bar(editor.brightnessFragment).setProgress(100);
        // A brightness change left through backToMain must not reach the bitmap.
        editor.brightnessFragment.backToMain();
        assertSame(start, editor.getEditBitmap());
        Bitmap c = edit(R.id.btn_contrast, () -> bar(editor.contrastFragment).setProgress(100));
        assertTrue(lum(c, 0) < lum(start, 0) && lum(c, 3) > lum(start, 3));
        // Brightness is applied to the contrast result, so both sides are checked against c rather
        // than start.
        Bitmap b = edit(R.id.btn_brightness, () -> bar(editor.brightnessFragment).setProgress(90));
        assertTrue(lum(b, 0) > lum(c, 0) && lum(b, 3) > lum(c, 3));
    }
}
