// Stand-in for ITakePictureCallback: the maker's recording SDK (not served).
package com.garrora.recording.camera;

import android.graphics.Bitmap;

/** Receives a taken picture. */
public interface ITakePictureCallback {
    void onComplete(Bitmap bitmap, int width, int height);
}
