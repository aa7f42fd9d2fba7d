/*
 * Turns a page's image-list payload into a list of urls and a start index, then shows them in a
 * full-screen dialog built around a ViewPager. showImages parses the payload, which comes in one
 * of three shapes. openHomeWorkPaperTestImageDetailActivity drops the request when the activity is
 * finishing or the list is empty, then moves to the main thread with the index clamped. show
 * builds the views. Each page is an ImageView that loads its url through ImageLoader and closes
 * the dialog when tapped, while a page-change listener keeps the position label current.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.lib.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer for pictures in a web page: swipe between them, tap to close. The
 * page index is shown as "2/5" at the bottom.
 */
public class ShowWebImage {

    /**
     * data is either a JSON array of urls, {"urls":[...],"index":n} / {"imgs":[...],"index":n}, or
     * urls separated by commas.
     */
    public static void showImages(Activity activity, String data) {
        // A null or empty payload opens nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        List<String> urls = new ArrayList<>();
        int index = 0;
        // A malformed payload throws in the JSONArray or JSONObject constructor before any url is
        // added, so the list stays empty and the viewer is not opened.
        try {
            String trimmed = data.trim();
            if (trimmed.startsWith("[")) {
                addAll(urls, new JSONArray(trimmed));
            } else if (trimmed.startsWith("{")) {
                JSONObject obj = new JSONObject(trimmed);
                // "urls" wins over "imgs"; when neither is an array, addAll receives null and adds
                // nothing.
                JSONArray array = obj.optJSONArray("urls");
                if (array == null) {
                    array = obj.optJSONArray("imgs");
                }
                addAll(urls, array);
                // optInt yields 0 when "index" is missing or not a number; out-of-range values are
                // clamped later, so {"imgs":["a","b"],"index":5} opens on "b".
                index = obj.optInt("index");
            } else {
                // Entries are trimmed and blank ones dropped: "a.png, ,b.png" gives
                // ["a.png","b.png"].
                for (String s : trimmed.split(",")) {
                    if (!TextUtils.isEmpty(s.trim())) {
                        urls.add(s.trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openHomeWorkPaperTestImageDetailActivity(activity, urls, index);
    }

    private static void addAll(List<String> urls, JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Non-string entries are added as their text form; entries that come out empty are
            // skipped.
            String url = array.optString(i);
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
    }

    /** Shows urls starting at index (clamped to the list). Runs on the main thread. */
    public static void openHomeWorkPaperTestImageDetailActivity(final Activity activity, final List<String> urls,
                                                                final int index) {
        if (activity == null || activity.isFinishing() || urls == null || urls.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clamping keeps the pager in range: index 7 with 3 urls opens the third image,
                // and -1 opens the first.
                show(activity, urls, Math.max(0, Math.min(index, urls.size() - 1)));
            }
        });
    }

    private static void show(Activity activity, final List<String> urls, int index) {
        // The dialog has no close button; tapping any image dismisses it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        final TextView tvIndex = new TextView(activity);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setTextSize(16);
        // Pages are created on demand as the user swipes, so each url loads only when its page or
        // a neighbour is built.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key object returned by instantiateItem is the ImageView itself, so identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The image is requested again every time the pager rebuilds this page.
                ImageLoader.with(container.getContext()).load(urls.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager drops are removed from the container, which keeps the number of
                // live ImageViews small.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the label shows position + 1, e.g. "3/5" for
                // position 2.
                tvIndex.setText((position + 1) + "/" + urls.size());
            }
        });
        // setCurrentItem does not report a page that is already current, as with index 0, so the
        // label is also set directly.
        pager.setCurrentItem(index);
        tvIndex.setText((index + 1) + "/" + urls.size());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 32dp converted to px: at density 3 the label sits 96px above the bottom.
        lp.bottomMargin = (int) (activity.getResources().getDisplayMetrics().density * 32);
        // With a single image, a "1/1" label would add nothing, so it is hidden.
        tvIndex.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(tvIndex, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        dialog.show();
    }
}
