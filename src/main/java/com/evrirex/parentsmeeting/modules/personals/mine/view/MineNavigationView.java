/*
 * Draws the personal-center top bar with a settings button and a message button, plus a red-dot
 * counter, a breathing halo (MsgShapeView) and a Lottie animation around the message icon. The
 * constructors inflate the layout, look up the child views and attach listeners; the host then
 * feeds data through setMessageCount and setMessageShape and adjusts the look with
 * setNavigationAlpha and setScrollViewBackGroud. The flag isShapeClick is shared between message
 * clicks and the halo's event callback so that a tap cancels any pending or running breath
 * animation. Settings taps first notify an optional SettingClick callback, then open
 * SettingActivity.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.redpoint.widget.MsgShapeView;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;

/**
 * 描    述：个人中心的导航View
 */
public class MineNavigationView extends FrameLayout {

    private View mIvSetting;
    private View mIvMessage;
    private Context mContext;
    /** 消息红点框 */
    private DigitPointGroup msgDigitPointView;
    /** 消息呼吸光环 */
    private MsgShapeView msgShapeView;
    /** 消息呼吸动画 */
    private LottieAnimationView lottieMessage;

    public MineNavigationView(@NonNull Context context) {
        this(context, null);
    }

    public MineNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext is set before initViews because inflation and the click handlers use it;
        // initViews must come before initListener, which dereferences the buttons it found.
        this.mContext = context;
        initViews();
        initListener();
    }

    private void initViews() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_navition_toolbar_view, this, true);
        mIvSetting = mView.findViewById(R.id.iv_mine2_setting);
        mIvMessage = mView.findViewById(R.id.iv_mine2_message);
        msgDigitPointView = mView.findViewById(R.id.msgDigitPointView);
        msgShapeView = mView.findViewById(R.id.msgShapeView);
        lottieMessage = mView.findViewById(R.id.lottieMessage);
        msgDefaultView = mView.findViewById(R.id.iv_mine2_msg_default_view);
        settingDefaultView = mView.findViewById(R.id.iv_mine2_setting_default_view);
    }

    private void initListener() {
        //设置按钮
        mIvSetting.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                // The host callback runs before SettingActivity starts; it is optional and skipped
                // when no SettingClick was set.
                if (settingClick != null) {
                    settingClick.onHideRole();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, SettingActivity.class);
                mContext.startActivity(intent);
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_001));
            }
        });
        //消息按钮
        mIvMessage.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                messageClick(true);
            }
        });

    }

    /**
     * Set to true by any message click and back to false only by halo event 2; while true, event 1
     * and its delayed task do not start the breath animation.
     */
    private boolean isShapeClick = false;

    /**
     * 消息按钮点击事件
     *
     * @param back 是否要取消呼吸光环
     */
    private void messageClick(boolean back) {
        // The flag is raised before stopping the animation so that a breath start already queued
        // by the halo sees it and returns. back is true for the icon tap, which asks the halo to
        // cancel its shape, and false when the halo's own click callback calls in.
        isShapeClick = true;
        stopBreathAnim();
        if (back && msgShapeView != null) {
            msgShapeView.checkCancelShape(true);
        }
        if (msgDigitPointView != null) {
            msgDigitPointView.setVisibility(GONE);
        }
        MsgCollectActivity.start(mContext);
        BuryUtil.click(R.string.click_05_01_023);
    }

    public void initNavigationUser() {
        if (AppBll.getInstance().isAlreadyLogin()) {
            MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            if (TextUtils.isEmpty(userInfoEntity.getRealName())) {
                TextUtils.isEmpty(userInfoEntity.getNickName());
            }
        }
        // The red-dot counter is hidden on every call.
        msgDigitPointView.setVisibility(GONE);
    }

    /**
     * isPasd is a boxed Boolean, so passing null throws NullPointerException on unboxing. false
     * clears the background with resource 0; true paints it white.
     */
    public void setScrollViewBackGroud(Boolean isPasd) {
        if (!isPasd) {
            setBackgroundResource(0);
        } else {
            setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * 设置消息小红点个数
     *
     * @param toUserVisible 是否展示给用户看
     * @param data          数据组
     */
    public void setMessageCount(boolean toUserVisible, ObserverData data) {
        msgDigitPointView.setData(toUserVisible, data);
    }

    private ImageView msgDefaultView;
    private ImageView settingDefaultView;
    private ScaleAnimation mShapeBreathAnim;

    /**
     * 私信消息呼吸图标
     *
     * @param data 数据组
     */
    public void setMessageShape(ObserverData data) {
        // Listeners and the default view are registered before setData, so any event raised while
        // the data is applied already reaches this view.
        msgShapeView.setOnMsgShapeListener(new MsgShapeView.OnMsgShapeListener() {
            @Override
            public void onShapeClick() {
                messageClick(false);
            }
        });
        msgShapeView.setMsgShapeDefaultView(msgDefaultView);
        msgShapeView.setOnMsgShapeEventListener(new MsgShapeView.OnMsgShapeEventListener() {
            @Override
            public void onShapeEvent(int event) {
                // Event 1 starts the breath sequence after 600 ms; isShapeClick is checked both
                // now and inside the delayed task, because a tap during the delay must suppress
                // it. Other event values are ignored.
                if (event == 1) {
                    if (isShapeClick) return;
                    //静态-延迟600ms-呼吸动画-静态
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isShapeClick) return;
                            startBreathAnim();
                        }
                    }, 600);
                } else if (event == 2) {  //onReset-重置回缩或展开状态-静态
                    isShapeClick = false;
                } else if (event == 3) {  //onCancelAnim-停止动画-静态
                    stopBreathAnim();
                }
            }
        });
        msgShapeView.setData(data);
    }

    /**
     * 设置全局不透明度
     *
     * @param alpha 0-1
     */
    public void setNavigationAlpha(float alpha) {
        // Only values above 1 are clamped, and only the 0.1 threshold changes the result: 0.5 or 3
        // (clamped to 1) give transparent backgrounds, while 0.05 or a negative value restore
        // personals_mine_title_right_bg.
        float mAplhPercent = alpha > 1 ? 1 : alpha;
        if (mAplhPercent > 0.1) {
            mIvSetting.setBackgroundResource(R.drawable.icon_transparent);
            mIvMessage.setBackgroundResource(R.drawable.icon_transparent);
        } else {
            mIvSetting.setBackgroundResource(R.drawable.personals_mine_title_right_bg);
            mIvMessage.setBackgroundResource(R.drawable.personals_mine_title_right_bg);
        }
    }

    /**
     * 开始呼吸动画
     */
    private void startBreathAnim() {
        // All three views are needed; if any is missing nothing animates. A running Lottie
        // animation is stopped first so the sequence restarts from a known state.
        if (msgDefaultView == null || lottieMessage == null || msgShapeView == null) return;
        if (lottieMessage.isAnimating()) {
            stopBreathAnim();
        }
        // INVISIBLE rather than GONE keeps the default icon's space in the layout while the Lottie
        // view plays; when the animation ends, the listener removes it with GONE.
        msgDefaultView.setVisibility(INVISIBLE);
        lottieMessage.setVisibility(VISIBLE);
        lottieMessage.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (msgDefaultView != null) {
                    msgDefaultView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieMessage.playAnimation();
        // The scale animation is created once and reused. It shrinks the halo to 80% around its
        // centre in 875 ms and reverses; with repeat count 5 it runs 6 passes, 6 × 875 = 5250 ms,
        // and fillAfter false returns the halo to full size afterwards.
        if (mShapeBreathAnim == null) {
            mShapeBreathAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mShapeBreathAnim.setDuration(875);
            mShapeBreathAnim.setFillAfter(false);
            mShapeBreathAnim.setRepeatMode(Animation.REVERSE);
            mShapeBreathAnim.setRepeatCount(5);
        }
        msgShapeView.startAnimation(mShapeBreathAnim);
    }

    /**
     * 停止呼吸动画
     */
    private void stopBreathAnim() {
        // Like startBreathAnim, it does nothing unless all three views exist. It cancels both the
        // Lottie and scale animations, detaches the scale animation from the halo, and hides the
        // Lottie view and the default icon.
        if (msgDefaultView == null || lottieMessage == null || msgShapeView == null) return;
        if (lottieMessage != null) {
            lottieMessage.cancelAnimation();
            lottieMessage.setVisibility(GONE);
        }
        if (mShapeBreathAnim != null) {
            mShapeBreathAnim.cancel();
            msgShapeView.setAnimation(null);
        }
        msgDefaultView.setVisibility(GONE);
    }

    /**
     * 上一次大圆是否为长展示状态
     */
    public boolean lastShapeIsLongShow() {
        // Falls back to false when the halo view is missing.
        if (msgShapeView != null) {
            return msgShapeView.lastShapeIsLongShow();
        }
        return false;
    }

    /**
     * Reports two show events, one per string resource, each time it is called.
     */
    public void xrsShowBury() {
        XrsBury.showBury(mContext.getString(R.string.show_05_01_028));
        XrsBury.showBury(mContext.getString(R.string.show_05_01_023));
    }

    private SettingClick settingClick;

    public void setSettingClick(SettingClick settingClick) {
        this.settingClick = settingClick;
    }

    /**
     * Implemented by the host to react before the settings screen opens; onHideRole is called from
     * the settings click handler.
     */
    public interface SettingClick {
        void onHideRole();
    }
}
