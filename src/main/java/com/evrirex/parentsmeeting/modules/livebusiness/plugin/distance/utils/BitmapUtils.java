/*
 * Turns a raw NV21 camera frame into an upright Bitmap by way of a JPEG encode and decode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.data.FrameMetadata;

import java.io.ByteArrayOutputStream;

/**
 * BitmapUtils
 */
public class BitmapUtils {

    /** An NV21 frame as an upright bitmap (turned by the frame's rotation), or null. */
    public static Bitmap getBitmap(byte[] nv21, FrameMetadata metadata) {
        if (nv21 == null || metadata == null) {
            return null;
        }
        // Null strides let YuvImage use tight rows, so the buffer needs width*height*3/2 bytes,
        // e.g. 460800 for 640x480.
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100 is lossy, so the bitmap is close to the frame but not an exact copy.
        image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A failed decode gives null, and a zero rotation skips making a second bitmap.
        if (bitmap == null || metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(metadata.getRotation());
        // A rotation of 90 or 270 swaps the sides, e.g. 640x480 becomes 480x640; filter true
        // smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
