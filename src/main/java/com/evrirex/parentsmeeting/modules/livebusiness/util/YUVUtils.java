package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class YUVUtils {
	
	/**
	 * width and height must fit inside scaled. The result holds width*height luma bytes plus a
	 * quarter of that each for U and V, e.g. 4x2 gives 8+2+2=12 bytes. scaled is recycled here.
	 */
	public static byte[] bitmapToI420(int width, int height, Bitmap scaled) {
		int[] argb = new int[width * height];
		scaled.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] i420 = new byte[width * height * 3 / 2];
		encodeI420(i420, argb, width, height);
		scaled.recycle();
		return i420;
	}
	
	public static void encodeI420(byte[] yuv420sp, int[] argb, int width, int height) {
		final int frameSize = width * height;

		int yIndex = 0;
		int uIndex = frameSize;
		int vIndex = frameSize * 5 / 4;

		int a, R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				a = (argb[index] & 0xff000000) >> 24; // a is not used obviously
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff);

				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// I420 has a plane of Y followed by a U plane and a V plane,
				// each sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				// Chroma takes the top-left pixel of each 2x2 block without averaging. White
				// (255,255,255) gives Y=235 and U=V=128.
				if (j % 2 == 0 && i % 2 == 0) {
					yuv420sp[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
					yuv420sp[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
				}

				index++;
			}
		}
	}

	public static Bitmap decodeThumbBitmapForFile(Resources res, int resId, int width, int height, int rotate) {
		Bitmap thumb = BitmapFactory.decodeResource(res, resId);
		return resizeImage(thumb, width, height, rotate);
	}

	public static Bitmap resizeImage(Bitmap origin, int newWidth, int newHeight, int rotate) {
		int originWidth = origin.getWidth();
		int originHeight = origin.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float) newWidth / originWidth;
		float scaleHeight = (float) newHeight / originHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		// Rotation is applied after scaling, and createBitmap shifts the result to fit, so 90
		// degrees swaps the output width and height. origin is not recycled.
		matrix.postRotate(rotate);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
		return newBM;
	}
}
