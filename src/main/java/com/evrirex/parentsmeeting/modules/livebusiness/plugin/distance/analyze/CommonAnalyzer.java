/*
 * Converts each CameraX YUV_420_888 frame into an NV21 array, wraps it as an ML Kit InputImage,
 * runs the subclass's detectInImage task and reports the outcome to the listener. One reused
 * buffer moves through a concurrent queue. It is taken out for a frame and put back on any failure
 * or empty result, so while a detection is pending the queue is empty and new frames are skipped.
 * A non-empty result keeps the buffer inside the AnalyzeResult and clears joinQueue, so the next
 * call allocates a fresh buffer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze;

import android.graphics.ImageFormat;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.data.FrameMetadata;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * @describe 公用的分析器
 */

public abstract class CommonAnalyzer<T> implements Analyzer<T> {

    //存储待分析帧NV21数据的缓冲区
    private Queue<byte[]> queue = new ConcurrentLinkedQueue<>();

    //是否加入队列等待过的标识（避免每次都去拿buf，频繁new对象）
    private AtomicBoolean joinQueue = new AtomicBoolean(false);

    @Override
    public void analyze(ImageProxy imageProxy, OnAnalyzeListener<AnalyzeResult<T>> listener) {

        // The buffer holds a full NV21 frame: width*height luma bytes plus half that again for
        // chroma. For example, 640x480 gives 307200 + 76800*2 = 460800 bytes.
        if (!joinQueue.get()) {
            queue.add(new byte[imageProxy.getWidth() * imageProxy.getHeight() + imageProxy.getWidth() * imageProxy.getHeight() / 4 * 2]);
            joinQueue.set(true);
        }
        //没有可用缓冲区时跳过本帧
        if (queue.isEmpty()) {
            return;
        }
        byte[] buf = queue.poll();
        try {
            //将YUV_420_888帧转换为NV21数据
            yuv_420_888toNv21(imageProxy, buf);
            InputImage inputImage = InputImage.fromByteArray(buf, imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees(), ImageFormat.NV21);
            //提交任务
            detectInImage(inputImage).addOnSuccessListener(result -> {
                //结果非空（集合时需有元素）才算识别成功
                if (result != null && (!(result instanceof Collection<?>) || !((Collection<?>) result).isEmpty())) {

                    FrameMetadata frameMetadata = new FrameMetadata(imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees());
                    // The buffer now belongs to the result and is not put back. Clearing the flag
                    // makes the next frame allocate a new one.
                    joinQueue.set(false);

                    listener.onSuccess(new AnalyzeResult<T>(buf, ImageFormat.NV21, frameMetadata, result));
                } else {
                    //结果为空时归还缓冲区
                    queue.add(buf);
                    listener.onFailure(null);
                }
            }).addOnFailureListener(e -> {
                // Putting the buffer back lets later frames be analysed again.
                queue.add(buf);
                listener.onFailure(e);
            });

        } catch (Exception e) {
            // Conversion or task submission failed synchronously. Without returning the buffer,
            // every later frame would find the queue empty and be skipped.
            queue.add(buf);
            listener.onFailure(e);
        }
    }

    /**
     * Writes width*height Y bytes followed by (height/2)*(width/2) VU pairs, so nv21 must be at
     * least 1.5*width*height bytes long.
     */
    private void yuv_420_888toNv21(ImageProxy image, byte[] nv21) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        //每次分析重置原指针
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        // ySize is the byte count from the rewound start and caps the row jumps below, because the
        // last row may lack padding.
        int ySize = yBuffer.remaining();
        int position = 0;
        // 逐行拷贝Y平面，跳过每行末尾的填充字节
        for (int row = 0; row < image.getHeight(); row++) {
            // After a row is copied, the position moves to the next row start. For example, width
            // 640 with rowStride 704 skips 64 padding bytes per row.
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            ((Buffer) yBuffer).position(
                    (int) Math.min(ySize, (long) yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        // 4:2:0 chroma has half the rows and half the columns of luma.
        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        // 内存复用，避免创建对象，影响速度
        byte[] vBufRow = new byte[vRowStride];
        byte[] uBufRow = new byte[uRowStride];
        for (int row = 0; row < chromaHeight; row++) {
            // The read is clamped to the remaining bytes because the final chroma row can be
            // shorter than the row stride.
            vBuffer.get(vBufRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uBufRow, 0, Math.min(uRowStride, uBuffer.remaining()));

            int vBufRowIndex = 0;
            int uBufRowIndex = 0;
            for (int col = 0; col < chromaWidth; col++) {
                // NV21 stores V before U. Stepping by pixelStride takes one sample per pixel, so a
                // stride of 2 reads indices 0, 2, 4 and so on.
                nv21[position++] = vBufRow[vBufRowIndex];
                nv21[position++] = uBufRow[uBufRowIndex];
                vBufRowIndex += vPixelStride;
                uBufRowIndex += uPixelStride;
            }
        }
    }

    /**
     * Subclasses supply the detector. A null result or an empty Collection counts as no detection.
     */
    protected abstract Task<T> detectInImage(InputImage image);

}
