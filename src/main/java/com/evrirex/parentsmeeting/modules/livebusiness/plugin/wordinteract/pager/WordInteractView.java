/*
 * Overlay view in the "chat_message" region that plays the result animation for a password
 * interaction. initView must run before initWordInteractLottieViewResult, because it looks up the
 * Lottie view; it also detaches the view from any current parent before adding it through the room
 * provider under "word_interact". The animation is loaded from one of two asset folders depending
 * on whether gold was awarded, and onDestroy removes the view from the room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

/**
 * 口令互动
 */
public class WordInteractView extends BaseLivePluginView {
    protected ILiveRoomProvider mLiveRoomProvider;
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected LiveViewRegion liveViewRegion;
    private LottieAnimationView mLottieAnimationWordInteract;
    /**
     * Asset root; it holds password_right_coin and password_right_nocoin subfolders, each with an
     * images folder and data.json.
     */
    private static final String LOTTIE_WORD_INTERACT_RESULT_PATH = "live_business_word_interact/";

    public WordInteractView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoomProvider;
        // Region key that places the overlay relative to the chat message area.
        liveViewRegion = new LiveViewRegion("chat_message");
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_word_interact_new;
    }

    public void initView() {
        mLottieAnimationWordInteract = (LottieAnimationView) getInflateView().findViewById(R.id.lav_word_interact_result);
        ViewParent parent = getParent();
        // Removing it from its old parent lets a reused instance be added again, since Android
        // refuses to add a view that still has a parent.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        mLiveRoomProvider.addView(baseLivePluginDriver, this, "word_interact", getLiveViewRegion());
    }

    public void initWordInteractLottieViewResult(boolean isShowGold) {
        // Without a prior initView there is no animation view, and the call does nothing.
        if (mLottieAnimationWordInteract == null) {
            return;
        }
        String imagesPath;
        String dataPath;
        if (isShowGold) {
            // For true this gives "live_business_word_interact/password_right_coin/images" and
            // ".../password_right_coin/data.json".
            imagesPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin/images";
            dataPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin/data.json";
        } else {
            imagesPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin/images";
            dataPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin/data.json";
        }
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imagesPath, dataPath);
        // Lottie asks for each image by asset; the bitmap is read from the chosen images folder
        // using the asset's file name, id and size.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imageName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationWordInteract, imageName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        mLottieAnimationWordInteract.setImageAssetDelegate(imageAssetDelegate);
        // The second argument is Lottie's cache key, "word_interact_true" or
        // "word_interact_false", so the two variants are cached separately.
        mLottieAnimationWordInteract.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "word_interact_" + isShowGold);
        mLottieAnimationWordInteract.setVisibility(View.VISIBLE);
        mLottieAnimationWordInteract.playAnimation();
    }

    public void cancelAnimation() {
        if (mLottieAnimationWordInteract != null) {
            mLottieAnimationWordInteract.cancelAnimation();
        }
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

    public void onDestroy() {
        // Only removes the view once its layout has been inflated and a room provider is set.
        if (mLiveRoomProvider != null && getInflateView() != null) {
            mLiveRoomProvider.removeView(this);
        }
    }
}
