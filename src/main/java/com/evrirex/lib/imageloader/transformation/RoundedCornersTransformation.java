/*
 * Glide bitmap transformation that copies a picture into a same-sized transparent bitmap with
 * rounded corners. It first paints the whole inset rectangle with all corners rounded, then
 * squares off, by drawing plain rectangles with the same bitmap shader, each corner the CornerType
 * excludes. equals, hashCode and updateDiskCacheKey all depend on radius, margin and corner type,
 * so Glide caches each combination separately.
 */
package com.evrirex.lib.imageloader.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds some or all corners of the picture.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Prefix of the disk cache key and part of the hash code.
     */
    private static final String ID = "com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation";

    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Corner radius in pixels, also the side of each square used to undo a corner.
     */
    private final int radius;
    /**
     * Inset in pixels on every side; the area outside it stays transparent.
     */
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        // A null corner type means every corner is rounded.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the input's size; outWidth and outHeight are not used.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Needed so the cut corners and margin stay transparent instead of opaque.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with the shader at the origin paints each source pixel at its own position, so
        // shapes drawn later show the matching part of the picture.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        float r = radius;
        // For a 100×100 picture with margin 4, the rectangle runs from 4 to 96 on both axes.
        RectF all = new RectF(margin, margin, right, bottom);
        canvas.drawRoundRect(all, r, r, paint);
        // square off the corners that are not to be rounded
        boolean tl = rounds(true, true), tr = rounds(true, false), bl = rounds(false, true), br = rounds(false, false);
        // Refilling the radius-sized square with the picture replaces the rounded corner: with
        // margin 0 and radius 10 the square covers 0..10 on both axes.
        if (!tl) canvas.drawRect(margin, margin, margin + r, margin + r, paint);
        if (!tr) canvas.drawRect(right - r, margin, right, margin + r, paint);
        if (!bl) canvas.drawRect(margin, bottom - r, margin + r, bottom, paint);
        if (!br) canvas.drawRect(right - r, bottom - r, right, bottom, paint);
        return bitmap;
    }

    /**
     * Answers whether the corner selected by top and left should stay rounded; TOP, BOTTOM, LEFT
     * and RIGHT each keep two corners rounded.
     */
    private boolean rounds(boolean top, boolean left) {
        switch (cornerType) {
            case ALL:
                return true;
            case TOP:
                return top;
            case BOTTOM:
                return !top;
            case LEFT:
                return left;
            case RIGHT:
                return !left;
            case TOP_LEFT:
                return top && left;
            case TOP_RIGHT:
                return top && !left;
            case BOTTOM_LEFT:
                return !top && left;
            case BOTTOM_RIGHT:
                return !top && !left;
            default:
                return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) return false;
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 0 and ALL (ordinal 0) give ID.hashCode() + 80000.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The corner type appears by its enum name, so two types never share a key.
        messageDigest.update((ID + "(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")")
                .getBytes(Charset.forName("UTF-8")));
    }
}
