/*
 * Supplies two static builders for progress dialogs and a one-time setup of the Universal Image
 * Loader singleton for subclasses. A subclass calls initImageLoaderIfNeeded, which checks the
 * global ImageLoader. Only on first use does it build a configuration with memory and disk caches
 * and pass it to init. Later calls from any activity find the loader already initialized and do
 * nothing.
 */
package com.ellador.photolabmaker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BaseImageActivity extends AppCompatActivity {

    /**
     * Resolves the string resource with the given context and delegates, so both builders return
     * the same kind of dialog.
     */
    public static Dialog createProgressDialogById(Context context, int resId, boolean cancelable) {
        return createProgressDialog(context, context.getString(resId), cancelable);
    }

    /**
     * The dialog is returned without being shown; the caller decides when to call show.
     */
    public static Dialog createProgressDialog(Context context, String title, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(title);
        return progressDialog;
    }

    private void initImageLoader()
    {
        // The disk cache location comes from StorageUtils for this context, and the disk cache
        // built from it has no size cap.
        File cacheDir = StorageUtils.getCacheDirectory(this);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        DisplayImageOptions.Builder displayOptions=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        DisplayImageOptions defaultOptions = displayOptions.build();
        ImageLoaderConfiguration.Builder imageLoaderConfiguration=new ImageLoaderConfiguration.Builder(this);
        
        // Images decoded into memory are limited to 480 by 800 pixels.
        imageLoaderConfiguration.memoryCacheExtraOptions(480, 800);
        imageLoaderConfiguration.defaultDisplayImageOptions(defaultOptions);
        imageLoaderConfiguration.diskCacheExtraOptions(480, 800,
                null);
        // Three loader threads run at priority 3, below the normal thread priority of 5.
        imageLoaderConfiguration.threadPoolSize(3);
        imageLoaderConfiguration.threadPriority(3);
        imageLoaderConfiguration.tasksProcessingOrder(QueueProcessingType.FIFO);
        // Keeps only one decoded size per image URI in the memory cache.
        imageLoaderConfiguration.denyCacheImageMultipleSizesInMemory();
        // The memory cache gets a fifth of the heap limit: with a 256 MB maximum heap that is
        // about 51 MB.
        imageLoaderConfiguration.memoryCache(new LruMemoryCache(maxMemory / 5));
        imageLoaderConfiguration.diskCache(new UnlimitedDiskCache(cacheDir));
        imageLoaderConfiguration.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        imageLoaderConfiguration.imageDownloader(new BaseImageDownloader(this));
        imageLoaderConfiguration.imageDecoder(new BaseImageDecoder(false));
        imageLoaderConfiguration.defaultDisplayImageOptions(DisplayImageOptions
                .createSimple());

        ImageLoaderConfiguration config=imageLoaderConfiguration.build();

        ImageLoader.getInstance().init(config);
    }
    protected void initImageLoaderIfNeeded() {
        if (!ImageLoader.getInstance().isInited())
            initImageLoader();
    }



}
