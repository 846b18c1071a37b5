package com.example.colorbook.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads large images (local files or URLs) into views through Universal Image Loader.
 */
public class AsynImageLoader {

    /** Shows the image at uri in imageView, keeping it in both the memory and the disk cache. */
    public static void showLagreImageAsynWithAllCacheOpen(ImageView imageView, String uri, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initialised on first use with the library defaults, from the application context so no
        // activity is held.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        imageLoader.displayImage(uri, imageView, options, listener);
    }

    /** Drops every cached image, so edited files are read again. */
    public static void clearCache() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Before the first load there are no caches to clear, so nothing is done.
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }
}
