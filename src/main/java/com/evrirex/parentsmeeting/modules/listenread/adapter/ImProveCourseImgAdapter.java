/*
 * Feeds a ViewPager with views the caller built in advance, one page per list entry. It reports
 * each tap on a page as that page's position, through a listener that can be set at any time.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the suggested-course pictures (views built by the screen); tapping one reports its
 * position.
 */
public class ImProveCourseImgAdapter extends PagerAdapter {

    private final List<View> mViews;
    private OnImageClickListener onImageClickListener;

    public ImProveCourseImgAdapter(List<View> views) {
        this.mViews = views;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = mViews.get(position);
        // Pages reuse the same view objects, so a view still attached to an earlier parent is
        // detached first; adding a view that already has a parent would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not when the page is made, so setting
                // it later still takes effect; with no listener, taps do nothing.
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** A course picture was tapped. */
    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
