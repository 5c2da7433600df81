package com.ellador.photolabmaker.picchooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ellador.photolabmaker.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This fragment handles the Bucket-Selection, which is the grid with all image buckets.
 * The user selects a bucket from the grid. 
 * 
 */
public class BucketListFragment  extends Fragment {
	private final List<BucketInfo> buckets = new ArrayList<BucketInfo>();
	
    /**
     * {@inheritDoc}
     */
    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.gallery, null);
		
		// Buckets are queried only once per fragment instance; a recreated view reuses the list
		// already filled.
		if (buckets.size() == 0) {
			buckets.addAll(queryBuckets());
		}
		
		// With no buckets, including after a failed query, a toast is shown and the host activity
		// is closed.
		if (buckets.isEmpty()) {
	        Toast toast = Toast.makeText(getActivity(), R.string.no_images, Toast.LENGTH_SHORT);
	        toast.show();
	        getActivity().finish();
		} else {
			GridView gridview = v.findViewById(R.id.grid);
			gridview.setAdapter(new BucketAdapter(getActivity(), buckets));
			// The host must be SelectPictureActivity, or the cast fails when a bucket is clicked.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Switch to gallery-View
					((SelectPictureActivity)getActivity()).showBucket(buckets.get(position).getBucketId());
				}
			});
		}
		
		return v;
	}
	
	/**
	 * @return List with all image buckets
	 */
	
	public List<BucketInfo> queryBuckets() {
		// One entry is built per bucket ID, in the order of its first row in the name-sorted rows,
		// so IDs 5,7,5 give two buckets. The cover is the file path of that first row.
		List<BucketInfo> buckets_ = new ArrayList<BucketInfo>();
		try {

			Cursor cur = getActivity().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			if (cur != null) {
				if (cur.getCount() > 0) {
					Set<Long> seen = new HashSet<Long>();
					while (cur.moveToNext()) {
						if (seen.add(cur.getLong(0))) {
							BucketInfo bucket = new BucketInfo();
							bucket.setBucketId(cur.getLong(0));
							bucket.setBucketName(cur.getString(1));
							bucket.setCoverPath(cur.getString(2));

							buckets_.add(bucket);
						}
					}
				}
				cur.close();
			} 
		} catch (Exception e) {
			// Any query failure is only logged, and the buckets gathered so far are returned.
			e.printStackTrace();
		}
		return buckets_;
	}
}
