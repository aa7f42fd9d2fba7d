package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.DefaultOnImageEventListener;

public class SubsamplingScaleImageView2 {
    public Object ImageSource;
    public int SHeight;
    public int SWidth;
    public AttributeSet attributeSet;
    public Context context;
    public Object image;
    public int measuredHeight;
    public int measuredWidth;
    public int minimumScaleType;
    public DefaultOnImageEventListener onImageEventListener;
    public boolean panEnabled;
    public boolean quickScaleEnabled;
    public boolean ready;
    public float translationY;
    public boolean zoomEnabled;

    public SubsamplingScaleImageView2() {
    }

    public SubsamplingScaleImageView2(Context context, AttributeSet attributeSet) {
        this.context = context;
        this.attributeSet = attributeSet;
    }

    public SubsamplingScaleImageView2(Context context) {
        this.context = context;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getSHeight() {
        return SHeight;
    }

    public int getSWidth() {
        return SWidth;
    }

    public float getTranslationY() {
        return translationY;
    }

    public boolean isReady() {
        return ready;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
    }

    public void setOnImageEventListener(DefaultOnImageEventListener onImageEventListener) {
        this.onImageEventListener = onImageEventListener;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }

    public void setScaleAndCenter(float dScale, PointF pointF) {
    }

    public void setScaleAndCenterNoInvalidate(float dScale, PointF pointF) {
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public void setTranslationY(int translationY) {
        this.translationY = (float) translationY;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }
}
