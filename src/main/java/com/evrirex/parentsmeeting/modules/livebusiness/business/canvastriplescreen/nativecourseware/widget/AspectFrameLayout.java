package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.widget.ImageView;

public class AspectFrameLayout {
    public float aspect;
    public Context context;
    public int height;

    public AspectFrameLayout() {
    }

    public AspectFrameLayout(Context context) {
        this.context = context;
    }

    public Object addView(ImageView imageView, LayoutParams layoutParams) {
        return null;
    }

    public int getHeight() {
        return height;
    }

    public void requestLayout() {
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
    }


    public static class LayoutParams {
    }
}
