/*
 * Feeds the photo grid of one album, one cell per image. Each cell is the inflated layout itself,
 * reused when the grid recycles it, and Glide loads the image file path into it.
 */
package com.ellador.photolabmaker.picchooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ellador.photolabmaker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

class ImageAdapter extends BaseAdapter {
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

    private final List<ImageInfo> images;
    private final LayoutInflater inflater;
    private final Context context;


    public ImageAdapter(Context context, List<ImageInfo> list) {
        this.images = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Identity hash of the entry, as ImageInfo does not override hashCode.
        return images.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            // The cast below needs the root of imageitem to be an ImageView, since this cell keeps
            // no child views.
            v = inflater.inflate(R.layout.imageitem, null);
        }

        ImageInfo info = images.get(position);

        // Glide drops any earlier request bound to this view, so a recycled cell does not end up
        // showing the previous image.
        Glide.with(context).load(info.path).into((ImageView) v);

        System.out.println("PATH=="+info.path);
        return v;
    }




}
