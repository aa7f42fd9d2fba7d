/*
 * Wraps a list of views: the page count is the list's size, and each view is its own page key,
 * compared by identity in isViewFromObject. instantiateItem moves the view at a position into the
 * container, first detaching it from any parent it still has.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of ready-made views: one question view per page. */
public class MyPagerAdapter extends PagerAdapter {
    public List<View> questions;

    public MyPagerAdapter() {
        this(new ArrayList<View>());
    }

    public MyPagerAdapter(List<View> questions) {
        // A null list becomes an empty one, which gives zero pages.
        this.questions = questions != null ? questions : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = questions.get(position);
        // A view can have only one parent, and adding one that is still attached elsewhere throws
        // IllegalStateException, so it is removed from that parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
