/*
 * Robolectric checks of the picture chooser, the album and the result screen, using files written
 * under the emulated external storage. The chooser test fills the media index and follows a bucket
 * click through to the FrameListClass intent. The album test writes files straight into the
 * app-named folder, then opens, deletes and re-opens them through the long-press dialog.
 */
package com.ellador.photolabmaker;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ellador.photolabmaker.editimage.LastActivityClass;
import com.ellador.photolabmaker.picchooser.*;

import mediastore.MediaIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

/** The chooser, album and result screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooserAlbumTest {
    File root = Environment.getExternalStorageDirectory();

    /** A blue PNG over 1024 bytes, modified at time. */
    static File png(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(new int[] {Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888);
        try (var out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Extra zero bytes after the PNG data push the file past 1024 bytes, while the decoded
            // pixel stays blue; the result screen check relies on that pixel.
            out.write(new byte[1100]);
        }
        // The timestamp sets the order of pictures within a bucket in the chooser.
        f.setLastModified(time);
        return f;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void home(Activity a) {
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void chooser() throws Exception {
        MediaIndex.install();
        File beta = new File(root, "Beta"), alpha = png(new File(root, "Alpha"), "a.png", 0);
        MediaIndex.add(png(beta, "old.png", 1000));
        MediaIndex.add(alpha);
        MediaIndex.add(png(beta, "new.png", 9000));
        var a = start(SelectPictureActivity.class, null);
        GridView g = a.findViewById(R.id.grid);
        // Two folders give two buckets. Alpha sorts first even though it was added second, and its
        // only file is its cover.
        assertEquals(2, g.getCount());
        BucketInfo b = (BucketInfo) g.getItemAtPosition(0);
        assertEquals("Alpha", b.getBucketName());
        assertEquals(alpha.getPath(), b.getCoverPath());
        // Opening Beta, the second bucket, replaces the grid's content once the looper runs.
        g.performItemClick(null, 1, 1);
        TestSupport.idle();
        g = a.findViewById(R.id.grid);
        for (int i = 0; i < 2; i++) {
            g.performItemClick(null, i, i);
            var next = shadowOf(a).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith("FrameListClass"));
            // Newest first: new.png, modified at 9000, comes before old.png, modified at 1000.
            assertEquals(beta + (i == 0 ? "/new.png" : "/old.png"), next.getStringExtra("file_path"));
        }
        home(a);
        // A fresh index with nothing added makes the chooser show no_images and finish.
        MediaIndex.install();
        a = start(SelectPictureActivity.class, null);
        assertEquals(a.getString(R.string.no_images), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void albumAndResultScreen() throws Exception {
        File dir = new File(root, RuntimeEnvironment.getApplication().getString(R.string.app_name));
        png(dir, "x.png", 0);
        png(dir, "y.jpg", 0);
        new FileOutputStream(new File(dir, "tiny.png")).close();
        png(dir, "notes.txt", 0);
        var a = start(MyAlbumActivity.class, null);
        TestSupport.waitFor(() -> a.bannerContainer.getVisibility() == View.VISIBLE);
        assertEquals(2, ((GridLayoutManager) a.albumRecycler.getLayoutManager()).getSpanCount());
        // x.png and y.jpg are counted. The empty tiny.png and notes.txt are left out, even though
        // notes.txt is over 1024 bytes.
        assertEquals(2, a.albumAdapter.getItemCount());
        // Lets the recycler lay out, so that getChildAt(0) has a cell to click.
        ShadowLooper.idleMainLooper(99);
        String path = a.imagePaths.get(0);
        a.albumRecycler.getChildAt(0).performClick();
        var next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("LastActivityClass"));
        // The result screen receives the file path as extra_output and shows that file's pixel.
        assertEquals(path, next.getStringExtra("extra_output"));
        var r = start(LastActivityClass.class, next);
        ImageView v = r.findViewById(R.id.resultImage);
        assertEquals(Color.BLUE, ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0));
        home(r);
        // Answering no keeps the file; answering yes deletes it and passes the path to the media
        // scanner.
        answer(a, BUTTON_NEGATIVE);
        assertTrue(new File(path).exists());
        answer(a, BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // Deleting the last remaining picture shows emptyBox, and a newly started album screen is
        // empty as well.
        answer(a, BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.emptyBox.getVisibility());
        home(a);
        assertEquals(View.VISIBLE, start(MyAlbumActivity.class, null).emptyBox.getVisibility());
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // offline
        var off = start(MyAlbumActivity.class, null);
        // Five seconds of looper time give any retry posts time to run before the banner's
        // children are counted.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, off.bannerContainer.getChildCount()); // no reload loop
    }

    /** Long-presses the first cell and answers. */
    static void answer(MyAlbumActivity a, int button) {
        a.albumRecycler.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper(99); // runs the answer and a layout pass
    }
}
