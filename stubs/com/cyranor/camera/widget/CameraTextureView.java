// Stand-in for CameraTextureView: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The TextureView the camera preview is drawn on. */
public class CameraTextureView extends TextureView {
    private boolean hasGesture = true;

    public CameraTextureView(Context context) {
        super(context);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasGesture(boolean hasGesture) {
        this.hasGesture = hasGesture;
    }

    public boolean hasGesture() {
        return hasGesture;
    }
}
