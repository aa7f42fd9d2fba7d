/*
 * Keeps two lists of surface targets, RTC and RTMP, each entry being one part of a stream's frame
 * to paint on one surface. The start and stop methods add and remove entries, and javaChangeRtmp
 * records a surface's new size. These methods synchronize on this object, the same lock that
 * guards both lists. Each camera frame follows one path: it is checked, the RTC list is copied
 * under the lock, the frame is turned into a reused ARGB bitmap, and that bitmap is cropped and
 * scaled onto each target in the copy outside the lock.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a part of a video stream onto surfaces. A surface is registered with the stream id and
 * the part to show as fractions of the frame (left, top, right, bottom in 0..1), optionally
 * mirrored; every frame handed in is cropped to each registered part, scaled to the surface and
 * drawn on it.
 */
public class RtcCutVideo {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile RtcCutVideo sInstance;

    private final List<Target> rtcTargets = new ArrayList<>();
    private final List<Target> rtmpTargets = new ArrayList<>();
    /**
     * Scratch buffers reused across frames, resized only when the frame size changes; toBitmap
     * fills them under the lock.
     */
    private int[] argb;
    private Bitmap frameBitmap;

    public static RtcCutVideo getInstance() {
        if (sInstance == null) {
            synchronized (RtcCutVideo.class) {
                if (sInstance == null) {
                    sInstance = new RtcCutVideo();
                }
            }
        }
        return sInstance;
    }

    private static final class Target {
        final Surface surface;
        final float left, top, right, bottom;
        final long id;
        final boolean mirror;
        /**
         * Zero until javaChangeRtmp reports a size; draw then uses the canvas size instead.
         */
        int width, height;

        Target(Surface surface, float left, float top, float right, float bottom, long id, boolean mirror) {
            this.surface = surface;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.id = id;
            this.mirror = mirror;
        }
    }

    /** Starts drawing the given part of the RTC stream {@code id} on the surface. */
    public void javastart(Surface surface, float left, float top, float right, float bottom, long id, int isMirror) {
        // Any nonzero isMirror turns mirroring on.
        add(rtcTargets, surface, left, top, right, bottom, id, isMirror != 0);
    }

    public void javastart(SurfaceHolder holder, float left, float top, float right, float bottom, long id, int isMirror) {
        if (holder != null) {
            javastart(holder.getSurface(), left, top, right, bottom, id, isMirror);
        }
    }

    /** Starts drawing the given part of the pulled (RTMP) stream {@code id} on the surface. */
    public void javaStartRtmp(Surface surface, float left, float top, float right, float bottom, long id, int isMirror) {
        add(rtmpTargets, surface, left, top, right, bottom, id, isMirror != 0);
    }

    /** The surface was resized to width x height. */
    public void javaChangeRtmp(Surface surface, long id, int width, int height) {
        // A surface and id may be registered in either list, so matching entries in both are
        // resized.
        synchronized (this) {
            for (Target t : rtcTargets) {
                if (t.surface == surface && t.id == id) {
                    t.width = width;
                    t.height = height;
                }
            }
            for (Target t : rtmpTargets) {
                if (t.surface == surface && t.id == id) {
                    t.width = width;
                    t.height = height;
                }
            }
        }
    }

    public void javastop(Surface surface, long id) {
        remove(rtcTargets, surface, id);
    }

    public void javastop(SurfaceHolder holder, long id) {
        if (holder != null) {
            javastop(holder.getSurface(), id);
        }
    }

    public void javaStopRtmp(Surface surface, long id) {
        remove(rtmpTargets, surface, id);
    }

    private synchronized void add(List<Target> list, Surface surface, float left, float top, float right,
                                  float bottom, long id, boolean mirror) {
        if (surface == null) {
            return;
        }
        // Removing first keeps at most one target per surface and id in a list, so a repeated
        // start replaces the crop and mirror setting and resets the size to 0.
        remove(list, surface, id);
        list.add(new Target(surface, left, top, right, bottom, id, mirror));
    }

    private synchronized void remove(List<Target> list, Surface surface, long id) {
        // Walking backwards lets list.remove(i) run without shifting entries not yet checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            Target t = list.get(i);
            if (t.surface == surface && t.id == id) {
                list.remove(i);
            }
        }
    }

    /** A frame captured by the local camera: drawn on every RTC target. */
    public void javadidCapturedVideoData(RTCVideoData data) {
        if (data == null || data.yuvBuffer == null || data.width <= 0 || data.height <= 0) {
            return;
        }
        List<Target> targets;
        synchronized (this) {
            if (rtcTargets.isEmpty()) {
                return;
            }
            // Drawing works on a snapshot, so the slow surface locks run without holding this
            // object's lock, and a concurrent stop cannot disturb the loop.
            targets = new ArrayList<>(rtcTargets);
        }
        Bitmap frame = toBitmap(data);
        for (Target t : targets) {
            draw(t, frame);
        }
    }

    private synchronized Bitmap toBitmap(RTCVideoData data) {
        int w = data.width;
        int h = data.height;
        // A stride of 0 or less is taken as tightly packed rows, equal to the width.
        int stride = data.yStride > 0 ? data.yStride : w;
        if (argb == null || argb.length != w * h) {
            argb = new int[w * h];
        }
        byte[] yuv = data.yuvBuffer;
        int ySize = stride * h;
        int cStride = stride / 2;
        int uOff = ySize;
        // I420 layout: Y plane, then U, then V, each chroma row stride/2 wide. For 640x480 at
        // stride 640 this gives uOff = 307200 and vOff = 307200 + 320*240 = 384000.
        int vOff = ySize + cStride * ((h + 1) / 2);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int yIdx = j * stride + i;
                // Each chroma sample covers a 2x2 block of luma pixels.
                int cIdx = (j / 2) * cStride + (i / 2);
                // Indexes past the end of a short buffer read as 0 instead of throwing.
                int y = yIdx < yuv.length ? (yuv[yIdx] & 0xff) : 0;
                int u = uOff + cIdx < yuv.length ? (yuv[uOff + cIdx] & 0xff) - 128 : 0;
                int v = vOff + cIdx < yuv.length ? (yuv[vOff + cIdx] & 0xff) - 128 : 0;
                // These are the full-range BT.601 YCbCr-to-RGB factors. For example y=128 with
                // u=v=0 gives gray 128, while y=255 with v=127 gives r=433, which clamps to 255.
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        if (frameBitmap == null || frameBitmap.getWidth() != w || frameBitmap.getHeight() != h) {
            frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        frameBitmap.setPixels(argb, 0, w, 0, 0, w, h);
        return frameBitmap;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    private void draw(Target t, Bitmap frame) {
        if (!t.surface.isValid()) {
            return;
        }
        // Fractions become pixels by truncation. On a 640x480 frame, parts 0.5, 0, 1, 0.5 give the
        // source rect (320, 0, 640, 240).
        Rect src = new Rect((int) (t.left * frame.getWidth()), (int) (t.top * frame.getHeight()),
                (int) (t.right * frame.getWidth()), (int) (t.bottom * frame.getHeight()));
        // An empty or inverted part (right <= left or bottom <= top) draws nothing.
        if (src.width() <= 0 || src.height() <= 0) {
            return;
        }
        Canvas canvas = null;
        try {
            // A null dirty rect locks the whole surface, so each frame repaints all of it.
            canvas = t.surface.lockCanvas(null);
            int cw = t.width > 0 ? t.width : canvas.getWidth();
            int ch = t.height > 0 ? t.height : canvas.getHeight();
            canvas.save();
            if (t.mirror) {
                Matrix m = new Matrix();
                // Flips x about the target's center: x becomes cw - x.
                m.setScale(-1, 1, cw / 2f, 0);
                canvas.concat(m);
            }
            // The part is stretched to fill cw x ch, so its aspect ratio is not kept.
            canvas.drawBitmap(frame, src, new Rect(0, 0, cw, ch), null);
            canvas.restore();
        } catch (RuntimeException e) {
            // The surface went away between the check and the draw.
        } finally {
            // Unlocking only after a successful lock; the inner catch keeps a surface released
            // meanwhile from throwing out of draw.
            if (canvas != null) {
                try {
                    t.surface.unlockCanvasAndPost(canvas);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
