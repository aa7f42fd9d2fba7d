/*
 * Shows a live room creator's avatar, name and fan count in a small bar with a follow button, and
 * keeps that bar and a full-screen creator popup in step with the server's follow state.
 * Construction requests creator info, except for vertical live; a good reply goes to
 * onCreatorInfoInit, which fills the bar, stores creatorInfoObj and wires the clicks. A follow or
 * unfollow click shows a spinner and calls setFollow, whose callback either restores the earlier
 * look or hands the result to onFollowStateInit to flip the flag and fan count. creatorInfoObj is
 * the state both views read, and one rotationAnimator drives the spinner of whichever view last
 * started it. In live mode the bar goes into an existing container at once; in playback it is
 * placed again on each video size change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.http.FollowHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;

import org.json.JSONObject;

/**
 * 直播间关注逻辑管理类
 */
public class FollowBll extends BusinessBaseBll implements IBackFollowAction {

    /**
     * Chooses placement: true positions the bar over the video on each size change, false puts it
     * into the live container during construction.
     */
    private boolean isBack;
    /**
     * Passed unchanged into every click and show log call.
     */
    private String sourceId;

    // 头像及关注view
    private RelativeLayout headInfoConTentRl;
    ImageView headerIconIv;
    TextView headerNameTv; // 老师姓名
    TextView fansNumTv; //粉丝数量
    private RelativeLayout followRl;  // 关注布局整体
    TextView followNotTv;  //关注
    TextView followTrueTv;  // 取消关注
    ImageView followLoadingIv; // 加载
    /**
     * Source of the follow flag and fan count for both the bar and the popup. It is set only in
     * onCreatorInfoInit and changed only by onFollowStateInit; while it is null, no click handlers
     * have been wired.
     */
    private CreatorInfoEntity.DataBean creatorInfoObj;  // 老师信息
    /**
     * Becomes true only after the push was handed to the notice module, so a later follow tries
     * again if that module was missing.
     */
    private boolean isPushMsg; // 判断是否已经发送过关注推送

    // 关注loading 图
    private ObjectAnimator rotationAnimator;

    /**
     * State codes for both style setters. ERROR is not a look of its own; it asks the setter to
     * redraw from creatorInfoObj's flag.
     */
    private int ATTENTION_STATE_LOADING = 0; // 正在加载..
    private int ATTENTION_STATE_FALSE = 1; // 未关注
    private int ATTENTION_STATE_TRUE = 2; // 已关注
    private int ATTENTION_STATE_ERROR = 3; // 错误

    /**
     * Operation codes sent to the server and compared in setFollow's reply handler to spot a reply
     * that no longer matches the current flag.
     */
    private int OPERATION_ATTENTION = 1; // 添加关注
    private int OPERATION_ATTENTION_CANCEL = 2; // 取消关注

    /**
     * Both stay null when the constructor returns early for vertical live, so the request methods
     * need a non-vertical instance.
     */
    private FollowHttpManager mHttpManager;
    private FollowHttpResponseParser mParser;

    // 老师信息弹窗
    private PopupWindow mCreatorPopWindowLand; // 直播间老师信息点击弹窗
    private PopupWindow mCreatorPopWindow;
    /**
     * Set when the popup is first built and refreshed by setFansNum; it shows the bare count
     * without the suffix the bar uses.
     */
    private TextView fansNumTvForPopWin;  // 粉丝数
    /**
     * These popup views exist only after the popup has been built; setPopWinFollowStyle touches
     * them only while it is showing.
     */
    private View followNotForPopWin; // 是否已经关注弹窗状态 -- 关注
    private View followTrueForPopWin;  // -- 取消关注
    private View followLoadingForPopWin; // 加载
    private View followLoadingImageForPopWin; // 加载-小图标

    /**
     * A vertical live room returns before any field is set, leaving no bar, no request objects and
     * no creator request.
     */
    public FollowBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, boolean isBack, String sourceId) {
        super(context, liveViewAction, getInfo);
        if (getInfo != null && getInfo.isVerticalLive()) {
            return;
        }
        this.isBack = isBack;
        this.sourceId = sourceId;
        mHttpManager = new FollowHttpManager(liveHttpAction);
        mParser = new FollowHttpResponseParser();
        // Live mode adds the bar now; playback waits for a video size so the bar can sit over the
        // video.
        if (!isBack) {
            liveLayoutAdd();
        }
        // Runs after the layout step, so in live mode the bar already exists when the creator
        // reply comes to fill it.
        initFollowInfo();
    }

    @Override
    public void onVideoSizeChange(LiveVideoPoint videoPoint) {
        // Runs on every size change, so the bar is detached and re-added each time with fresh
        // bounds.
        if (isBack) {
            backLayoutAdd(videoPoint);
        }
    }

    /**
     * 回放关注布局
     */
    private void backLayoutAdd(LiveVideoPoint videoPoint) {
        RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(46));
        followParams.topMargin = videoPoint.y3;
        // The bar spans the video from x3 to x4 on its top edge y3, 46dp tall; e.g. x3=100 and
        // x4=900 give an 800px wide bar, overriding the WRAP_CONTENT above.
        followParams.width = videoPoint.x4 - videoPoint.x3;
        followParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        followParams.leftMargin = videoPoint.x3;
        followParams.rightMargin = XesDensityUtils.dp2px(0);
        // Also detaches the bar from any earlier parent, since addView fails on a view that
        // already has one.
        createFollowViewIfNull();
        mViewManager.removeView(headInfoConTentRl);
        mViewManager.addView(LiveVideoLevel.LEVEL_FOLLOW, headInfoConTentRl, followParams);
    }

    /**
     * 直播关注布局
     */
    private void liveLayoutAdd() {
        // Without this container the method returns before inflating, so headInfoConTentRl stays
        // null and every later bar step is skipped.
        RelativeLayout followContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_follow_container);
        if (followContainer == null) {
            return;
        }
        followContainer.setVisibility(View.VISIBLE);
        createFollowViewIfNull();
        RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(46));
        // Pinned to the container's top-right corner at a fixed 46dp height.
        followParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        followParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        followContainer.addView(headInfoConTentRl, followParams);
    }

    /**
     * Inflates the bar once and keeps it hidden until creator data arrives; every call detaches it
     * from any parent so callers can add it again.
     */
    private void createFollowViewIfNull() {
        if (headInfoConTentRl == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_head_and_follow, null);
            headInfoConTentRl = view.findViewById(R.id.rl_follow_roots);
            headInfoConTentRl.setVisibility(View.GONE);
            headerIconIv = view.findViewById(R.id.iv_header_icon);
            headerNameTv = view.findViewById(R.id.tv_follow_name);
            fansNumTv = view.findViewById(R.id.tv_fans_num);
            followRl = view.findViewById(R.id.rl_follow_root);
            followNotTv = view.findViewById(R.id.tv_follow_not);
            followTrueTv = view.findViewById(R.id.tv_follow_true);
            followLoadingIv = view.findViewById(R.id.iv_follow_loading);
            headInfoConTentRl.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
        }
        if (headInfoConTentRl.getParent() != null) {
            ((ViewGroup) headInfoConTentRl.getParent()).removeView(headInfoConTentRl);
        }
    }


    /**
     * 初始化关注个人信息
     * 头像
     * 名称
     * 是否关注
     */
    private void initFollowInfo() {
        // 获取老师基本信息
        if (mGetInfo != null) {
            int creatorId = mGetInfo.getCreatorId();
            // 没有老师id时不展示关注布局
            if (creatorId > 0) {
                // A creatorId of zero or below means no request is sent and the bar stays hidden.
                getCreatorInfo(getCreatorInfoUrl(), creatorId);
            } else {
                // Checked because in playback the bar may not exist yet.
                if (headInfoConTentRl != null) {
                    headInfoConTentRl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取老师信息url
     *
     * @return
     */
    private String getCreatorInfoUrl() {
        String creatorInfoUrl = "";
        if (mGetInfo != null) {
            // Read from the room properties under the creator-info config key; empty when there is
            // no room info.
            creatorInfoUrl = mGetInfo.getProperties(1009, OperationH5Config.LEC_CREATOR_INFO_URL_KEY);
        }
        return creatorInfoUrl;
    }

    /**
     * 获取关注/取消关注url
     *
     * @return
     */
    private String getFollowUrl() {
        String followUrl = "";
        if (mGetInfo != null) {
            // One URL serves both follow and unfollow; the operation code sent with it tells them
            // apart.
            followUrl = mGetInfo.getProperties(1009, OperationH5Config.LEC_CREATOR_FOLLOW_URL_KEY);
        }
        return followUrl;
    }

    /**
     * 老师信息初始化
     *
     * @param creatorInfo
     */
    @Override
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfo) {
        // getCreatorInfo calls this only after a reply with stat 1.
        CreatorInfoEntity.DataBean data = creatorInfo.getData();
        // Playback creates the bar here if the first size change has not come yet.
        if (isBack && headInfoConTentRl == null) {
            createFollowViewIfNull();
        }
        // With no bar (vertical live or a missing container) nothing is stored. creatorInfoObj
        // stays null and no click handlers are set.
        if (headInfoConTentRl == null) {
            return;
        }
        if (data == null) {
            headInfoConTentRl.setVisibility(View.GONE);
            return;
        }
        creatorInfoObj = data;
        headInfoConTentRl.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext).load(data.getCreatorAvatar()).asCircle().
                placeHolder(R.drawable.icon_live_business_teacher_default).
                error(R.drawable.icon_live_business_teacher_default).into(headerIconIv);
        //若字数过长展示/xxx…／
        if (data.getCreatorName().length() <= 3) {
            headerNameTv.setText(data.getCreatorName());
        } else {
            headerNameTv.setText(data.getCreatorName().subSequence(0, 3) + "...");
        }
        // The bar shows the count with a suffix; the popup shows it bare.
        fansNumTv.setText(data.getFansNum() + "粉丝");
        if (data.isIsFollowed()) {
            LightLiveSnoLog.snoShowFollow(getLiveAndBackDebug(),"followed");
            setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
        } else {
            LightLiveSnoLog.snoShowFollow(getLiveAndBackDebug(),"unfollowed");
            setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
        }
        // 点击关注
        followNotTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View mView) {
                // Skips sending a second follow when the flag already says followed.
                if (!creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                    // Expects the creator id to be a decimal integer string; the bar sends follow
                    // channel 14 and the popup sends 15.
                    int parseInt = Integer.parseInt(creatorInfoObj.getCreatorId());
                    setFollow(getFollowUrl(), parseInt, OPERATION_ATTENTION, 14);
                    LivePublicBuryLog.getDefault(mView.getContext()).click_08_11_001("" + parseInt, sourceId);
                }
            }
        });
        // 点击取消关注
        followTrueTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View mView) {
                // Unlike the follow button, this sends without checking the flag; the reply check
                // in setFollow handles a mismatch.
                setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                int parseInt = Integer.parseInt(creatorInfoObj.getCreatorId());
                setFollow(getFollowUrl(), parseInt, OPERATION_ATTENTION_CANCEL, 14);
            }
        });

        // 点击头像，名称显示创建信息
        headInfoConTentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored data; the popup reuses its first build on later taps.
                showCreatorInfoPopupLand(creatorInfoObj);
                LivePublicBuryLog.getDefault(v.getContext()).click_08_11_002(sourceId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LivePublicBuryLog.getDefault(mContext).show_08_10_007(creatorInfoObj.getCreatorId(), sourceId);
    }

    /**
     * 关注状态改变响应
     *
     * @param followInfo
     */
    @Override
    public void onFollowStateInit(FollowInfoLight followInfo) {
        // On success the branch reads the flag before it is toggled, so the fan count moves toward
        // the new state; e.g. not followed with "10" fans becomes followed with "11".
        if (followInfo.getStat() == 1) { // 成功
            if (!creatorInfoObj.isIsFollowed()) {
                LightLiveSnoLog.snoClickFollow(getLiveAndBackDebug(),"follow");
                // 设置关注【已经关注】UI btn
                setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                setPopWinFollowStyle(ATTENTION_STATE_TRUE);
                // 设置粉丝数量+1
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), true));
            } else {
                LightLiveSnoLog.snoClickFollow(getLiveAndBackDebug(),"unfollow");
                // 设置未关注【已经取消关注】 UI btn
                setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                setPopWinFollowStyle(ATTENTION_STATE_FALSE);
                // 设置粉丝数量-1
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), false));
            }
            // 关注状态改变
            creatorInfoObj.setIsFollowed(!creatorInfoObj.isIsFollowed());
            setFansNum();
        } else {
            LightLiveSnoLog.snoClickFollow(getLiveAndBackDebug(),"fail");
            setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
            // Shows the server message, or a default text when it is empty.
            XesToastUtils.showToast(followInfo.getMsg().isEmpty() ? "出了点错误，请稍后再试" : followInfo.getMsg());
        }
    }

    /**
     * 根据关注状态更新UI
     *
     * @param type 1:ATTENTION_STATE_FALSE 默认【关注】
     *             0:ATTENTION_STATE_LOADING 正在【加载】
     *             2:ATTENTION_STATE_TRUE 已经关注
     *             3:ATTENTION_STATE_ERROR 出现问题，恢复到 ATTENTION_STATE_FALSE/ATTENTION_STATE_TRUE
     */
    private void setHeadFollowStateStyle(int type) {
        // Stops any running spinner first, whichever view started it, since both views share this
        // animator.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            // 清除关注加载图动画
            followRl.clearAnimation();
            followLoadingIv.clearAnimation();
        }
        // Opacity is reset to full in every state.
        followRl.setAlpha(1f);
        if (type == ATTENTION_STATE_LOADING) { // 正在加载
            //初始设置为可见
            followRl.setVisibility(View.VISIBLE);
            // 设置加载 UI
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.GONE);
            // 显示圆弧
            followLoadingIv.setVisibility(View.VISIBLE);
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingIv, "rotation", 0f, 360f);
            rotationAnimator.setDuration(2 * 1000);
            // One turn takes 2000 ms and a repeat count of 2 gives three turns, so the spinner
            // runs about six seconds when no reply stops it.
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 加载失败，恢复原状态显示错误
                    setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 重置加载图的旋转角度
                    followLoadingIv.animate().rotation(0).setDuration(60).start();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            rotationAnimator.start();

        } else if (type == ATTENTION_STATE_TRUE) { // 已关注
            // 已经关注
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.VISIBLE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (type == ATTENTION_STATE_FALSE) { // 初始状态/未关注
            // 未关注
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.VISIBLE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (type == ATTENTION_STATE_ERROR) { // 点击请求失败后恢复点击前状态
            // With no stored creator data, ERROR leaves the current visibility unchanged.
            if (creatorInfoObj != null) {
                if (creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                } else {
                    setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                }
            }
        }

    }

    // 点击老师信息，创建弹窗
    private void showCreatorInfoPopupLand(CreatorInfoEntity.DataBean creatorInfoObj) {
        if (creatorInfoObj == null) {
            return;
        }
        // Built only on the first call; the avatar, name and introduction come from that call's
        // data and are not refreshed on later shows.
        if (mCreatorPopWindowLand == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_creator_popwin_land, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pop_creator_avatar_land);
            FutureViewUtils.clickUserAvatar(mContext,imageView,mGetInfo);
            ImageLoader.with(mContext).load(creatorInfoObj.getCreatorAvatar()).asCircle()
                    .placeHolder(R.drawable.icon_live_business_teacher_default)
                    .error(R.drawable.icon_live_business_teacher_default).into(imageView);
            TextView creatorName_land = (TextView) view.findViewById(R.id.tv_live_public_name_land);
            creatorName_land.setText(creatorInfoObj.getCreatorName());
            TextView creatorIntroduction = (TextView) view.findViewById(R.id.tv_live_public_introduce_land);
            creatorIntroduction.setText(creatorInfoObj.getCreatorIntroduction());
            fansNumTvForPopWin = (TextView) view.findViewById(R.id.tv_live_public_fansNum_land);
            fansNumTvForPopWin.setText("" + creatorInfoObj.getFansNum());

            // A tap anywhere on the root dismisses the popup.
            view.findViewById(R.id.rl_layout_creator_popwin_root_land).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCreatorPopWindowLand.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 关注及UI
            followNotForPopWin = view.findViewById(R.id.tv_float_follow_not_land);
            followTrueForPopWin = view.findViewById(R.id.tv_float_follow_true_land);
            followLoadingForPopWin = view.findViewById(R.id.rl_float_follow_loading_land);
            followLoadingImageForPopWin = view.findViewById(R.id.iv_follow_loading_land);

            // Parsed once and captured by both button handlers below.
            final int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
            // 关注这个老师【添加关注】
            followNotForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View mView) {
                    // The popup buttons send without checking the flag; the reply check in
                    // setFollow covers a stale request.
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 15);
                    LivePublicBuryLog.getDefault(mView.getContext()).click_08_12_001("" + creatorId, "1", sourceId);
                }
            });
            // 取消关注【取消关注】
            followTrueForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View mView) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 15);
                    LivePublicBuryLog.getDefault(mView.getContext()).click_08_12_001("" + creatorId, "2", sourceId);
                }
            });
            // Focusable and full screen; toString is overridden to tag the window with a fixed
            // prefix.
            mCreatorPopWindowLand = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public String toString() {
                    return "LightLiveVideoFragment_" + super.toString();
                }
            };
            mCreatorPopWindowLand.setContentView(view);
            mCreatorPopWindowLand.setAnimationStyle(R.style.contextAnim_creatorDetailLand);
            mCreatorPopWindowLand.setOutsideTouchable(true);
        }
        // Each show resets the buttons to the current flag and hides any leftover spinner.
        if (creatorInfoObj.isIsFollowed()) {
            followTrueForPopWin.setVisibility(View.VISIBLE);
            followNotForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
        } else {
            followTrueForPopWin.setVisibility(View.GONE);
            followNotForPopWin.setVisibility(View.VISIBLE);
            followLoadingForPopWin.setVisibility(View.GONE);
        }

        // mContext must be an Activity here; the popup is centered on its decor view.
        Activity activity = (Activity) mContext;
        mCreatorPopWindowLand.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        LivePublicBuryLog.getDefault(activity).show_08_10_006(creatorInfoObj.getCreatorId(), sourceId);
    }

    /**
     * @param type 0:ATTENTION_STATE_LOADING;
     *             1:未关注--默认;
     *             2:已关注；
     *             3:错误恢复到请求前状态
     */
    private void setPopWinFollowStyle(int type) {
        // Does nothing unless the popup is showing; changes made from the bar alone reach the
        // popup buttons only at its next show.
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator.removeAllListeners();
            }
            // All three are hidden first, so each state below shows at most one of them.
            followNotForPopWin.setVisibility(View.GONE);
            followTrueForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
            if (type == ATTENTION_STATE_LOADING) {
                followLoadingForPopWin.setVisibility(View.VISIBLE);
                // Same six-second timeout as the bar, but it spins the popup's icon.
                rotationAnimator = ObjectAnimator.ofFloat(followLoadingImageForPopWin, "rotation", 0f, 360f);
                rotationAnimator.setDuration(2 * 1000);
                rotationAnimator.setRepeatCount(2);
                rotationAnimator.start();
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 加载失败，恢复原状态显示错误
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // 重置加载图的旋转角度
                        followLoadingImageForPopWin.animate().rotation(0).setDuration(60).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
                rotationAnimator.start();
            } else if (type == ATTENTION_STATE_TRUE) {
                followTrueForPopWin.setVisibility(View.VISIBLE);
            } else if (type == ATTENTION_STATE_FALSE) {
                followNotForPopWin.setVisibility(View.VISIBLE);
            } else if (type == ATTENTION_STATE_ERROR) {
                if (creatorInfoObj != null) {
                    if (creatorInfoObj.isIsFollowed()) {
                        followTrueForPopWin.setVisibility(View.VISIBLE);
                    } else {
                        followNotForPopWin.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setFansNum() {
        if (creatorInfoObj == null) {
            return;
        }
        if (fansNumTv != null) {
            fansNumTv.setText(creatorInfoObj.getFansNum() + "粉丝");
        }
        if (fansNumTvForPopWin != null) {
            // The popup text gets the bare count and the bar gets it with its suffix.
            fansNumTvForPopWin.setText(creatorInfoObj.getFansNum());
        }
    }

    /**
     * 获取老师信息请求(http)
     *
     * @param url
     * @param creatorId
     */
    public void getCreatorInfo(final String url, int creatorId) {
        mHttpManager.requestCreatorInfo(url, creatorId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A null reply is ignored, leaving the bar hidden.
                if (responseEntity == null) {
                    return;
                }
                // 解析老师基本信息数据
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // Only stat 1 fills the bar; a parse failure and any other stat each show their
                // own toast instead.
                CreatorInfoEntity creatorInfoEntity = mParser.parseCreatorInfo(jsonObject);
                if (creatorInfoEntity == null) {
                    XesToastUtils.showToast("解析直播间头像信息异常");
                } else if (creatorInfoEntity.getStat() == 1) {
                    //  创建老师信息（头像）UI
                    onCreatorInfoInit(creatorInfoEntity);
                } else {
                    XesToastUtils.showToast("请求直播间头像信息失败");
                }
            }
        });
    }


    /**
     * 关注请求(http)
     *
     * @param url
     * @param creatorId
     * @param operation --  1-添加关注
     *                  2-取消关注
     */
    public void setFollow(String url, int creatorId, final int operation, int followChannel) {
        // Sends the room id from mGetInfo, which must be set.
        mHttpManager.requestSetFollowState(url, creatorId, operation, followChannel, mGetInfo.getId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                // 解析关注结果数据
                FollowInfoLight followInfoLight = mParser.parseFollowInfoLight(responseEntity);
                if (followInfoLight == null) {
                    XesToastUtils.showToast("解析异常");
                } else if (followInfoLight.getStat() == 1) {
                    // Drops a reply that no longer matches the flag: a follow while already
                    // followed, or an unfollow while not followed. E.g. two quick follow taps from
                    // the bar and the popup both succeed; the second finds the flag already true
                    // and only redraws, so the fan count is not raised twice.
                    if ((operation == OPERATION_ATTENTION) == creatorInfoObj.isIsFollowed()) {
                        setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                        return;
                    }
                    //  请求成功更新老师粉丝数量及关注状态UI
                    onFollowStateInit(followInfoLight);
                    // 关注成功发送关注推送
                    if (creatorInfoObj.isIsFollowed() && !isPushMsg) {
                        // Runs only after a follow, not an unfollow, and at most once per instance
                        // once the push has gone out.
                        msgPushFollowAction();
                    }
                } else {
                    // 设置错误下的关注状态
                    followInfoLight.setStat(0);
                    onFollowStateInit(followInfoLight);
                }
            }

            @Override
            public void onFailure(String postUrl, Exception e, String msg) {
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    // With no network, a fixed network message replaces the one passed in.
                    msg = "加载失败，请检查网络";
                }
                FollowInfoLight followInfoLight = new FollowInfoLight();
                // 设置错误下的关注状态
                followInfoLight.setStat(0); // 关注状态相同，出现错误
                followInfoLight.setMsg(msg);
                LivePublicBuryLog.getDefault(mContext).show_08_10_003(sourceId);
                //  请求失败更新老师粉丝数量及关注状态UI
                onFollowStateInit(followInfoLight);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                FollowInfoLight followInfoLight = new FollowInfoLight();
                // 设置错误下的关注状态
                followInfoLight.setStat(0); // 关注状态相同，出现错误
                String msg;
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    msg = "加载失败，请检查网络";
                } else {
                    // The server's error text is used only while the network is up.
                    msg = responseEntity.getErrorMsg();
                }
                followInfoLight.setMsg(msg);
                // 请求失败更新老师粉丝数量及关注状态UI
                onFollowStateInit(followInfoLight);
            }
        });
    }

    @Override
    public void onOutActivityDestory() {
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            mCreatorPopWindowLand.dismiss();
        }
        // Listeners are removed before cancel so the cancel does not run onAnimationEnd and
        // restyle views of a finished activity.
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
    }

    /**
     * 粉丝数量增减
     *
     * @param isIncrease
     */
    private String parseFansNum(String num, boolean isIncrease) {
        int i = safeParseInt(num);
        // Non-numeric text parses to -1 and is returned as it was; a count of "-1" takes the same
        // path.
        if (i == -1) {
            return num;
        }
        if (isIncrease) {
            i++;
        } else {
            i--;
            // A decrement stops at zero, e.g. "0" stays "0".
            i = Math.max(0, i);
        }
        return String.valueOf(i);
    }

    /**
     * int解析安全处理
     *
     * @param str
     * @return
     */
    private int safeParseInt(String str) {
        int num = -1;
        try {
            // Any exception, including one from a null string, leaves the -1 result.
            num = Integer.parseInt(str);
        } catch (Exception e) {
            // 解析失败返回-1
        }
        return num;
    }

    /**
     * 发送关注IRC推送
     */
    private void msgPushFollowAction() {
        // Looked up from the context each time; if it is absent, nothing is sent and isPushMsg
        // stays false.
        DynamicNoticeBll dynamicNoticeBll = ProxUtil.getProxUtil().get(mContext, DynamicNoticeBll.class);
        if (dynamicNoticeBll != null) {
            dynamicNoticeBll.dyPushIRCMsg(2);
            isPushMsg = true;
        }
    }


    public LiveAndBackDebug getLiveAndBackDebug() {
        // Looked up through ProxUtil on each call rather than cached.
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

}
