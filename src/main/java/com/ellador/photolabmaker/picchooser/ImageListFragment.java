/*
 * Builds the photo grid for one album. It reads the bucket ID from the fragment arguments, queries
 * MediaStore for that bucket's images, copies every row into a list and shows it through
 * ImageAdapter. A tap hands the chosen image's path, date taken and size to the host, which must
 * be a SelectPictureActivity because of the cast.
 */
package com.ellador.photolabmaker.picchooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ellador.photolabmaker.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.gallery, null);
        // getArguments must not be null here; showBucket supplies the bucket argument before this
        // fragment is shown.
        BucketSelection.selectedBucketId = getArguments().getLong("bucket");

        // Filters on the bucket passed as the "bucket" argument, newest modified first. The
        // column order here fixes the indexes read below.
        final Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[] {String.valueOf(BucketSelection.selectedBucketId)},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // Capacity is preset to the row count, or zero when the query returned no cursor.
        final List<ImageInfo> images = new ArrayList<ImageInfo>(cursor != null ? cursor.getCount() : 0);

        System.out.println("BUCK=="+String.valueOf(BucketSelection.selectedBucketId));


        if (cursor!=null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The constructor takes name, path, date taken, size, so column 1 is passed
                    // before column 0; DATE_TAKEN is read as text.
                    images.add(new ImageInfo(cursor.getString(1), cursor.getString(0), cursor.getString(2), cursor.getLong(3)));
                    cursor.moveToNext();
                }
            }
            // The cursor is closed once all rows are copied; the grid and the click handler use
            // only the list.
            cursor.close();
        }

        final GridView gridview = v.findViewById(R.id.grid);
        gridview.setAdapter(new ImageAdapter(getActivity(), images));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Switch to editor
                ((SelectPictureActivity)getActivity()).onImageSelected(images.get(position).path, images.get(position).dateTaken, images.get(position).size);
            }
        });
        return v;
    }
}
