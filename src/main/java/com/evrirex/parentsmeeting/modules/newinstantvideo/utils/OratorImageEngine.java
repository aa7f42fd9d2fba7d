/*
 * Adapts the app's ImageLoader to the picture selector's ImageEngine interface, through one shared
 * instance that holds no state. Previews, folder covers and grid thumbnails all load by URL. The
 * folder and grid versions use CENTER_CROP to fill their views.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads the gallery's thumbnails and previews with the app's image loader: the served picture
 * selector refuses to open without an image engine.
 */
public class OratorImageEngine implements ImageEngine {

    /**
     * Has no fields, so a single eager instance serves every caller.
     */
    private static final OratorImageEngine INSTANCE = new OratorImageEngine();

    public static OratorImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // The long-image view and completion callback go unused. The picture loads into the plain
        // ImageView and the callback is not invoked here.
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).scaleType(ImageView.ScaleType.CENTER_CROP).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).scaleType(ImageView.ScaleType.CENTER_CROP).into(imageView);
    }
}
