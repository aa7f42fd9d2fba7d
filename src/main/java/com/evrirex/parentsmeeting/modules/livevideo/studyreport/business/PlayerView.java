package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;

/**
 * Takes a picture of what the room's video shows, for marks, screenshots and study reports. The
 * players here render into the room's views, so the picture is drawn from the activity's content
 * (the video view and what lies over it) and handed to the callback on the main thread, with the
 * online time (seconds) at which it was taken where the picture knows it (RTC), else 0.
 */
public class PlayerView {
    private static final String TAG = "PlayerView";

    /**
     * Converts an I420 (YUV 4:2:0 planar) frame to ARGB pixels.
     *
     * @return width * height ARGB values, or null when the frame is too short
     */
    public static int[] yuvI420toARGB(byte[] yuv, int width, int height) {
        int frameSize = width * height;
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < frameSize * 3 / 2) {
            return null;
        }
        int[] argb = new int[frameSize];
        int uOffset = frameSize;
        int vOffset = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (yuv[j * width + i] & 0xff) - 16;
                int index = (j / 2) * (width / 2) + (i / 2);
                int u = (yuv[uOffset + index] & 0xff) - 128;
                int v = (yuv[vOffset + index] & 0xff) - 128;
                if (y < 0) {
                    y = 0;
                }
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * Takes the picture. Exactly one of rtc and player is normally given; the result comes on the
     * main thread (bitmap null when the activity has no drawable content).
     */
    public void getBitmap(final RtcScreenshot rtc, final PlayerService player, final Activity activity,
                          final OnGetBitmap onGetBitmap) {
        if (onGetBitmap == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A player's picture carries no time of its own (its callers take the frame's time
                // from the player); an RTC picture is of the class as it is now.
                long time = player != null ? 0 : System.currentTimeMillis() / 1000;
                onGetBitmap.onGetBitmap(draw(activity), time);
            }
        });
    }

    private static Bitmap draw(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null || content.getWidth() <= 0 || content.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(bitmap));
            return bitmap;
        } catch (RuntimeException | OutOfMemoryError e) {
            Log.w(TAG, "getBitmap", e);
            return null;
        }
    }

    /** Receives the picture and the time it shows. */
    public static class OnGetBitmap {

        public void onGetBitmap(Bitmap bitmap, long time) {
        }
    }
}
