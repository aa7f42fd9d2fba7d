/*
 * Full-area plugin view that plays the badge award animation. play loads a Lottie animation from
 * bundled assets, puts the badge title into its text and, for some badge ids, swaps in a different
 * badge image. It then starts a one-shot sound and the animation together. The view owns its sound
 * pool: each play releases the previous pool before creating a new one, and detaching from the
 * window stops and releases it. setRootTopPadding lets a layout variant shift the content down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeReceiveEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;

public class BadgeView extends BaseLivePluginView {

    private LottieAnimationView lottie;
    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    /**
     * Public root layout that setRootTopPadding pads; it is null until initViews runs.
     */
    public ConstraintLayout badgeRoot;

    public BadgeView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_badge;
    }

    @Override
    public void initViews() {
        super.initViews();
        badgeRoot = findViewById(R.id.badge_root);
        lottie = findViewById(R.id.lottie);
    }

    /**
     * Uses lottie directly, so it must run after initViews. receiveEntity may be null: then
     * badgeId stays empty, the animation keeps its own text, and every image loads under its own
     * file name.
     */
    public void play(BadgeReceiveEntity receiveEntity) {
        TextDelegate delegate = new TextDelegate(lottie);
        String badgeId = "";
        if (receiveEntity != null) {
            // Turns the id into a string so the image delegate can compare it with the literal ids
            // below.
            badgeId = receiveEntity.getBadgeId() + "";
        }
        if (receiveEntity != null && !TextUtils.isEmpty(receiveEntity.getBadgeTitle())) {
            // Only the "*{text1}" placeholder is replaced; an empty or null title keeps the
            // animation's authored text.
            delegate.setText("*{text1}", receiveEntity.getBadgeTitle());
        }

        // These paths must match the ones given to LottieEffectInfo below, which loads the
        // substitute bitmaps.
        lottie.setImageAssetsFolder("live_business_badge/images");
        lottie.setAnimation("live_business_badge/data.json");

        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("live_business_badge/images",
                "live_business_badge/data.json");
        // The anonymous delegate needs an effectively final copy of the id.
        String finalBadgeId = badgeId;
        ImageAssetDelegate imgDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Only img_1.png is swapped, and only for ids 1001, 1002 and 1003. For example, id
                // 1002 loads live_business_perseverance.png at img_1's id and size, while id 1004
                // falls through and loads img_1.png itself.
                if ("img_1.png".equals(fileName)) {
                    if (TextUtils.equals(finalBadgeId, "1001")) {
                        //准时星
                        return lottieEffectInfo.fetchBitmapFromAssets(lottie, "live_business_punctuality.png", asset.getId(),
                                asset.getWidth(), asset.getHeight(), mContext);
                    } else if (TextUtils.equals(finalBadgeId, "1002")) {
                        //坚持星
                        return lottieEffectInfo.fetchBitmapFromAssets(lottie, "live_business_perseverance.png", asset.getId(),
                                asset.getWidth(), asset.getHeight(), mContext);
                    } else if (TextUtils.equals(finalBadgeId, "1003")) {
                        //进步星
                        return lottieEffectInfo.fetchBitmapFromAssets(lottie, "live_business_florward.png", asset.getId(),
                                asset.getWidth(), asset.getHeight(), mContext);
                    }
                }
                return lottieEffectInfo.fetchBitmapFromAssets(lottie, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottie.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                // Every font the animation asks for resolves to the default bold italic typeface,
                // whatever family it names.
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                return typeface;
            }
        });
        // Both delegates are set before playAnimation, so they apply from the first frame.
        lottie.setTextDelegate(delegate);
        lottie.setImageAssetDelegate(imgDelegate);

        // Stops and releases the pool from a previous play, so repeated calls do not overlap
        // sounds or keep old pools alive.
        if (liveSoundPool != null) {
            if (soundStartPlayTask != null) {
                liveSoundPool.stop(soundStartPlayTask);
            }
            liveSoundPool.release();
        }

        // A new pool and task are created on every play; both are kept in fields so a later play
        // or onDetachedFromWindow can stop them.
        soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.live_business_badge_music, 1, false);
        liveSoundPool = LiveSoundPool.createSoundPool();
        LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);

        lottie.playAnimation();
    }

    public LottieAnimationView getLottie() {
        return lottie;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (liveSoundPool != null) {
            if (soundStartPlayTask != null) {
                liveSoundPool.stop(soundStartPlayTask);
            }
            liveSoundPool.release();
            // Clearing the field lets the next play skip releasing this pool a second time.
            liveSoundPool = null;
        }
    }

    /**
     * 设置背景顶部边距
     */
    public void setRootTopPadding(int topPadding) {
        // Sets only the top padding; left, right and bottom become 0, replacing any padding from
        // the layout.
        badgeRoot.setPadding(0, topPadding, 0, 0);

    }
}
