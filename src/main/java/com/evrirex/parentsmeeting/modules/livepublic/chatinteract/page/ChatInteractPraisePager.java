/*
 * Plays a one-shot praise animation and then closes itself: the constructor calls initData, which
 * shows the Lottie view, loads the animation from the livepublic_praise asset folder through
 * LottieUtil and starts it. When playback ends, the pager passes itself to the inherited
 * onPagerClose listener.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class ChatInteractPraisePager extends LiveBasePager {
    private View praiseRootView;
    private LottieAnimationView animView;
    private boolean isAnimStart;
    private String mAnimScriptCacheKey;
    private String mJsonFilePath;
    private String mResPath;
    private ViewGroup decorView;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livepublic_praise";

    public ChatInteractPraisePager(Context context) {
        super(context);
        initData();
    }

    @Override
    public View initView() {
        praiseRootView = View.inflate(mContext, R.layout.livepublic_teacher_praise_layout, null);
        animView = (LottieAnimationView) praiseRootView.findViewById(R.id.lav_livepublic_teacher_priase);
        return praiseRootView;
    }

    @Override
    public void initData() {
        super.initData();
        // animView is only assigned in initView, so initView must already have run when the
        // constructor reaches initData, or this line throws a NullPointerException.
        animView.setVisibility(View.VISIBLE);
        startAnim();
    }

    private void startAnim() {
        LottieUtil.setCompatName(animView, LOTTIE_RES_ASSETS_ROOTDIR);
        animView.playAnimation();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires when playback reaches its end, so the pager closes as soon as the
                // animation finishes and needs no timer of its own.
                closeTeacherPriase();
            }
        });
    }

    private void closeTeacherPriase() {
        isAnimStart = false;
        onPagerClose.onClose(this);
    }
}
