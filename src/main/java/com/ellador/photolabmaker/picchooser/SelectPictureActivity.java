/*
 * Hosts the picture chooser. It starts with the album grid, swaps in one album's photo grid when
 * an album is tapped, and opens the frame editor when a photo is tapped. Both fragments call back
 * into it through package-private methods, and each fragment goes into the content frame.
 */
package com.ellador.photolabmaker.picchooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ellador.photolabmaker.BaseImageActivity;
import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.FrameListClass;

public class SelectPictureActivity extends BaseImageActivity {

    FrameLayout contentFrame;

    private void launchEditor(String location, String dateTaken, long filesize) {
        // Only the path is passed on, under the file_path extra.
        Intent intent = new Intent(this, FrameListClass.class);
        intent.putExtra("file_path", location);
        startActivity(intent);
    }

    void onImageSelected(String location, String dateTaken, long filesize) {
        launchEditor(location, dateTaken, filesize);
    }

    void showBucket(long bucketId) {
        // ImageListFragment takes the bucket from the "bucket" argument, which also survives a
        // restored fragment, and sets this static field from it.
        BucketSelection.selectedBucketId = bucketId;
        Bundle args = new Bundle();
        args.putLong("bucket", bucketId);
        ImageListFragment galleryFragment = new ImageListFragment();
        galleryFragment.setArguments(args);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(contentFrame.getId(), galleryFragment);
        // Adding to the back stack makes Back return to the album grid instead of closing the
        // activity.
        tx.addToBackStack(null);
        tx.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageLoaderIfNeeded();
        // The result stays canceled, since picking a photo starts the editor rather than returning
        // a result.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.select_picture);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contentFrame = findViewById(R.id.content);
        // This first fragment is not put on the back stack, so Back from the album grid finishes
        // the activity.
        BucketListFragment galleryFragment = new BucketListFragment();
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(contentFrame.getId(), galleryFragment);
        tx.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
