package com.evrirex.parentsmeeting.widget.blurpopupwindow;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: the image is shrunk, box-blurred three times horizontally and
 * vertically (close to a Gaussian blur), and scaled back to its size.
 */
public final class FastBlur {
    /** The image is shrunk by this factor before blurring. */
    private static final int DOWN_SCALE = 4;

    private FastBlur() {
    }

    /**
     * @param source the bitmap to blur (left unchanged)
     * @param radius blur radius in pixels of the shrunken image; below 1 returns a copy
     * @return a new blurred bitmap of the source's size, or null for a null or recycled source
     */
    public static Bitmap fastBlur(Bitmap source, float radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / DOWN_SCALE);
        int h = Math.max(1, source.getHeight() / DOWN_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        if (small == source) {
            small = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        int r = Math.round(radius);
        if (r >= 1) {
            int[] pix = new int[w * h];
            small.getPixels(pix, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pix, tmp, w, h, r, true);
                boxBlur(tmp, pix, w, h, r, false);
            }
            if (!small.isMutable()) {
                small = small.copy(Bitmap.Config.ARGB_8888, true);
            }
            small.setPixels(pix, 0, w, 0, 0, w, h);
        }
        Bitmap out = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (out != small) {
            small.recycle();
        }
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int k = Math.min(len - 1, Math.max(0, i));
                int c = src[index(line, k, w, horizontal)];
                sa += (c >>> 24);
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = ((sa / count) << 24) | ((sr / count) << 16)
                        | ((sg / count) << 8) | (sb / count);
                int out = src[index(line, Math.max(0, i - r), w, horizontal)];
                int in = src[index(line, Math.min(len - 1, i + r + 1), w, horizontal)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }
}
