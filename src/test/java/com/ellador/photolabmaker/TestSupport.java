/*
 * Shared helpers for the Robolectric tests, all of which drive the main looper by hand. waitFor
 * and idle run posted work, and tap clicks a view and then idles. grantStorage grants both storage
 * permissions to the application, and startEditor places the bitmap in FrameListClass.resultBitmap
 * before launching the editor.
 */
package com.ellador.photolabmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ellador.photolabmaker.editimage.EditImageActivity;
import com.ellador.photolabmaker.editimage.FrameListClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: waiting for work on other threads, and starting the editor. */
public final class TestSupport {

    /** Runs the main looper, frames included, until the condition holds, for work on other threads. */
    public static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds run, each with 10 ms of looper time and 10 ms of real sleep, so
        // about 10 s pass before the final assert fails. The real sleep lets other threads make
        // progress.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    public static void idle() {
        // Runs only the tasks already due; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the view with this id and runs what the tap posted. */
    public static void tap(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Opens the editor on the bitmap, as the frame screen leaves it, with storage granted. */
    public static EditImageActivity startEditor(Bitmap bitmap) {
        grantStorage();
        // Set before the activity is built, because building it runs onCreate.
        FrameListClass.resultBitmap = bitmap;
        return Robolectric.buildActivity(EditImageActivity.class).setup().get();
    }
}
