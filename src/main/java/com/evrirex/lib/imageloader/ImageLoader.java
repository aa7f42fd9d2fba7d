package com.evrirex.lib.imageloader;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.evrirex.lib.framework.are.ContextManager;

/**
 * Entry point of the image loader, a thin builder over Glide:
 * {@code ImageLoader.with(context).load(url).placeHolder(res).asCircle().into(imageView)}.
 */
public class ImageLoader {

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context != null ? context : ContextManager.getContext());
    }

    /** Clears Glide's memory cache; must be called on the main thread. */
    public static void clearAllMemoryCaches() {
        Context context = ContextManager.getContext();
        if (context != null && Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /** Clears Glide's disk cache; runs off the main thread. */
    public static void clearDiskCache() {
        final Context context = ContextManager.getContext();
        if (context == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
