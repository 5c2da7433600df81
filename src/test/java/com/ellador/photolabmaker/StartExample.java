/*
 * Sets everything up before the launch, in order: the app-list server, then a fresh media index
 * holding three 320x240 pictures of solid red, green and blue in DCIM/Camera, then the home
 * screen. Once the first list icon is drawn, it renders the window's decor view into a bitmap and
 * saves that bitmap.
 */
package com.ellador.photolabmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import applist.AppListServer;
import mediastore.MediaIndex;

/**
 * The README's start example, run only when named: does the host's part (the app-list stand-in on
 * this machine, the media stand-in with a few pictures it makes), launches SplashActivity under
 * Robolectric and writes a PNG of the screen it shows to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        // FileOutputStream throws if the folder does not exist, so target/ must exist relative to
        // the working directory. The stream is closed even when an exception is thrown.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer();
        MediaIndex.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colours[i]);
            File file = new File(camera, "picture" + i + ".png");
            writePng(picture, file);
            MediaIndex.add(file);
        }

        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for both a cell and its icon keeps the shot from catching an empty list or a
        // blank icon.
        TestSupport.waitFor(() -> home.adsList.getChildCount() > 0
                && ((ImageView) home.adsList.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable() != null);
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and draw renders the whole view
        // hierarchy into it.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        writePng(shot, new File("target/home.png"));
        server.stop();
    }
}
