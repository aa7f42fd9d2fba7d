/*
 * Opens on a creator's avatar with a fixed hint text and logs one exposure event with the creator,
 * account and entrance ids from its intent. The static starter packs those ids into extras, and
 * the screen closes on a tap anywhere on its root.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * A creator's avatar together with their expression (emoji) avatar: the big avatar and a hint
 * that it can be saved. Opened from the creator page when an expression avatar exists.
 */
public class CreatorAvatarEmojiActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared by the starter and onCreate.
     */
    public static final String EXTRA_TEACHER_ID = "teacherId";
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_RECT = "rect";
    public static final String EXTRA_ACCOUNT_ID = "talAccountId";
    public static final String EXTRA_ENTRANCE = "profileEntrance";

    /**
     * Returns without starting anything when context is null. When fromView is given, its
     * on-screen rectangle is added as EXTRA_RECT.
     */
    public static void startActivity(Context context, int teacherId, String avatar, ImageView fromView,
                                     String talAccountId, String profileEntrance) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CreatorAvatarEmojiActivity.class);
        intent.putExtra(EXTRA_TEACHER_ID, teacherId);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_ACCOUNT_ID, talAccountId);
        intent.putExtra(EXTRA_ENTRANCE, profileEntrance);
        if (fromView != null) {
            Rect rect = new Rect();
            fromView.getGlobalVisibleRect(rect);
            intent.putExtra(EXTRA_RECT, rect);
        }
        // A context that is not an Activity has no task to start into, so the new activity gets
        // its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_creator_avatar_emoji);
        ImageView ivAvatar = findViewById(R.id.iv_content_creator_emoji_avatar);
        TextView tvTip = findViewById(R.id.tv_content_creator_emoji_tip);
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        // No image load for a null or empty url; the view keeps its layout default.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.with(this).load(avatar).into(ivAvatar);
        }
        tvTip.setText(R.string.content_creator_emoji_tip);
        // The root takes the click as a whole, so a tap anywhere closes the screen.
        findViewById(R.id.fl_content_creator_emoji_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Exposure event. A missing teacher id is logged as "0", and a missing string extra as the
        // text "null", because String.valueOf is applied to null.
        Map<String, String> map = new HashMap<>();
        map.put("creator_id", String.valueOf(getIntent().getIntExtra(EXTRA_TEACHER_ID, 0)));
        map.put("tal_account_id", String.valueOf(getIntent().getStringExtra(EXTRA_ACCOUNT_ID)));
        map.put("profile_entrance", String.valueOf(getIntent().getStringExtra(EXTRA_ENTRANCE)));
        XrsBury.showBury4id("show_04_09_020", map);
    }
}
