// Stand-in for ImageUtilJNI: the maker's AI gesture SDK (not served). Done in Java instead of native code.
package com.garrora.ai.util;

/** Image conversions. */
public final class ImageUtilJNI {
    private ImageUtilJNI() {
    }

    /**
     * Converts an I420 frame (srcH x srcW) to packed BGR of dstH x dstW (nearest-neighbour
     * scaling), written into dst (dstW * dstH * 3 bytes). Returns 0, or -1 on bad sizes.
     */
    public static int Iyuv2bgr(byte[] src, int srcH, int srcW, int dstH, int dstW, int rotate, int flip, byte[] dst) {
        if (src == null || dst == null || srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0
                || src.length < srcW * srcH * 3 / 2 || dst.length < dstW * dstH * 3) {
            return -1;
        }
        int ySize = srcW * srcH;
        int uvW = (srcW + 1) / 2;
        int uvH = (srcH + 1) / 2;
        int uOff = ySize;
        int vOff = ySize + uvW * uvH;
        for (int dy = 0; dy < dstH; dy++) {
            int sy = dy * srcH / dstH;
            for (int dx = 0; dx < dstW; dx++) {
                int sx = dx * srcW / dstW;
                int y = (src[sy * srcW + sx] & 0xff) - 16;
                int u = (src[uOff + (sy / 2) * uvW + sx / 2] & 0xff) - 128;
                int v = (src[vOff + (sy / 2) * uvW + sx / 2] & 0xff) - 128;
                int c = 1192 * Math.max(0, y);
                int r = (c + 1634 * v) >> 10;
                int g = (c - 833 * v - 400 * u) >> 10;
                int b = (c + 2066 * u) >> 10;
                int o = (dy * dstW + dx) * 3;
                dst[o] = (byte) Math.max(0, Math.min(255, b));
                dst[o + 1] = (byte) Math.max(0, Math.min(255, g));
                dst[o + 2] = (byte) Math.max(0, Math.min(255, r));
            }
        }
        return 0;
    }
}
