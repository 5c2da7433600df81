/*
 * Robolectric checks of the home screen. They cover the app grid filled from the local app-list
 * server, answers that must leave the grid hidden, storage-gated buttons that show a ready ad
 * first, the rate link, the MREC swap and the exit dialog. Each test gets its own server, started
 * before the test and stopped after it.
 */
package com.ellador.photolabmaker;

import static com.ellador.photolabmaker.TestSupport.grantStorage;
import static com.ellador.photolabmaker.TestSupport.idle;
import static com.ellador.photolabmaker.TestSupport.tap;
import static com.ellador.photolabmaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ellador.photolabmaker.picchooser.SelectPictureActivity;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import applist.AppListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen, with its app list from the stand-in server and the stand-in ads. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppListServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppListServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SplashActivity open() {
        // setup runs the activity through create, start and resume and makes its views visible.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertOpened(SplashActivity a, Class<?> screen) {
        // Reads and consumes the next started intent, so each call checks a new one.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listIsAGridOfIconAndNameAndATapOpensTheLink() {
        SplashActivity a = open();
        // The list arrives on a network thread, so the test waits for all three cells.
        waitFor(() -> a.adsList.getChildCount() == 3);
        assertEquals(View.VISIBLE, a.adsBox.getVisibility());
        assertEquals(3, ((GridLayoutManager) a.adsList.getLayoutManager()).getSpanCount());
        View cell = a.adsList.getChildAt(1);
        assertEquals("Color Mix", ((TextView) cell.findViewById(R.id.txtName)).getText().toString());
        // The icon can appear after the cell does, so the test waits for it before the tap.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.imgIcon)).getDrawable() != null);
        assertTrue(cell.performClick());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=example.colormix", intent.getDataString());
    }

    /** A server error, no apilist, and an entry missing a key (the one before it is kept). */
    @Test
    public void badAnswersLeaveTheListHidden() throws Exception {
        String[] bodies = {"error", "{}", "{\"apilist\":[{\"name\":\"A\",\"icn\":\"i\",\"path\":\"p\"},{\"name\":\"B\"}]}"};
        for (int n = 0; n < 3; n++) {
            // Round 0 answers 500. Rounds 1 and 2 answer 200, with a body that lacks apilist or
            // with an entry B that is missing icn and path.
            server.answer(n == 0 ? 500 : 200, bodies[n]);
            SplashActivity a = open();
            // A final copy of the count for use in the lambda; each new screen makes one request.
            int served = n + 1;
            waitFor(() -> server.requests == served);
            // Nothing is meant to change, so there is no condition to wait on. Instead, 300 ms of
            // real time with looper runs lets any late answer arrive.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(View.GONE, a.adsBox.getVisibility());
            // Only the third answer yields an item, A, and the box stays hidden all the same.
            assertEquals(n == 2 ? 1 : 0, a.adItems.size());
        }
    }

    @Test
    public void galleryAndAlbumNeedStorageAndShowAReadyAdFirst() {
        SplashActivity a = open();
        int[] yes = {0, 0}; // PERMISSION_GRANTED is 0, PERMISSION_DENIED -1
        tap(a, R.id.linGallery);
        // Without storage granted, a tap requests it with request code 7 instead of opening a
        // screen.
        assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        a.onRequestPermissionsResult(7, null, yes);
        assertOpened(a, SelectPictureActivity.class);
        tap(a, R.id.linAlbum);
        a.onRequestPermissionsResult(7, null, yes);
        assertOpened(a, MyAlbumActivity.class);
        // A single denied result is enough to show a toast and open no screen.
        a.onRequestPermissionsResult(7, null, new int[] {0, -1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        grantStorage();
        // With storage granted, the album tap shows the ready ad. The ad is then no longer ready,
        // and the album opens.
        assertTrue(a.startAppAd.isReady());
        tap(a, R.id.linAlbum);
        assertFalse(a.startAppAd.isReady());
        assertOpened(a, MyAlbumActivity.class);
        // Gallery opens straight away because the ad is no longer ready.
        tap(a, R.id.linGallery);
        assertOpened(a, SelectPictureActivity.class);
        a.startAppAd = new StartAppAd(a) { // ready, but it fails to show
            public boolean isReady() { return true; }
            public void showAd(AdDisplayListener l) { l.adNotDisplayed(this); }
        };
        // An ad that reports it was not displayed must still let the album open.
        tap(a, R.id.linAlbum);
        assertOpened(a, MyAlbumActivity.class);
    }

    @Test
    public void rateMrecAndExitSheet() {
        SplashActivity a = open();
        tap(a, R.id.linRate);
        assertEquals("market://details?id=com.ellador.photolabmaker",
                shadowOf(a).getNextStartedActivity().getDataString());

        waitFor(() -> a.nativeAdBox.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.nativeAdContainer.getVisibility());

        a.onBackPressed();
        // idle lets the dialog show before isShowing is read.
        idle();
        assertTrue(a.exitDialog.isShowing());
        // No dismisses the dialog and keeps the screen; Yes finishes the screen.
        a.exitDialog.findViewById(R.id.btnNo).performClick();
        assertFalse(a.exitDialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        a.exitDialog.findViewById(R.id.btnYes).performClick();
        assertTrue(a.isFinishing());
    }
}
