/*
 * Shows the image files saved in a folder named after the app on external storage as a two-column
 * grid, with an empty-state box when none are found. onCreate loads the paths once, hands the list
 * to PhotoAlbumAdapter, and wires tap and long-press callbacks that look up the path in imagePaths
 * by adapter position. A tap opens LastActivityClass with that path. A long press asks before
 * deleting the file, then removes the path from imagePaths, toggles the two boxes and calls
 * refresh on the adapter. A banner ad is added at the bottom and shown only when it loads.
 */
package com.ellador.photolabmaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellador.photolabmaker.editimage.LastActivityClass;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;

import java.io.File;
import java.util.ArrayList;

import adapters.PhotoAlbumAdapter;

public class MyAlbumActivity extends AppCompatActivity {

    RecyclerView albumRecycler;

    /**
     * Exactly one of these is visible: emptyBox when imagePaths is empty, contentBox otherwise.
     */
    LinearLayout emptyBox,contentBox;

    /**
     * Click callbacks read this list by adapter position, so every removal here is followed by an
     * adapter refresh.
     */
    ArrayList<String> imagePaths;

    PhotoAlbumAdapter albumAdapter;

    LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_album_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        albumRecycler = findViewById(R.id.rcAlbum);
        emptyBox = findViewById(R.id.linBox);
        contentBox = findViewById(R.id.linTop);

        imagePaths = loadImagePaths();
        if(imagePaths.size()>0)
        {
            contentBox.setVisibility(View.VISIBLE);
            emptyBox.setVisibility(View.GONE);
        }
        else
        {
            contentBox.setVisibility(View.GONE);
            emptyBox.setVisibility(View.VISIBLE);
        }

        // Two columns per row.
        albumRecycler.setLayoutManager(new GridLayoutManager(MyAlbumActivity.this,2));

        albumAdapter = new PhotoAlbumAdapter(MyAlbumActivity.this, imagePaths, new PhotoAlbumAdapter.AlbumItemListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(MyAlbumActivity.this,LastActivityClass.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The chosen file path travels under the key extra_output.
                intent.putExtra("extra_output",imagePaths.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {
                confirmDeletePhoto(imagePaths.get(position));

            }

        });

        albumRecycler.setAdapter(albumAdapter);

       loadBannerAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans only the top level of the folder; subfolders are logged and skipped. When the folder
     * is missing or unreadable, listFiles returns null and the result is an empty list. The order
     * is whatever listFiles returns, which is unspecified.
     */
    public ArrayList<String> loadImagePaths()
    {
        ArrayList<String> imageList = new ArrayList<String>();
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
        File[] files = f.listFiles();
        if (files != null)
        {

            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    System.out.println("File " + files[i].getName());

                    // Matches the extension anywhere in the name and with case, and needs more
                    // than 1024 bytes. A 2 KB photo.jpg is kept, while photo.JPG and a 1024-byte
                    // x.png are not, and a.png.bak is kept.
                    if ((files[i].getName().contains(".jpg")||files[i].getName().contains(".jpeg")||files[i].getName().contains(".png")||files[i].getName().contains(".gif")) && (files[i].length() > 1024))
                    {
                        String path = files[i].getPath();
                        imageList.add(path);
                    }

                }
                else if (files[i].isDirectory())
                {
                    System.out.println("Directory " + files[i].getName());
                }
            }
        }
        return imageList;
    }

    public void confirmDeletePhoto(final String path)
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyAlbumActivity.this);
        alertDialog.setMessage("Are you sure to delete ?");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A path that is already gone from disk leaves both the list and the screen
                // unchanged.
                if (new File(path).exists())
                {
                    // Removes the first entry equal to the path string.
                    imagePaths.remove(path);
                    new File(path).delete();
                    // Asks the media scanner to recheck the path so the media store drops the
                    // deleted file.
                    MediaScannerConnection.scanFile(MyAlbumActivity.this, new String[] {path}, null, null);
                    if(imagePaths.size()>0)
                    {
                        contentBox.setVisibility(View.VISIBLE);
                        emptyBox.setVisibility(View.GONE);
                    }
                    else
                    {
                        contentBox.setVisibility(View.GONE);
                        emptyBox.setVisibility(View.VISIBLE);
                    }
                    albumAdapter.refresh();

                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.create().show();

    }

    public void loadBannerAd()
    {
        // onReceiveAd is the only place that changes this container's visibility.
        bannerContainer=findViewById(R.id.startBanner);

        Banner startAppBanner = new Banner(MyAlbumActivity.this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                    bannerContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // A failed load is left as it is, so the container stays hidden.
            }

            @Override
            public void onClick(View view) {


            }

            @Override
            public void onImpression(View view) {

            }
        });

        // Add the banner to your view hierarchy

        LinearLayout.LayoutParams bannerParameters =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        bannerContainer.addView(startAppBanner, bannerParameters);

    }

}
