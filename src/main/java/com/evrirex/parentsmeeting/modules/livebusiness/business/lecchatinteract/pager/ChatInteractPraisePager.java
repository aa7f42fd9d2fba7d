/*
 * Shows the teacher-praise Lottie animation as soon as the pager is built and closes itself when
 * it ends. The constructor runs initData, which makes the animation view visible and starts
 * playback; the listener added in startAnim then reports the pager closed through the inherited
 * onPagerClose once the animation finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * Description:老师点赞 业务逻辑
 */
public class ChatInteractPraisePager extends LiveBasePager {

    /*起始资源绑定路径(assets路径开始)*/
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusinessvote";
    /*动画view*/
    private LottieAnimationView animView;
    /*要显示的view*/
    private View praiseRootView;

    private String mAnimScriptCacheKey;
    private String mJsonFilePath;
    private String mResPath;
    private boolean isAnimStart;
    private ViewGroup decorView;

    public ChatInteractPraisePager(Context context) {
        super(context);
        initData();
    }

    @Override
    public View initView() {
        praiseRootView = View.inflate(mContext, R.layout.livebusiness_lec_teacher_praise_layout, null);
        animView = praiseRootView.findViewById(R.id.lav_livebusiness_lec_teacher_priase);
        return praiseRootView;
    }

    @Override
    public void initData() {
        super.initData();
        // animView is assigned in initView, so initView must already have run by the time the
        // constructor reaches this call.
        animView.setVisibility(View.VISIBLE);
        startAnim();
    }

    private void startAnim() {
        LottieUtil.setCompatName(animView, LOTTIE_RES_ASSETS_ROOTDIR);
        animView.playAnimation();
        // The listener is added after playback starts; the end event comes later, so it is still
        // received here.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeTeacherPriase();
            }
        });

    }

    private void closeTeacherPriase() {
        isAnimStart=false;
        // onPagerClose must be set by the time the animation ends, since it is used here without a
        // null check.
        onPagerClose.onClose(this);
    }

}
