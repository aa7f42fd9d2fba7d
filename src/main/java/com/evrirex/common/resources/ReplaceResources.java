package com.evrirex.common.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Resources that serve downloaded replacements: a raw ".rep" resource or an image xml naming a
 * file is read from the download directory (see {@link ReplaceStreamer}); every other resource
 * comes from the default resources it wraps.
 */
public class ReplaceResources extends Resources {
    private final Resources mDefault;

    @SuppressWarnings("deprecation")
    public ReplaceResources(Resources defaultResources) {
        super(defaultResources.getAssets(), defaultResources.getDisplayMetrics(), defaultResources.getConfiguration());
        mDefault = defaultResources;
    }

    /** The wrapped resources of the app. */
    public Resources getDefault() {
        return mDefault;
    }

    @Override
    public InputStream openRawResource(int id) throws NotFoundException {
        if (replaced(id)) {
            InputStream stream = ReplaceStreamer.getCompatStream(this, id);
            if (stream != null) {
                return stream;
            }
        }
        return mDefault.openRawResource(id);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        if (replaced(id)) {
            InputStream stream = ReplaceStreamer.getCompatStream(this, id);
            if (stream != null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap != null) {
                        return new BitmapDrawable(mDefault, bitmap);
                    }
                } finally {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return mDefault.getDrawable(id, theme);
    }

    /** Whether the resource names a downloaded replacement. */
    private boolean replaced(int id) {
        try {
            return ReplaceStreamer.getResourcePath(mDefault, id) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
