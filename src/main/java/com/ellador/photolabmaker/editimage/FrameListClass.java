/*
 * Lets the user place a photo inside a frame and hands the combined picture to the editor.
 * onCreate decodes the photo from the "file_path" extra in DecodeFrameTask. When that finishes,
 * the photo is shown and LoadFramesTask decodes every bitmap in the frames asset folder into a
 * horizontal list. Picking an item puts that frame over the photo. The save menu item runs
 * SaveFrameTask, which renders the frame layout, trims transparent borders, stores the bitmap in
 * the static resultBitmap and starts EditImageActivity.
 */
package com.ellador.photolabmaker.editimage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellador.photolabmaker.BaseImageActivity;
import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.multitouch.MultiTouchListener;
import com.ellador.photolabmaker.editimage.view.SquareFrameLayout;
import com.ellador.photolabmaker.editimage.view.imagezoom.ImageViewTouch;
import com.ellador.photolabmaker.editimage.view.imagezoom.ImageViewTouchBase;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import adapter.FrameAdapter;
import utils.BitmapUtils;

public class FrameListClass extends AppCompatActivity {

    RecyclerView recyclerView;
    SquareFrameLayout frameLayout;
    ImageViewTouch imageView;
    private AssetManager assets;
    ArrayList<Bitmap> frames;
    ImageView frameImage;
    private Dialog progressDialog;
    private DecodeFrameTask decodeTask;
    private String filePath;
    // trimmed composition handed over to EditImageActivity
    public static Bitmap resultBitmap;
    FrameAdapter frameAdapter;
    LinearLayout bannerContainer;

    /**
     * A null bitmap, from a failed decode, leaves the view empty. DisplayType NONE keeps the
     * bitmap at its own scale, and the view's touch handling comes from MultiTouchListener.
     */
    private void showFrame(final Bitmap sourceBitmap, boolean fullSize) {

        if (null == sourceBitmap) {
            return;
        }

        System.out.println("PATH==" + filePath);

        imageView.setImageBitmap(sourceBitmap);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        imageView.setOnTouchListener(new MultiTouchListener());

    }

    // Renders the frame layout and crops it to the bounds of its non-transparent pixels
    private Bitmap trimTransparentBorders() {

        // The drawing cache holds the layout as rendered, photo and frame together. The copy is
        // taken before the cache is disabled, because disabling releases it.
        frameLayout.setDrawingCacheEnabled(true);
        Bitmap cloneBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cloneBitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        frameLayout.setDrawingCacheEnabled(false);

        int height = cloneBitmap.getHeight();
        int width = cloneBitmap.getWidth();

        // Each bound starts at the full size and shrinks toward the nearest non-transparent pixel.
        // trimRight and trimBottom are distances from the right and bottom edges, not coordinates.
        int trimLeft = width;
        int trimTop = height;
        int trimRight = trimLeft;
        int trimBottom = trimTop;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (cloneBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x < trimLeft) trimLeft = x;
                    // Example: width 100 and a pixel at x 97 give trimRight 100 - 97 - 1 = 2.
                    if (width - x - 1 < trimRight) trimRight = width - x - 1;
                    if (y < trimTop) trimTop = y;
                    if (height - y - 1 < trimBottom) trimBottom = height - y - 1;
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + trimLeft + " right:" + trimRight + " top:" + trimTop + " bottom:" + trimBottom);

        // The width is the full width minus both margins. With trimLeft 3 and trimRight 2 on width
        // 100, that is 95 columns starting at x 3, ending at x 97.
        return Bitmap.createBitmap(cloneBitmap, trimLeft, trimTop,
                width - trimLeft - trimRight, height - trimTop - trimBottom);

    }

    public void loadFrameAssets() {

        // Called on a background thread from LoadFramesTask. Each file in the frames asset folder
        // is decoded in list order, which becomes the adapter order. An IOException ends the loop
        // and keeps the frames read so far.
        assets = this.getAssets();
        frames = new ArrayList<>();

        try {
            String[] result = assets.list("frames");

            for (int i = 0; i < result.length; i++) {

                InputStream is = assets.open("frames/" + result[i]);

                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                frames.add(bitmap);

            }
        } catch (IOException ignored) {

        }
    }

    public void loadBanner() {

        // The container becomes visible only once an ad arrives; the other callbacks are empty.
        bannerContainer = findViewById(R.id.startBanner);
        Banner startAppBanner = new Banner(FrameListClass.this, new BannerListener() {
            @Override
            public void onReceiveAd(@NonNull View banner) {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(@NonNull View view) {
            }

            @Override
            public void onImpression(@NonNull View view) {

            }

            @Override
            public void onClick(@NonNull View view) {

            }
        });

        LinearLayout.LayoutParams bannerParameters =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        bannerContainer.addView(startAppBanner, bannerParameters);

    }

    public void loadFrame(final String filepath) {


        // A pending decode is cancelled so that only the latest request shows its photo.
        if (decodeTask != null) decodeTask.cancel(true);
        decodeTask = new DecodeFrameTask();
        decodeTask.execute(filepath);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.framelist_class);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recFrame);
        frameLayout = findViewById(R.id.mainFrame);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Shown by DecodeFrameTask and SaveFrameTask. It is dismissed by LoadFramesTask and
        // SaveFrameTask.
        progressDialog = BaseImageActivity.createProgressDialog(this, "Please Wait", false);

        imageView = findViewById(R.id.img_);
        frameImage = findViewById(R.id.miss_iv_frm);

        // Path of the photo to frame. DecodeFrameTask decodes this field directly.
        filePath = getIntent().getStringExtra("file_path");

        //getting screen dimensions
        DisplayMetrics metrics = getResources()
                .getDisplayMetrics();
        int screenWidth = metrics.widthPixels / 2;
        int screenHeight = metrics.heightPixels / 2;

        loadFrame(filePath);


        loadBanner();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.menu_save:
                // A new task runs on each tap. It reads the layout only when it finishes, on the
                // UI thread.
                SaveFrameTask frameTask = new SaveFrameTask();
                frameTask.execute();
                break;

            // The up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }

    public class LoadFramesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            loadFrameAssets();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Closes the dialog that DecodeFrameTask opened, so it stays up through both the photo
            // decode and the frame loading.
            progressDialog.dismiss();

            frameAdapter = new FrameAdapter(frames, FrameListClass.this, new FrameAdapter.OnFrameClickListener() {
                @Override
                public void onFrameClick(int position) {

                    frameImage.setImageBitmap(frames.get(position));

                }
            });

            recyclerView.setAdapter(frameAdapter);

            // The first frame is shown by default, which requires at least one decoded frame in
            // the list.
            frameImage.setImageBitmap(frames.get(0));

        }
    }

    public class SaveFrameTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // No background work; the task only orders the dialog, the trim and the launch.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Read by EditImageActivity in onCreate. The trim reads the view's drawing cache, so it
            // runs here on the UI thread, before the editor is started.
            resultBitmap = trimTransparentBorders();

            progressDialog.dismiss();

            Intent editIntent = new Intent(FrameListClass.this, EditImageActivity.class);
            editIntent.putExtra("force_portrait", false);
            // If an editor is already on the back stack, the activities above it are removed.
            editIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(editIntent);

        }
    }

    private final class DecodeFrameTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // The photo is shown before the frames load; the progress dialog stays up until
            // LoadFramesTask finishes.
            showFrame(bitmap, false);
            LoadFramesTask task = new LoadFramesTask();
            task.execute();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decodes the filePath field rather than params[0]; here both hold the same path.
            return BitmapUtils.loadBitmap(filePath);
        }
    }

}
