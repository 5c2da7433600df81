/*
 * Runs the app's start screen: a grid of promoted apps from a remote list, an Mrec ad, buttons for
 * the gallery picker, the saved album and the store page, and a bottom-sheet exit prompt.
 * fetchAdList downloads the list with Volley, parses it on a new thread into adItems and posts
 * message 1 to messageHandler, which builds the grid on the main thread. The gallery and album
 * buttons first record their choice in pendingAction and then check both storage permissions.
 * Without the permissions, the request-result callback opens the matching screen later; with them,
 * an interstitial is shown first when it is loaded.
 */
package com.ellador.photolabmaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellador.photolabmaker.picchooser.SelectPictureActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import networktools.RequestQueues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.SplashAdapter;

import models.AdItem;

public class SplashActivity extends AppCompatActivity {

  /**
   * Created and loaded at the end of onCreate; while it is not ready, the buttons open their
   * screen directly.
   */
  StartAppAd startAppAd;

  LinearLayout nativeAdBox;

  RelativeLayout nativeAdContainer;

  LinearLayout adsBox;

  RecyclerView adsList;

  LinearLayout galleryButton, albumButton, rateButton;

  BottomSheetDialog exitDialog;

  /**
   * Filled by the parsing thread and read on the main thread only after message 1 is handled.
   */
  ArrayList<AdItem> adItems = new ArrayList<AdItem>();

  /**
   * Which screen to open after a permission grant: 1 for the picture picker, 2 for the album, 0
   * before any button is pressed.
   */
  int pendingAction = 0;

  /**
   * Built without a Looper while the activity is constructed, so it binds to the main thread and
   * handleMessage can touch views. Messages 2 and 3, sent on a parse failure, match no case and
   * are ignored.
   */
  private Handler messageHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {

      switch (msg.what) {

        case 1:

          // An empty list leaves adsBox as it is, so no grid appears.
          if (adItems.size() > 0) {
            adsBox.setVisibility(View.VISIBLE);
            adsList.setAdapter(
                new SplashAdapter(SplashActivity.this, adItems, new SplashAdapter.AdItemListener() {
                  @Override
                  public void onItemClick(int position) {
                    try {
                      // Any failure to open the link, such as a malformed link or no app to handle
                      // it, is swallowed.
                      Intent marketIntent =
                          new Intent(Intent.ACTION_VIEW, Uri.parse(adItems.get(position).getLink()));
                      startActivity(marketIntent);
                    } catch (Exception e) {
                    }
                  }
                }));
          }

          break;

      }

      return false;
    }
  });

  /**
   * Builds an Mrec ad, centers it in native_ad_container and swaps it in for the nativeAdBox
   * placeholder when it loads; a failed load changes nothing.
   */
  private void setupNativeAd() {
    nativeAdContainer = findViewById(R.id.native_ad_container);
    final Mrec mrec = new Mrec(this, new BannerListener() {
      @Override
      public void onClick(View view) {

      }

      @Override
      public void onFailedToReceiveAd(View view) {

      }

      @Override
      public void onReceiveAd(View view) {
        nativeAdBox.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.VISIBLE);

      }

      @Override
      public void onImpression(View view) {

      }
    });
    RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    // Place the ad in the center of its container
    bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
    nativeAdContainer.addView(mrec, bannerParameters);

  }

  /**
   * Request code 7 must match the case in onRequestPermissionsResult, and the write-then-read
   * order fixes grantResults indices 0 and 1.
   */
  private void requestStoragePermissions() {

    ActivityCompat.requestPermissions(this,
        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE},
        7);

  }

  /**
   * Must run before the first back press, since onBackPressed shows exitDialog directly; onCreate
   * calls it.
   */
  private void setupExitDialog() {
    exitDialog = new BottomSheetDialog(this);
    exitDialog.setContentView(R.layout.exit_layout);
    Button btnYes, btnNo;
    btnNo = exitDialog.findViewById(R.id.btnNo);
    btnYes = exitDialog.findViewById(R.id.btnYes);
    btnNo.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        exitDialog.dismiss();

      }
    });

    btnYes.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        exitDialog.dismiss();

        // Yes dismisses the sheet, then closes this activity.
        finish();

      }
    });
  }

  /**
   * Sends a GET for the app list. The response is parsed off the main thread and then
   * handed to messageHandler.
   */
  public void fetchAdList() {
    // The URL can be overridden with the applist.url system property; otherwise the built-in
    // default is used.
    StringRequest stringRequest = new StringRequest(Request.Method.GET,
        System.getProperty("applist.url", "https://www.apps-server.example/api/applist.php"), new Response.Listener<String>() {

          @Override
          public void onResponse(final String response) {

            // Volley delivers onResponse on the main thread, so parsing moves to a new thread and
            // hands its results back through messageHandler.
            Thread thread = new Thread(new Runnable() {

              @Override
              public void run() {
                try {
                  JSONObject jsonObj = new JSONObject(response);
                  Log.d("JSON", "JSON");
                  // A response without apilist adds nothing but still sends message 1, which then
                  // finds an empty list.
                  if (jsonObj.has("apilist")) {

                    JSONArray arrayList = jsonObj.getJSONArray("apilist");

                    for (int i = 0; i < arrayList.length(); i++) {

                      JSONObject objArticle = arrayList.getJSONObject(i);

                      // getString throws when a key is missing. Entries parsed before that one
                      // stay in adItems, message 2 is sent and no grid is built. For three entries
                      // where the second lacks icn, one item is added and nothing is shown.
                      String name = objArticle.getString("name");
                      String icon = objArticle.getString("icn");
                      String link = objArticle.getString("path");

                      AdItem apiItem = new AdItem(name, icon, link);

                      adItems.add(apiItem);

                    }

                  }
                  messageHandler.sendEmptyMessage(1);
                } catch (JSONException e) {
                  messageHandler.sendEmptyMessage(2);
                  e.printStackTrace();

                } catch (NullPointerException e) {
                  messageHandler.sendEmptyMessage(3);
                  e.printStackTrace();
                }
              }
            });
            thread.start();

          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {

            error.printStackTrace();

          }
        }) {
      // Returns an empty map, so no parameters are attached.
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        Log.d("JSON", "getParams");
        return params;
      }

    };
    // A 90 second initial timeout, one retry and a backoff multiplier of 1.0, so the retry waits
    // 90000 + 90000 × 1.0 = 180000 ms.
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0F));
    RequestQueues.getInstance(this).add(stringRequest);

  }

  public boolean hasStoragePermissions() {

    int permissionCheck = ContextCompat
        .checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int permissionCheck2 = ContextCompat
        .checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    return permissionCheck == PackageManager.PERMISSION_GRANTED
        && permissionCheck2 == PackageManager.PERMISSION_GRANTED;

  }

  @Override
  public void onBackPressed() {
    // Back never closes the screen directly; it only opens the exit sheet.
    exitDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_page);

    nativeAdBox = findViewById(R.id.topNative);
    adsBox = findViewById(R.id.linAds);
    adsList = findViewById(R.id.recAds);
    albumButton = findViewById(R.id.linAlbum);
    galleryButton = findViewById(R.id.linGallery);
    rateButton = findViewById(R.id.linRate);
    adsList.setLayoutManager(new GridLayoutManager(SplashActivity.this, 3));

    fetchAdList();
    setupExitDialog();

    setupNativeAd();

    rateButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          // Opens this app's store page through the market scheme; if no app handles it, the
          // exception is only logged.
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    albumButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Set before the permission check so onRequestPermissionsResult can open the album after a
        // grant.
        pendingAction = 2;
        if (!hasStoragePermissions()) {
          requestStoragePermissions();
        } else {

          // When the interstitial is loaded, the album opens only after the ad is hidden or fails
          // to show; otherwise it opens at once.
          if (startAppAd != null && startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
              @Override
              public void adNotDisplayed(Ad ad) {
                // A failed display takes the same path as a closed ad, so the album still opens.
                adHidden(ad);
              }



              @Override
              public void adHidden(Ad ad) {

                Intent intent = new Intent(SplashActivity.this, MyAlbumActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

              }

              @Override
              public void adDisplayed(Ad ad) {


              }

              @Override
              public void adClicked(Ad ad) {


              }
            });
          } else {
            Intent intent = new Intent(SplashActivity.this, MyAlbumActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          }



        }
      }
    });

    galleryButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        pendingAction = 1;
        if (!hasStoragePermissions()) {
          requestStoragePermissions();
        } else {

          if (startAppAd != null && startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
              @Override
              public void adNotDisplayed(Ad ad) {
                // Same fallback as the album button: the picker opens even when the ad can't be
                // shown.
                adHidden(ad);
              }



              @Override
              public void adHidden(Ad ad) {


                Intent intent = new Intent(SplashActivity.this, SelectPictureActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

              }

              @Override
              public void adDisplayed(Ad ad) {


              }

              @Override
              public void adClicked(Ad ad) {


              }
            });
          } else {
            Intent intent = new Intent(SplashActivity.this, SelectPictureActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          }

        }

      }
    });

    // Loaded last, so a tap before the ad is ready navigates without one.
    startAppAd = new StartAppAd(this);
    startAppAd.loadAd(new AdEventListener() {
      @Override
      public void onReceiveAd(Ad ad) {

      }

      @Override
      public void onFailedToReceiveAd(Ad ad) {
      }
    });

  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 7: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {

          // grantResults follows the order of the requested array: index 0 is write, index 1 is
          // read.
          boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

          boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

          if (writeAccepted && readAccepted) {

            // The grant path opens the screen straight away, without the interstitial used when
            // permissions are already held.
            if (pendingAction == 1)
              startActivity(
                  new Intent(this, SelectPictureActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            if (pendingAction == 2)
              startActivity(
                  new Intent(this, MyAlbumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

          } else {
            // A refusal of either permission only shows a toast; pendingAction keeps its value
            // until the next tap overwrites it.
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
          }
        }
        return;
      }

    }
  }

}
