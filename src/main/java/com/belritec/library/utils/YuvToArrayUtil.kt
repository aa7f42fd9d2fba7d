package com.belritec.library.utils

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image

/**
 * Copies a YUV_420_888 Image into one byte array in NV21 order: all Y bytes first, then V and U
 * bytes interleaved.
 */
object YuvToArrayUtil {

    private lateinit var yuvBuffer: ByteArray
    private var pixelCount = -1

    /**
     * Synchronized because every call shares the one yuvBuffer and pixelCount.
     */
    @Synchronized
    fun yuvToArray(image: Image): ByteArray {
        // The buffer is sized from the image's crop and reused while the crop size stays the same.
        // The returned array is overwritten on the next call, so callers must copy it if they need
        // to keep it.
        val cropPixelCount = image.cropRect.width() * image.cropRect.height()
        if (!this::yuvBuffer.isInitialized || cropPixelCount != pixelCount) {
            pixelCount = cropPixelCount
            val bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888)
            // YUV_420_888 is 12 bits per pixel. For a 640x480 crop, that is 307200 * 12 / 8 =
            // 460800 bytes: 307200 for Y and 153600 for V/U.
            yuvBuffer = ByteArray(pixelCount * bitsPerPixel / 8)
        }

        imageToByteArray(image, yuvBuffer)

        return yuvBuffer
    }

    private fun imageToByteArray(image: Image, outputBuffer: ByteArray) {
        assert(image.format == ImageFormat.YUV_420_888)

        val imageCrop = image.cropRect
        val imagePlanes = image.planes

        for (planeIndex in imagePlanes.indices) {
            // Specify the next sequential location to write to in the final output array.
            var outputStride: Int
            var outputOffset: Int

            when (planeIndex) {
                0 -> {
                    outputStride = 1
                    outputOffset = 0
                }
                1 -> {
                    outputStride = 2
                    // For NV21 format, the U plane (index 1) goes to the odd-numbered indices.
                    outputOffset = pixelCount + 1
                }
                2 -> {
                    outputStride = 2
                    // For NV21 format, the V plane (index 2) goes to the even-numbered indices.
                    outputOffset = pixelCount
                }
                // Image contains more than 3 planes, something strange is going on.
                else -> {
                    // Extra planes are skipped.
                    continue
                }
            }

            val plane = imagePlanes[planeIndex]

            val buffer = plane.buffer

            val rowStride = plane.rowStride
            // Distance between adjacent pixels, in bytes.
            val pixelStride = plane.pixelStride

            // Chroma planes are subsampled by 2 in each direction. For example, a crop of
            // (0,0,640,480) becomes (0,0,320,240).
            val planeCrop = if (planeIndex == 0) {
                imageCrop
            } else {
                // Crop image and plane by a factor of 2.
                Rect(
                    imageCrop.left / 2,
                    imageCrop.top / 2,
                    imageCrop.right / 2,
                    imageCrop.bottom / 2
                )
            }

            val planeWidth = planeCrop.width()
            val planeHeight = planeCrop.height()
            // Intermediate buffer used to store the bytes of each row.
            val rowBuffer = ByteArray(plane.rowStride)

            // Size of buffer required to extract a full row for the current plane.
            val rowSize = if (pixelStride == 1 && outputStride == 1) {
                // A 320-wide plane with pixelStride 2 needs (320 - 1) * 2 + 1 = 639 bytes. This
                // never exceeds rowStride, so it fits rowBuffer.
                planeWidth
            } else {
                // Take into account that the stride may include data from pixels other than this
                // particular plane and row, and that could be between pixels and not after every
                // pixel:
                //
                //   |---- Pixel stride ----|                    Row ends here --> |
                //   | Pixel 1 | Other Data | Pixel 2 | Other Data | ... | Pixel N |
                //
                // We need to get (N-1) * (pixel stride bytes) per row + 1 byte for the last pixel
                (planeWidth - 1) * pixelStride + 1
            }

            // Each row starts at (row + top) * rowStride + left * pixelStride, which skips row
            // padding and the cropped-off columns.
            for (rowIndex in 0 until planeHeight) {
                // Move buffer position to the beginning of this row.
                buffer.position(
                    (rowIndex + planeCrop.top) * rowStride + planeCrop.left * pixelStride
                )

                // Only the Y plane with packed pixels takes this path. Chroma planes always write
                // with stride 2.
                if (pixelStride == 1 && outputStride == 1) {
                    // When there is a single stride value for pixel and output, we can just copy
                    // the entire row in a single step.
                    buffer.get(outputBuffer, outputOffset, rowSize)
                    // 每读取一行后，偏移量累加一行的宽度
                    outputOffset += rowSize
                } else {
                    // When either pixel or output have a stride > 1 we must copy pixel by pixel.
                    buffer.get(rowBuffer, 0, rowSize)
                    for (col in 0 until planeWidth) {
                        // col * pixelStride picks this plane's byte and skips other data. Stepping
                        // the output by 2 lets V and U alternate.
                        outputBuffer[outputOffset] = rowBuffer[col * pixelStride]
                        outputOffset += outputStride
                    }
                }
            }
        }
    }
}
