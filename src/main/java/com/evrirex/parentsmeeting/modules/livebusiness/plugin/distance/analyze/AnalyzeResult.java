/*
 * Bundles one analysed frame with its recognition result: the raw image bytes, their ImageFormat
 * code, a FrameMetadata for the frame, and a result of type T. The bytes are stored as passed in,
 * and a Bitmap is produced only when getBitmap asks for it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.data.FrameMetadata;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils.BitmapUtils;

/***
 * @describe 分析器输出的结果，包含帧图像数据（可按需生成bitmap）和识别结果
 */

public class AnalyzeResult<T> {

    private byte[] imageData;

    private int imageFormat;

    private FrameMetadata frameMetadata;

    private Bitmap bitmap;

    private T result;

    public AnalyzeResult(byte[] imageData, int imageFormat, FrameMetadata frameMetadata, T result) {
        this.imageData = imageData;
        this.imageFormat = imageFormat;
        this.frameMetadata = frameMetadata;
        this.result = result;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public FrameMetadata getFrameMetadata() {
        return frameMetadata;
    }

    /**
     * Only NV21 bytes can be converted; any other format throws before any work is done. The
     * Bitmap is built from imageData and frameMetadata on the first call and cached, so later
     * calls return the same object.
     */
    @Nullable
    public Bitmap getBitmap() {
        if (imageFormat != ImageFormat.NV21) {
            throw new IllegalArgumentException("only support ImageFormat.NV21 for now.");
        }
        if (bitmap == null) {
            bitmap = BitmapUtils.getBitmap(imageData, frameMetadata);
        }
        return bitmap;
    }

    public T getResult() {
        return result;
    }
}
