/*
 * Full-screen image viewer built entirely in code. A black FrameLayout holds a ViewPager with one
 * Glide-loaded ImageView per URL and a white "n/total" counter near the bottom. The URLs come from
 * the parcelled gallery entity: the original URLs are used if there are any, otherwise the normal
 * ones. The pager opens at the entity's position, clamped into range. The counter is refreshed on
 * every page change and once directly at start-up.
 */
package com.evrirex.parentsmeeting.widget.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evrirex.common.entity.ImageGalleryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen preview of one or more images, swiped sideways, starting at the entity's current
 * position; the original picture is shown when there is one. A tap closes it.
 */
public class ImagePreviewActivity extends Activity {
    /**
     * Intent extra key under which the gallery entity travels; onCreate reads it back with the
     * same key.
     */
    public static final String EXTRA_GALLERY = "imageGalleryEntity";

    private TextView mIndicator;
    private List<String> mUrls = new ArrayList<>();

    public static void startImagePreviewActivity(Context context, ImageGalleryEntity entity) {
        // A null context or entity makes the call do nothing rather than open an empty viewer.
        if (context == null || entity == null) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // The cast picks the Parcelable overload of putExtra, so the entity must be Parcelable or
        // a ClassCastException is thrown here.
        intent.putExtra(EXTRA_GALLERY, (android.os.Parcelable) entity);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageGalleryEntity entity = getIntent().getParcelableExtra(EXTRA_GALLERY);
        if (entity != null) {
            List<String> original = entity.getOriginalImgUrls();
            List<String> normal = entity.getNormalImgUrls();
            // Original URLs win only when non-empty. Normal URLs are used even if empty. If both
            // are null, mUrls stays the empty list and the pager shows no pages.
            if (original != null && !original.isEmpty()) {
                mUrls = original;
            } else if (normal != null) {
                mUrls = normal;
            }
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels: at density 3.0 the counter sits 72 px above the bottom.
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(mIndicator, lp);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the ImageView itself, returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePreviewActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap anywhere on an image closes the viewer.
                iv.setOnClickListener(v -> finish());
                Glide.with(ImagePreviewActivity.this).load(mUrls.get(position)).into(iv);
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that scroll out of the ViewPager's kept range are removed here and
                // rebuilt, and reloaded through Glide, when they come back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // Clamps the start page into 0..size-1. With 3 URLs and position 5: min(5, 2) = 2. With no
        // URLs: min(p, -1) = -1, then max(0, -1) = 0.
        int start = entity != null ? Math.max(0, Math.min(entity.getCurrentPosition(), mUrls.size() - 1)) : 0;
        pager.setCurrentItem(start, false);
        // onPageSelected is not fired when the pager is already on the start page (for example 0),
        // so the counter is set directly here.
        updateIndicator(start);
    }

    private void updateIndicator(int position) {
        // The counter appears only with two or more images. Position 1 of 4 reads "2/4". Locale.US
        // keeps the digits ASCII.
        if (mUrls.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setText(String.format(Locale.US, "%d/%d", position + 1, mUrls.size()));
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }
}
