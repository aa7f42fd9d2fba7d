package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

/**
 * The four edges of the crop window. Each holds its coordinate (x for LEFT/RIGHT, y for
 * TOP/BOTTOM, in view pixels); the window is the rectangle they enclose.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** The smallest width or height (px) the crop window may shrink to. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float mCoordinate;

    public float getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    /** Moves the edge by the distance (positive: right or down). */
    public void offset(float distance) {
        mCoordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }

    /**
     * Moves the edge to the finger at (x, y), snapping to the image border when within the snap
     * margin and keeping the window at least {@link #MIN_CROP_LENGTH_PX} long. The aspect ratio is
     * not used here; the other edge of the pair is adjusted to it afterwards.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float imageSnapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                mCoordinate = snap(x, imageRect.left, imageSnapRadius);
                mCoordinate = Math.max(imageRect.left, Math.min(mCoordinate, RIGHT.getCoordinate() - MIN_CROP_LENGTH_PX));
                break;
            case TOP:
                mCoordinate = snap(y, imageRect.top, imageSnapRadius);
                mCoordinate = Math.max(imageRect.top, Math.min(mCoordinate, BOTTOM.getCoordinate() - MIN_CROP_LENGTH_PX));
                break;
            case RIGHT:
                mCoordinate = snap(x, imageRect.right, imageSnapRadius);
                mCoordinate = Math.min(imageRect.right, Math.max(mCoordinate, LEFT.getCoordinate() + MIN_CROP_LENGTH_PX));
                break;
            case BOTTOM:
            default:
                mCoordinate = snap(y, imageRect.bottom, imageSnapRadius);
                mCoordinate = Math.min(imageRect.bottom, Math.max(mCoordinate, TOP.getCoordinate() + MIN_CROP_LENGTH_PX));
                break;
        }
    }

    /**
     * Places the edge so that the window has the aspect ratio (width / height), keeping the
     * opposite edge where it is.
     */
    public void adjustCoordinate(float aspectRatio) {
        if (aspectRatio <= 0) {
            return;
        }
        switch (this) {
            case LEFT:
                mCoordinate = RIGHT.getCoordinate() - getHeight() * aspectRatio;
                break;
            case TOP:
                mCoordinate = BOTTOM.getCoordinate() - getWidth() / aspectRatio;
                break;
            case RIGHT:
                mCoordinate = LEFT.getCoordinate() + getHeight() * aspectRatio;
                break;
            case BOTTOM:
            default:
                mCoordinate = TOP.getCoordinate() + getWidth() / aspectRatio;
                break;
        }
    }

    /** True when the edge lies outside the image, or closer to its border than the margin. */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return mCoordinate - rect.left < margin;
            case TOP:
                return mCoordinate - rect.top < margin;
            case RIGHT:
                return rect.right - mCoordinate < margin;
            case BOTTOM:
            default:
                return rect.bottom - mCoordinate < margin;
        }
    }

    /**
     * Moves the edge onto the matching border of the rectangle and returns the distance it moved
     * (new coordinate minus old), so that the opposite edge can follow.
     */
    public float snapToRect(Rect imageRect) {
        final float old = mCoordinate;
        switch (this) {
            case LEFT:
                mCoordinate = imageRect.left;
                break;
            case TOP:
                mCoordinate = imageRect.top;
                break;
            case RIGHT:
                mCoordinate = imageRect.right;
                break;
            case BOTTOM:
            default:
                mCoordinate = imageRect.bottom;
                break;
        }
        return mCoordinate - old;
    }

    private static float snap(float value, float border, float radius) {
        return Math.abs(value - border) < radius ? border : value;
    }
}
