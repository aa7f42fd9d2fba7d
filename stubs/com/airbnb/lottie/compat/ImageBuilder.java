// Stand-in for ImageBuilder: a lottie helper (lottie 3.4.0 is served but lacks this class).
package com.airbnb.lottie.compat;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;

/** Builds the bitmap that replaces an image asset of a lottie composition. */
public interface ImageBuilder {
    Bitmap buildNewBitmap(LottieImageAsset lottieImageAsset);
}
