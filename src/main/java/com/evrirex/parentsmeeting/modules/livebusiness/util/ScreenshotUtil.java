/*
 * Writes bitmaps as JPEG files, named player_ followed by the current milliseconds, into a
 * "parentsmeeting/save" folder under the app's external files directory, creating the folder if
 * needed, and returns the file's absolute path. saveBitmapAndCut first crops the image and then
 * scales it down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.image.XesImageUtils;

import java.io.File;

public class ScreenshotUtil {

    public static String saveBitmap(Bitmap bitmap) {
        File baseFile = new File(BaseApplication.getContext().getExternalFilesDir("parentsmeeting/save")
                .getAbsolutePath());
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        File localFile = new File(baseFile, "player_" + System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, localFile, Bitmap.CompressFormat.JPEG);
        return localFile.getAbsolutePath();
    }

    public static String saveBitmapAndCut(Bitmap bitmap) {
        Bitmap bitmap1 = cutBitmap(bitmap);
        int w = 320;
        // The height keeps the cropped aspect ratio, using integer division. Example: 1280x720 is
        // cut to 960x720, giving h = 320 * 720 / 960 = 240.
        int h = w * bitmap1.getHeight() / bitmap1.getWidth();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(cutBitmap(bitmap), w, h, true);
        File baseFile = new File(BaseApplication.getContext().getExternalFilesDir("parentsmeeting/save")
                .getAbsolutePath());
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        File localFile = new File(baseFile, "player_" + System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(scaledBitmap, localFile, Bitmap.CompressFormat.JPEG);
        return localFile.getAbsolutePath();
    }

    private static Bitmap cutBitmap(Bitmap oldBitmap) {
        // Keeps the left 960/1280 of the width (three quarters) and the full height, starting at
        // the top-left corner.
        return Bitmap.createBitmap(oldBitmap, 0, 0, (int) (oldBitmap.getWidth() * 960f / 1280), oldBitmap.getHeight
                ());
    }
}
