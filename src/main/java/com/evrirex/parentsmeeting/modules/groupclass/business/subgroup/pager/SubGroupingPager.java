/*
 * Shows the waiting-for-groups animation, whose JSON and images come from assets through
 * SubGroupLottieEffectInfo built from the group entity. getRootView inflates once, finds the
 * Lottie view, calls upDataData and starts playback. upDataData loads the animation JSON, builds a
 * fresh effect info and waits for the next layout pass. It then installs the image delegate and
 * plays again. The delegate reads lottieEffectInfo only when an image is fetched, so it always
 * uses the latest one. upDataData needs lottieView, so getRootView must run first.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.utils.SubGroupLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

/**
 * 小组讨论的view显示
 * 等待分组
 */

public class SubGroupingPager implements ISubgroupView {

    private Context mContext;
    private View mRootView;

    LottieAnimationView lottieView;
    ImageAssetDelegate imageAssetDelegate;
    SubGroupLottieEffectInfo lottieEffectInfo;
    SubGroupEntity mSubGroupEntity;

    public static final String GROUP_GROUPING_JSON_FILE = "subgroup/grouping/data.json";// 资源json
    public static final String GROUP_GROUPING_JSON_FILE_DIR = "subgroup/grouping";// 资源json文件夹
    public static final String GROUP_GROUPING_JSON_FILE_IMAGES = "subgroup/grouping/images";// 资源图片文件夹

    public SubGroupingPager(Context mContext, SubGroupEntity subGroupEntity) {
        this.mContext = mContext;
        mSubGroupEntity = subGroupEntity;
    }

    @Override
    public View getRootView() {
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.pager_groupclass_sub_group_loading, null);
        }
        lottieView = (LottieAnimationView) mRootView.findViewById(R.id.lav_groupclass_sub_group_loading);
        // Calling upDataData before returning gives the view its animation and image source on
        // every getRootView call.
        upDataData(mSubGroupEntity);
        lottieView.playAnimation();
        return mRootView;
    }

    @Override
    public void upDataData(SubGroupEntity subGroupEntity) {
        mSubGroupEntity = subGroupEntity;
        // The entity, asset paths and three image names are handed to the effect info, which
        // supplies both the animation JSON and the bitmaps.
        lottieEffectInfo = new SubGroupLottieEffectInfo(subGroupEntity, GROUP_GROUPING_JSON_FILE_IMAGES, GROUP_GROUPING_JSON_FILE, "img_1.png", "img_21.png", "img_16.png");
        lottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        lottieView.useHardwareAcceleration(true);
        imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return getLottieData(asset);
            }
        };
        // 布局完成后设置图片代理并播放动画
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The delegate is installed after layout, just before the animation is replayed.
                // The listener is then removed so this runs once per upDataData call.
                lottieView.setImageAssetDelegate(imageAssetDelegate);
                lottieView.playAnimation();
                if (Build.VERSION.SDK_INT >= 16) {
                    lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void bindData() {

    }

    @Override
    public void bindPresenter() {

    }

    /**
     * Forwards the asset's file name, id and size to the current effect info, together with the
     * view and context; its bitmap is returned to Lottie unchanged.
     */
    private Bitmap getLottieData(LottieImageAsset asset) {
        String imageName = asset.getFileName();
        Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(lottieView, imageName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
        return bitmap;
    }
}
