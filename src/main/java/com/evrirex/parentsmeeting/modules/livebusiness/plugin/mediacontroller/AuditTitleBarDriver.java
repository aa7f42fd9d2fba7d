/*
 * Manages the title bar of an audit lesson page. The constructor wraps the room Activity, taken
 * from the provider's weak context, in an AppTitleBar. It shows the plan name, sends back presses
 * to backLiveRoom and registers this driver as an activity callback so app-bar scroll offsets
 * reach onOffsetChanged. That method switches the bar between a light style showing the plan name
 * and a dark style showing a courseware-expand label whose click re-expands the app bar. The
 * darkStyle flag makes the switch run only when the state actually changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.util.StatusBar2Util;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.CenterAlignImageSpan;

/**
 * Description:旁听课标题栏
 */
public class AuditTitleBarDriver extends BaseLivePluginDriver implements LiveActivityCallback {

    Context mContext;
    AppTitleBar mTitleBar;
    private boolean darkStyle = false;
    private SpannableString pptExpendString;

    public AuditTitleBarDriver(ILiveRoomProvider roomProvider, Bundle bundle) {
        super(roomProvider, bundle);
        // The context must be the room Activity, because it is cast to Activity here and for every
        // status-bar call in changeAppTitle.
        mContext = roomProvider.getWeakRefContext().get();
        mTitleBar = new AppTitleBar((Activity) mContext);
        initData();
    }

    private void initData() {
        mLiveRoomProvider.addActivityCallback(this);
        mTitleBar.setTitle(mLiveRoomProvider.getDataStorage().getPlanInfo().getName());
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                mLiveRoomProvider.backLiveRoom();
            }
        });
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * 监听appbar滑动
     *
     * @param appBarLayout
     * @param offset
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The header counts as fully collapsed once the offset's magnitude reaches the total
        // scroll range. With a range of 300, an offset of -300 turns the bar dark and -150 turns
        // it light again. The darkStyle checks stop the restyle from running on every scroll step.
        if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            //头部视图肯定不可见
            if (!darkStyle) {
                changeAppTitle(appBarLayout,true);
            }
        } else {
            //头部视图一定可见
            if (darkStyle) {
                changeAppTitle(appBarLayout,false);
            }
        }
    }

    /**
     * 标题栏设置
     *
     * @param darkStyle true：暗色调 false：亮色调
     *
     */
    private void changeAppTitle(AppBarLayout appBarLayout,boolean darkStyle) {
        // The flag is stored first so the next offset change compares against the new style.
        this.darkStyle = darkStyle;
        if (darkStyle) {
            // The spanned label is built on the first collapse and reused on later ones.
            if (pptExpendString == null) {
                pptExpendString = new SpannableString("课件展开# ");
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_audit_ppt_expend);
                drawable.setBounds(0, 0, XesDensityUtils.dp2px(18), XesDensityUtils.dp2px(18));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                // The span covers index 4, the '#' placeholder, so the 18dp icon is drawn centred
                // in its place, followed by the trailing space.
                pptExpendString.setSpan(imageSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setTitle(pptExpendString);
            mTitleBar.setTitleBackGroundColor(R.color.COLOR_333333);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBar2Util.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.COLOR_333333));
            StatusBar2Util.clearStatusBarLight((Activity) mContext);
            // A fresh click listener is installed on each switch. In dark style, a title click
            // expands the app bar and brings the header back into view.
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {
                    appBarLayout.setExpanded(true);
                }
            });
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitle(mLiveRoomProvider.getDataStorage().getPlanInfo().getName());
            mTitleBar.setTitleBackGroundColor(R.color.white);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.COLOR_333333));
            StatusBar2Util.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.white));
            StatusBar2Util.setStatusBarLight((Activity) mContext);
            // An empty listener replaces the dark-style one, so title clicks do nothing in light
            // style.
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {

                }
            });
        }

    }

    @Override
    public void onMessage(String msgType, String data) {

    }

    @Override
    public void onDestroy() {

    }
}
