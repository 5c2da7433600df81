package com.ellador.photolabmaker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import decoding.BaseImageDecoder;
import diskcache.UnlimitedDiskCache;
import downloading.BaseImageDownloader;
import filenaming.HashFileNameGenerator;
import imageloader.DisplayImageOptions;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfiguration;
import loadqueue.QueueProcessingType;
import memorycache.LruMemoryCache;
import storage.StorageUtils;

import java.io.File;

public class BaseImageActivity extends AppCompatActivity {

    /**
     * The resource id is resolved through the context; the dialog is returned without being shown.
     */
    public static Dialog createProgressDialogById(Context context, int resId, boolean cancelable) {
        return createProgressDialog(context, context.getString(resId), cancelable);
    }

    public static Dialog createProgressDialog(Context context, String title, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(title);
        return progressDialog;
    }

    /**
     * Configures the shared ImageLoader: images are limited to 480×800, there are 3 loader
     * threads, and tasks run in FIFO order.
     */
    private void initImageLoader()
    {
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // maxMemory is in bytes, and the cast assumes it fits in an int. For example, 256 MB is
        // 268435456 bytes, so the memory cache below gets 53687091 bytes, one fifth of it.
        int memoryClass = (int) Runtime.getRuntime().maxMemory();
        DisplayImageOptions.DisplayOptionsBuilder displayOptions=new DisplayImageOptions.DisplayOptionsBuilder().cacheInMemory(true).cacheOnDisk(true);
        DisplayImageOptions defaultOptions = displayOptions.build();
        ImageLoaderConfiguration.ImageLoaderConfigBuilder imageLoaderConfiguration=new ImageLoaderConfiguration.ImageLoaderConfigBuilder(this);
        
        imageLoaderConfiguration.maxImageSize(480, 800);
        imageLoaderConfiguration.defaultDisplayImageOptions(defaultOptions);
        imageLoaderConfiguration.memoryCacheExtraOptions(480, 800,
                null);
        imageLoaderConfiguration.threadPoolSize(3);
        imageLoaderConfiguration.threadPriority(3);
        imageLoaderConfiguration.tasksProcessingOrder(QueueProcessingType.FIFO);
        // Keeps only one decoded size of each image in memory.
        imageLoaderConfiguration.denyCacheImageMultipleSizesInMemory();
        imageLoaderConfiguration.memoryCache(new LruMemoryCache(memoryClass / 5));
        imageLoaderConfiguration.diskCache(new UnlimitedDiskCache(cacheDir));
        imageLoaderConfiguration.diskCacheFileNameGenerator(new HashFileNameGenerator());
        imageLoaderConfiguration.imageDownloader(new BaseImageDownloader(this));
        imageLoaderConfiguration.imageDecoder(new BaseImageDecoder(false));
        imageLoaderConfiguration.defaultDisplayImageOptions(DisplayImageOptions
                .createDefault());

        ImageLoaderConfiguration config=imageLoaderConfiguration.build();

        ImageLoader.getInstance().init(config);
    }
    /**
     * Runs the setup only once per process; later calls see isInited and return.
     */
    protected void initImageLoaderIfNeeded() {
        if (!ImageLoader.getInstance().isInited())
            initImageLoader();
    }



}
