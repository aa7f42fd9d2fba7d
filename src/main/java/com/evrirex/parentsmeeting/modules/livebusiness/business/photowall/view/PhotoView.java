package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view;

public class PhotoView {
    public int height;
    public PhotoWallPager onClickListener;
    public int visibility;
    public int width;

    public void clearAnimation() {
    }

    public int getHeight() {
        return height;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getWidth() {
        return width;
    }

    public void setOnClickListener(PhotoWallPager onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
