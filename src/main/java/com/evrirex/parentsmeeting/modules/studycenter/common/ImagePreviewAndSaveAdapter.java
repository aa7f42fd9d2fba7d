/*
 * Feeds a ViewPager with one ImageView page per normal image URL of a gallery entity. Each page is
 * built on demand and loads its URL through the image loader. It reports a finished load, with its
 * drawable, and any tap to the one shared listener; destroyItem removes the page again. A null
 * entity or a null URL list means zero pages.
 */
package com.evrirex.parentsmeeting.modules.studycenter.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;

import java.util.List;

/**
 * Pages of the image preview: one full-screen image per URL of the gallery. The listener hears
 * when an image has loaded and when one is tapped.
 */
public class ImagePreviewAndSaveAdapter extends PagerAdapter {

    private final ImageGalleryEntity mEntity;
    private final ImagePreviewAndSaveListener mListener;
    private final Activity mActivity;

    public ImagePreviewAndSaveAdapter(ImageGalleryEntity entity, ImagePreviewAndSaveListener listener, Activity activity) {
        this.mEntity = entity;
        this.mListener = listener;
        this.mActivity = activity;
    }

    /**
     * Read on every call, so the page count follows whatever list the entity returns at that
     * moment.
     */
    private List<String> urls() {
        return mEntity == null ? null : mEntity.getNormalImgUrls();
    }

    @Override
    public int getCount() {
        List<String> urls = urls();
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing by identity
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Every page shares one listener, so a tap on any page reaches the same onFinishClick.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFinishClick();
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // position lies within getCount, so the list is non-null here. A failed load is ignored
        // and the page stays blank. The pager also builds neighbouring pages, so onFinishView can
        // fire for a page other than the one on screen.
        ImageLoader.with(mActivity).load(urls().get(position)).into(imageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (mListener != null) {
                    mListener.onFinishView(drawable);
                }
            }

            @Override
            public void onFail() {
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
