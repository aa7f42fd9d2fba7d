/*
 * Shows the preparation animation after sign-up. getRootView inflates the layout only once, but
 * looks up the Lottie view and starts it on every call. It also replays the animation once after
 * the next layout pass. The data and presenter hooks are empty.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

/**
 * 小组讨论的view显示
 * 小组讨论报名后的准备view
 */

public class PreSubGroupPager implements ISubgroupView {

    private Context mContext;
    private View mRootView;

    LottieAnimationView lottieView;

    public PreSubGroupPager(Context context){
        this.mContext = context;
    }

    @Override
    public View getRootView() {
        if(mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.pager_groupclass_sub_group_pre,null);
        }
        // Runs on every call, so each call also adds another one-shot layout listener.
        lottieView = (LottieAnimationView) mRootView.findViewById(R.id.lav_groupclass_sub_group_pre);
        lottieView.playAnimation();
        // 布局完成后再播放一次动画
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lottieView.playAnimation();
                // API 16 introduced removeOnGlobalLayoutListener; older versions use the
                // deprecated name. Removing the listener keeps later layouts from replaying the
                // animation.
                if (Build.VERSION.SDK_INT >= 16) {
                    lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        return mRootView;
    }

    @Override
    public void upDataData(SubGroupEntity subGroupEntity) {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void bindPresenter() {

    }

}
