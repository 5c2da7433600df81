/*
 * Drives EditImageActivity under Robolectric, mostly started by TestSupport.startEditor with a
 * chosen bitmap. The menu buttons open panels that back only closes, undo and redo walk the bitmap
 * history, save writes a JPEG and opens the result screen, and back asks before leaving only when
 * an edit is unsaved. Each test builds its own editor, so nothing carries over between tests.
 */
package com.ellador.photolabmaker.editimage;

import static com.ellador.photolabmaker.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.ellador.photolabmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor shell: panels, undo, save, leaving. */
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /**
     * Menu buttons in panel order: the button at index n - 1 must set panelMode and the gallery
     * page to n, so reordering this array breaks the first test.
     */
    static final int[] MENU = {R.id.btn_sticker, R.id.btn_filter, R.id.btn_crop, R.id.btn_rotate,
            R.id.btn_text, R.id.btn_paint, R.id.btn_beauty, R.id.btn_brightness, R.id.btn_contrast};

    static Bitmap bitmap(int width) {
        return Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
    }

    static Bitmap shown(EditImageActivity e) {
        return ((BitmapDrawable) e.mainImage.getDrawable()).getBitmap();
    }

    /** Back with an unsaved edit asks; answers with button which. */
    static void backAndAnswer(EditImageActivity e, int which) {
        e.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(which).performClick();
        // idle runs the work the click queued, so that finishing is visible to the caller's next
        // assert.
        idle();
    }

    @Test
    public void menuOpensPanelsAndBackAsks() {
        Bitmap first = bitmap(40);
        EditImageActivity e = startEditor(first);
        assertSame(first, shown(e));
        // One edit before the loop, so the last back press finds unsaved work and must ask.
        e.setMainBitmap(bitmap(30), true);
        for (int n = 1; n <= 9; n++) {
            tap(e, MENU[n - 1]);
            assertEquals(n, e.panelMode);
            assertEquals(n, e.bottomGallery.getCurrentItem());
            assertEquals(1, e.bannerFlipper.getDisplayedChild());
            e.onBackPressed(); // only closes the panel
            // A null here shows that closing a panel never opened the leave dialog.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(0, e.panelMode);
            assertEquals(0, e.bottomGallery.getCurrentItem());
            assertEquals(0, e.bannerFlipper.getDisplayedChild());
            assertFalse(e.isFinishing());
        }
        backAndAnswer(e, DialogInterface.BUTTON_POSITIVE);
        assertTrue(e.isFinishing());
    }

    @Test
    public void undoRedoWithoutCounting() {
        Bitmap a = bitmap(10), b = bitmap(20), c = bitmap(30), d = bitmap(40);
        EditImageActivity e = startEditor(a);
        e.setMainBitmap(b, true);
        e.setMainBitmap(c, true);
        tap(e, R.id.undo);
        assertSame(b, shown(e));
        // The second undo reaches a; the third finds nothing earlier and keeps a.
        tap(e, R.id.undo);
        tap(e, R.id.undo);
        assertSame(a, shown(e));
        // Three redos from a stop at c, and editCount stays 2 from the two setMainBitmap calls,
        // since undo and redo do not count as edits.
        tap(e, R.id.redo);
        tap(e, R.id.redo);
        tap(e, R.id.redo);
        assertSame(c, e.getEditBitmap());
        assertEquals(2, e.editCount);
        tap(e, R.id.undo);
        e.setMainBitmap(d, true); // drops the redo step to c
        tap(e, R.id.redo);
        assertSame(d, shown(e));
    }

    @Test
    public void saveWritesShowsAndOpensResult() throws Exception {
        EditImageActivity e = startEditor(bitmap(10));
        e.setMainBitmap(bitmap(30), true);
        // The editor saves into a folder named after the app on external storage; a plain file at
        // that path makes the write fail.
        File folder = new File(Environment.getExternalStorageDirectory(), e.getString(R.string.app_name));
        assertTrue(folder.createNewFile()); // a file in its place: the write fails
        tap(e, R.id.save_btn);
        // The save finishes in the background, so waitFor polls until the error toast has shown.
        waitFor(() -> ShadowToast.showedToast(e.getString(R.string.save_error)));
        assertFalse(e.saveDialog.isShowing());
        folder.delete();

        e.findViewById(R.id.save_btn).performClick();
        // Right after the click the progress card is up and the result card hidden; the preview
        // replaces them once the file is written.
        assertTrue(e.progressCard.isShown());
        assertFalse(e.resultCard.isShown());
        waitFor(() -> e.savedImage.isShown() && e.savedImage.getDrawable() != null);
        assertFalse(e.progressCard.isShown());
        File out = new File(e.outputPath);
        assertEquals(folder, out.getParentFile());
        // The name is eight digits starting with 20, an underscore, six more digits and a .jpeg
        // suffix.
        assertTrue(out.getName().matches("20\\d{6}_\\d{6}\\.jpeg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding fills outMimeType and outWidth; width 30 proves the latest edit was written,
        // not the 10-wide start.
        BitmapFactory.decodeFile(e.outputPath, o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(30, o.outWidth);

        Button open = e.saveDialogButton; // its label reads on it
        // The tint colour for the button's current state against its text colour: a luminance gap
        // over 0.5 keeps the label readable.
        int back = open.getBackgroundTintList().getColorForState(open.getDrawableState(), 0);
        assertTrue(Math.abs(Color.luminance(open.getCurrentTextColor()) - Color.luminance(back)) > 0.5);
        open.performClick();
        idle();
        Intent next = shadowOf(e).getNextStartedActivity();
        assertEquals(LastActivityClass.class.getName(), next.getComponent().getClassName());
        assertEquals(e.outputPath, next.getStringExtra("extra_output"));
        assertTrue(next.getBooleanExtra("image_is_edit", false));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(e.outputPath));
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }

    @Test
    public void deniedStorageOrBackWithoutEditFinishes() {
        EditImageActivity denied = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // Built without startEditor, this editor asks for a permission with request code 110; a
        // denial answered with that code finishes it.
        assertEquals(110, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(110, new String[1], new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        EditImageActivity e = startEditor(bitmap(10));
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }
}
