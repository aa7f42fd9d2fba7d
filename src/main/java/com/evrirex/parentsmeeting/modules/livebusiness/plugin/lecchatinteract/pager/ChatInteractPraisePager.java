/*
 * Plays a one-shot Lottie praise animation when the pager is created and, when it ends, tells the
 * registered close listener. The listener may be set after construction, since it is only read
 * when the animation finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;

public class ChatInteractPraisePager extends BaseLivePluginView {
    private LottieAnimationView animView;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusinessvote";
    private IPageCloseListener closeListener;

    public ChatInteractPraisePager(Context context) {
        super(context);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_lec_teacher_praise_layout;
    }

    @Override
    public void initViews() {
        animView = (LottieAnimationView) findViewById(R.id.lav_livebusiness_lec_teacher_priase);
    }

    /**
     * Called from the constructor, so it relies on animView already being bound by initViews at
     * that point.
     */
    @Override
    public void initData() {
        super.initData();
        animView.setVisibility(View.VISIBLE);
        startAnim();
    }

    private void startAnim(){
        LottieUtil.setCompatName(animView, LOTTIE_RES_ASSETS_ROOTDIR);
        animView.playAnimation();
        // The end listener is attached just after play starts; the end event comes later, so it is
        // still caught.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeTeacherPriase();
            }
        });
    }

    public void setOnPagerClose(IPageCloseListener closeListener){
        this.closeListener = closeListener;
    }

    /**
     * With no listener set, the end of the animation has no effect; the view is not hidden or
     * removed here.
     */
    private void closeTeacherPriase(){
        if(closeListener != null){
            closeListener.onClose();
        }
    }
}
