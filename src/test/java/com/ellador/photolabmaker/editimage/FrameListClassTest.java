/*
 * Starts FrameListClass on a 100x80 yellow PNG written to a temp file and waits for three frame
 * items. One test drives the photo with synthetic one- and two-finger touches and checks dragging,
 * zoom, frame choice and leaving. The other checks that saving opens EditImageActivity and leaves
 * the composed image in the static FrameListClass.resultBitmap.
 */
package com.ellador.photolabmaker.editimage;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.ellador.photolabmaker.TestSupport.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ellador.photolabmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The frame screen on a 100x80 yellow photo. */
@RunWith(RobolectricTestRunner.class)
public class FrameListClassTest {
    FrameListClass screen;

    @Before
    public void open() throws Exception {
        File file = File.createTempFile("pic", ".png");
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFFFFF00);
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        screen = Robolectric.buildActivity(FrameListClass.class,
                new Intent().putExtra("file_path", file.getPath())).setup().get();
        // The list loads in the background, so waitFor polls until three items are laid out.
        waitFor(() -> screen.recyclerView.getChildCount() == 3);
    }

    Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    void touch(int action, float... xy) {
        PointerCoords[] c = new PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // One pointer per (x, y) pair with ids 0 and 1, so at most two pairs; event times are
        // zero, precision is 1, and the other fields are zero.
        screen.imageView.dispatchTouchEvent(obtain(0, 0, action, c.length, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void photoUnderFrames() {
        var img = screen.imageView;
        assertSame(screen.frames.get(0), shown(screen.frameImage));
        touch(ACTION_DOWN, 10, 10);
        touch(ACTION_MOVE, 40, 30);
        // Moving the finger by (30, 20) translates the photo by the same amount.
        assertEquals(30, img.getTranslationX(), 0);
        assertEquals(20, img.getTranslationY(), 0);
        touch(ACTION_DOWN, 0, 0);
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 0, 0, 50);
        touch(ACTION_MOVE, 0, 0, 0, 100);
        // The fingers start 50 apart and move to 100 apart, so the scale doubles.
        assertEquals(2, img.getScaleX(), 0);
        screen.recyclerView.getChildAt(1).performClick();
        assertSame(screen.frames.get(1), shown(screen.frameImage));
        assertTrue(screen.bannerContainer.isShown());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveTrimsAndOpensEditor() {
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        // Saving runs in the background; waitFor polls until an activity start is queued.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(EditImageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Bitmap result = FrameListClass.resultBitmap;
        int side = screen.frameLayout.getWidth();
        assertEquals(side, result.getWidth(), 1);
        // The result is as wide as the frame layout; near its top middle it shows the frame's
        // corner colour, and at (50, 50) the yellow photo.
        assertEquals(screen.frames.get(0).getPixel(0, 0), result.getPixel(side / 2, 2));
        assertEquals(0xFFFFFF00, result.getPixel(50, 50));
        screen.frameImage.setImageDrawable(null);
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        // no frame: only the photo is kept
        waitFor(() -> FrameListClass.resultBitmap.getWidth() <= 100);
    }
}
