/*
 * The launcher requires an avatar url; onCreate loads it and, when the caller passed a non-empty
 * rectangle, scales and moves the image from that rectangle back to its laid-out place. Opening
 * fades in when launched from an Activity, and every finish fades out.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * Shows a creator's avatar full screen, growing from where it was on the page; a tap closes it.
 */
public class CreatorAvatarPreviewActivity extends AppCompatActivity {

    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_RECT = "rect";

    public static void startPreviewActivity(Context context, String avatar, Rect rect) {
        // Nothing opens without a context or an avatar url.
        if (context == null || TextUtils.isEmpty(avatar)) {
            return;
        }
        Intent intent = new Intent(context, CreatorAvatarPreviewActivity.class);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_RECT, rect);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition needs an Activity, so other contexts open without the fade.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_creator_avatar_preview);
        final ImageView ivAvatar = findViewById(R.id.iv_content_creator_avatar_preview);
        ImageLoader.with(this).load(getIntent().getStringExtra(EXTRA_AVATAR)).into(ivAvatar);
        final Rect from = getIntent().getParcelableExtra(EXTRA_RECT);
        // A null or empty rectangle skips the grow animation and shows the image in place.
        if (from != null && !from.isEmpty()) {
            // Posted so it runs after layout, when the view's size and screen position are known.
            // A zero size would make the scale a division by zero, so it returns instead.
            ivAvatar.post(new Runnable() {
                @Override
                public void run() {
                    if (ivAvatar.getWidth() == 0 || ivAvatar.getHeight() == 0) {
                        return;
                    }
                    // A top-left pivot makes the scaled image's corner sit exactly at the
                    // translated point.
                    ivAvatar.setPivotX(0);
                    ivAvatar.setPivotY(0);
                    int[] loc = new int[2];
                    ivAvatar.getLocationOnScreen(loc);
                    // The start state matches the source: a 100 px wide rect over a 1000 px wide
                    // view gives scale 0.1, and the translation puts the view's top-left on the
                    // rect's. The animation then returns to scale 1 and offset 0 in 250 ms.
                    ivAvatar.setScaleX(from.width() / (float) ivAvatar.getWidth());
                    ivAvatar.setScaleY(from.height() / (float) ivAvatar.getHeight());
                    ivAvatar.setTranslationX(from.left - loc[0]);
                    ivAvatar.setTranslationY(from.top - loc[1]);
                    ivAvatar.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(250).start();
                }
            });
        }
        findViewById(R.id.fl_content_creator_avatar_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every close path goes through here, so the fade-out applies to taps and to back alike.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
