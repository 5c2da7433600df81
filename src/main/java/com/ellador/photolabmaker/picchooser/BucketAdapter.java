/*
 * Feeds the album grid, one cell per album, each showing a cover thumbnail and the album name. The
 * list passed in is kept by reference, so this adapter reads the same entries as the fragment that
 * built it. getView looks an entry up by position, reuses a recycled cell's stored child views,
 * and hands the cover path to Glide.
 */
package com.ellador.photolabmaker.picchooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellador.photolabmaker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

class BucketAdapter extends BaseAdapter {
    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.resetViewBeforeLoading(true);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.build();
    }

    private final List<BucketInfo> buckets;
    private final LayoutInflater inflater;
    private final Context context;

    public BucketAdapter(Context context, List<BucketInfo> list) {
        this.buckets = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the entry's identity hash, since BucketInfo does not override hashCode, so this ID
        // is not the MediaStore bucket ID.
        return buckets.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        // A null convertView means no recycled cell is available, so one is inflated and its icon
        // and text views are found once and stored as the tag for later reuse.
        if (v == null) {
            v = inflater.inflate(R.layout.bucketitem, null);
            holder = new ViewHolder();
            holder.icon = v.findViewById(R.id.icon);
            holder.text = v.findViewById(R.id.text);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }
        BucketInfo info = buckets.get(position);
        holder.text.setText(info.getBucketName());

        Glide.with(context).load(info.getCoverPath()).into(holder.icon);
        return v;
    }


    private static class ViewHolder {
        private ImageView icon;
        private TextView text;
    }
}
