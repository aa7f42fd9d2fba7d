/*
 * Opens a bare activity that builds its layout in code: a black full-size frame holding one image
 * view. Glide loads into that view the URL passed in the intent extra, and a tap on the frame or
 * the image finishes the activity.
 */
package com.evrirex.parentsmeeting.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture (from a web page) full screen; a tap closes it.
 */
public class PhotoDetailActivity extends Activity {
    /**
     * Intent key under which the picture's URL is passed to the activity.
     */
    public static final String EXTRA_URL = "url";

    public static void openPhotoDetailActivity(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // An activity started from a context that is not an activity, such as the application
        // context, needs the new-task flag or the start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> finish());
        image.setOnClickListener(v -> finish());
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the extra the screen stays plain black until it is tapped.
        if (url != null) {
            Glide.with(this).load(url).into(image);
        }
    }
}
