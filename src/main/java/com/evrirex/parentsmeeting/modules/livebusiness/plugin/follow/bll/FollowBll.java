/*
 * Fetches the live room creator's profile, shows a header with avatar, shortened name, fan count
 * and a follow toggle, and offers a full-screen popup with the same follow controls. Control flows
 * from the constructor through initFollowInfo and getCreatorInfo to onCreatorInfoInit, which
 * builds and attaches the views. Clicks go to setFollow, whose reply reaches onFollowStateInit.
 * creatorInfoObj holds the followed flag and fan count that every redraw reads, and a single
 * rotationAnimator is shared by the header and popup spinners. onOutActivityDestroy must run at
 * teardown to close the popup and stop the spinner.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.bll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http.FollowHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.view.FollowPluginView;

import org.json.JSONObject;

/**
 * 展示直播头像和关注业务逻辑
 *
 */
public class FollowBll implements IFollowAction {
    /**
     * Display states passed to setHeadFollowStateStyle and setPopWinFollowStyle. LOADING shows a
     * spinner, and TRUE and FALSE each show one button. ERROR has no look of its own; it redraws
     * whichever of TRUE or FALSE matches creatorInfoObj.
     */
    private int ATTENTION_STATE_LOADING = 0;
    private int ATTENTION_STATE_FALSE = 1;      //false   未关注
    private int ATTENTION_STATE_TRUE = 2;       //true    已关注(互相关注)
    private int ATTENTION_STATE_ERROR = 3;      //出现异常

    /**
     * Operation codes sent as followFlag by setFollow, 1 to follow and 2 to cancel. setFollow
     * compares a reply against OPERATION_ATTENTION to detect one that no longer matches the stored
     * flag.
     */
    private int OPERATION_ATTENTION = 1;
    private int OPERATION_ATTENTION_CANCEL = 2;
    private Context mContext;

    /**
     * 头像的控制层
     */
    private FollowPluginView headInfoConTentRl;
    /**
     * 关注和状态
     */
    private RelativeLayout followRl;
    private TextView followNotTv;
    private TextView followTrueTv;
    private ImageView followLoadingIv;
    /**
     * One animator serves both the header spinner and the popup spinner. Each style method cancels
     * it before drawing, and a new loading state replaces it, so at most one spinner runs at a
     * time.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * 老师头像和名字
     */
    private RelativeLayout rootRl;
    private ImageView headerIconIv;
    private TextView headerNameTv;
    private TextView fansNumTv;
    /**
     * Popup fan count view. It is null until the popup is first built, which setFansNum checks
     * before writing to it.
     */
    private TextView fansNumTvForPopWin;

    /**
     * Built lazily on the first tap on the header and reused on every later tap.
     */
    private PopupWindow mCreatorPopWindowLand;

    private View followNotForPopWin;
    private View followTrueForPopWin;
    private View followLoadingForPopWin;
    private View followLoadingImageForPopWin;


    private String mInitModuleJsonStr;
    /**
     * Creator data from the latest successful info request. Its followed flag and fan count are
     * read by all click handlers, ERROR redraws and fan text. Only onFollowStateInit changes them.
     */
    private CreatorInfoEntity.DataBean creatorInfoObj;//老师信息

    private FollowHttpResponseParser mParser;//关注接口的解析器
    private FollowHttpManager mHttpManager;//接口管理层

    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;//直播间对象
    /**
     * Holds the isPortrait constructor argument for liveLayoutAdd, which runs later, when the
     * creator info reply arrives.
     */
    private boolean isBack;

    private DataStorage mDataStorage;

    /**
     * Set once the first follow chat event is posted, so later follow toggles on this instance
     * post none.
     */
    private boolean isPushMsg;//是否推送公聊

    /**
     * 构造方法：
     *
     * @param iLivePlugin       基础层
     * @param liveRoomProvider  直播间对象
     * @param isPortrait        为false时把头像布局加入容器
     * @param initModuleJsonStr 接口json
     */
    public FollowBll(BaseLivePluginDriver iLivePlugin, final ILiveRoomProvider liveRoomProvider,
                     boolean isPortrait, String initModuleJsonStr) {
        // If any dependency is missing, the object stays unconfigured: no view is built and no
        // request is sent.
        if (liveRoomProvider == null || liveRoomProvider.getWeakRefContext() == null
                || liveRoomProvider.getWeakRefContext().get() == null || liveRoomProvider.getDataStorage() == null || liveRoomProvider.getHttpManager() == null) {
            return;
        }
        mBaseLivePluginDriver = iLivePlugin;
        mInitModuleJsonStr = initModuleJsonStr;
        mLiveRoomProvider = liveRoomProvider;
        mContext = liveRoomProvider.getWeakRefContext().get();
        mDataStorage = liveRoomProvider.getDataStorage();
        isBack = isPortrait;
        // In a vertical live room the HTTP helpers are never created and nothing is fetched, so
        // the header never appears.
        if (mDataStorage != null && mDataStorage.isVerticalLive(50)) {
            return;
        }
        mHttpManager = new FollowHttpManager(liveRoomProvider.getHttpManager());
        mParser = new FollowHttpResponseParser();
        // Starts the async fetch; views are created only when its reply arrives.
        initFollowInfo();
    }


    /**
     * 视图添加
     *
     * @param isPortrait 为false时把头像布局加入容器
     */
    private void liveLayoutAdd(boolean isPortrait) {
        createFollowViewIfNull();
        // When not portrait, the container is emptied and only the header row is put back: full
        // width, 46dp tall, pinned to the top right. The PK view is given the same 46dp height so
        // the two layouts line up.
        if (!isPortrait) {
            if (headInfoConTentRl != null) {
                headInfoConTentRl.removeAllViews();
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(46));
                RelativeLayout.LayoutParams floatParams =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                XesDensityUtils.dp2px(46));
                floatParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                floatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                headInfoConTentRl.addView(rootRl, floatParams);
            }
        }
        // The container joins the live room in the chat_message region, at the view level the
        // plugin config sets for follow_view.
        LiveViewRegion region = new LiveViewRegion("chat_message");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("follow_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, headInfoConTentRl, viewLevel, region);

    }

    /**
     * 主要控件的初始化
     */
    private void createFollowViewIfNull() {
        // Creates the container and finds the child views only once. The header and the follow row
        // both start hidden until onCreatorInfoInit and a style call show them. If no inflated
        // view comes back, rootRl stays null and onCreatorInfoInit stops right after attaching.
        if (headInfoConTentRl == null) {
            headInfoConTentRl = new FollowPluginView(mContext);
            View inflateView = headInfoConTentRl.getInflateView();
            if (inflateView != null) {
                rootRl = inflateView.findViewById(R.id.rl_follow_roots);
                rootRl.setVisibility(View.GONE);

                headerIconIv = inflateView.findViewById(R.id.iv_header_icon);
                headerNameTv = inflateView.findViewById(R.id.tv_follow_name);
                fansNumTv = inflateView.findViewById(R.id.tv_fans_num);

                followRl = inflateView.findViewById(R.id.rl_follow_root);
                followRl.setVisibility(View.GONE);

                followNotTv = inflateView.findViewById(R.id.tv_follow_not);
                followTrueTv = inflateView.findViewById(R.id.tv_follow_true);
                followLoadingIv = inflateView.findViewById(R.id.iv_follow_loading);
                rootRl.setPadding(XesDensityUtils.dp2px(6),0,XesDensityUtils.dp2px(6),0);
            }
        }
        // Detaches the container from any earlier parent, because an Android view can have only
        // one parent and the later addView would otherwise fail.
        if (headInfoConTentRl.getParent() != null) {
            ((ViewGroup) headInfoConTentRl.getParent()).removeView(headInfoConTentRl);
        }
    }

    /**
     * 初始化关注状态
     */
    private void initFollowInfo() {
        // Fetches only when the plan has a creator id above 0 and the module JSON has a non-empty
        // creatorInfoUrl; otherwise the header never shows.
        if (mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            int creatorId = mDataStorage.getPlanInfo().getCreatorId();
            if (creatorId > 0 && !TextUtils.isEmpty(getCreatorInfoUrl())) {
                getCreatorInfo(getCreatorInfoUrl(), creatorId);
            }
        }
    }

    /**
     * 老师信息地址
     */
    private String getCreatorInfoUrl() {
        // Reads the key from the module JSON given to the constructor and turns a null or empty
        // value into "", so callers can test the result with TextUtils.isEmpty.
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "creatorInfoUrl");
        if (TextUtils.isEmpty(stringValue)) {
            return "";
        }
        return stringValue;
    }

    /**
     * 关注地址
     */
    private String getFollowUrl() {
        // Works like getCreatorInfoUrl for the creatorFollowUrl key. An empty result makes
        // setFollow return without sending a request.
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "creatorFollowUrl");
        if (TextUtils.isEmpty(stringValue)) {
            return "";
        }
        return stringValue;
    }

    /**
     * 加载老师信息
     *
     * @param creatorInfo 老师信息实体类
     */
    @Override
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfo) {
        // Reached only from a creator info reply with stat 1. A missing data part leaves the
        // screen unchanged.
        final CreatorInfoEntity.DataBean dataBean = creatorInfo.getData();
        if (dataBean == null) {
            return;
        }
        // Builds and attaches the views before the data is applied. rootRl is null only if
        // inflation gave no view.
        liveLayoutAdd(isBack);
        if (rootRl == null) {
            return;
        }
        creatorInfoObj = dataBean;
        rootRl.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext)
                .load(dataBean.getCreatorAvatar())
                .asCircle()
                .placeHolder(R.drawable.icon_live_business_teacher_default)
                .error(R.drawable.icon_live_business_teacher_default)
                .into(headerIconIv);
        // Names longer than three characters are cut to their first three plus "...", so "ABCDE"
        // shows as "ABC...". Names of three characters or fewer, including empty ones, show
        // unchanged.
        if (dataBean.getCreatorName().isEmpty() || dataBean.getCreatorName().length() <= 3) {
            headerNameTv.setText(dataBean.getCreatorName());
        } else {
            headerNameTv.setText(dataBean.getCreatorName().subSequence(0, 3) + "...");
        }
        // The fan count is shown with the suffix, so "120" becomes "120粉丝".
        fansNumTv.setText(dataBean.getFansNum() + "粉丝");

        // The starting follow state comes from the server flag and is logged once here.
        if (dataBean.isIsFollowed()) {
            LightLiveSnoLog.snoShowFollow(mBaseLivePluginDriver.getDLLogger(), "followed");
            setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
        } else {
            LightLiveSnoLog.snoShowFollow(mBaseLivePluginDriver.getDLLogger(), "unfollowed");
            setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
        }
        // The header follow button (channel 14) sends a request only when the stored flag says not
        // followed. It shows the spinner until a reply redraws the row or the spinner runs out.
        followNotTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                //关注
                if (!creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                    int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 14);
                }
            }
        });

        // The header cancel button (channel 14) sends its request without checking the stored
        // flag. A reply that no longer matches is caught in setFollow.
        followTrueTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
                setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 14);
            }
        });

        // Tapping the header opens the popup with the current creator data, and the click is
        // reported to the analytics helper.
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatorInfoPopupLand(creatorInfoObj);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 关注或取消成功-后的回调
     *
     * @param followInfoLight 是否关注实体类
     */
    @Override
    public void onFollowStateInit(FollowInfoLight followInfoLight) {
        //关注
        if (followInfoLight.getStat() == 1) {

            // On stat 1 the direction comes from the flag before it flips. Not followed leads to
            // the followed style and one more fan; followed leads to the unfollowed style and one
            // fewer. The flag flips only after both styles and the count are set.
            if (!creatorInfoObj.isIsFollowed()) {//由关注改成已关注（显示已关注状态）
                LightLiveSnoLog.snoClickFollow(mBaseLivePluginDriver.getDLLogger(), "follow");
                setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                setPopWinFollowStyle(ATTENTION_STATE_TRUE);
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), true));
            } else {//取消关注（显示未关注状态）
                LightLiveSnoLog.snoClickFollow(mBaseLivePluginDriver.getDLLogger(), "unfollow");
                setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                setPopWinFollowStyle(ATTENTION_STATE_FALSE);
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), false));
            }
            creatorInfoObj.setIsFollowed(!creatorInfoObj.isIsFollowed());
            // Writes the new count to the header and, if the popup has been built, to the popup as
            // well.
            setFansNum();
        } else {
            // Any other stat is a failure. ERROR redraws both views from the unchanged flag. The
            // toast shows the server message, or a default text when that message is empty.
            LightLiveSnoLog.snoClickFollow(mBaseLivePluginDriver.getDLLogger(), "fail");
            setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
            XesToastUtils.showToast(followInfoLight.getMsg().isEmpty() ? "出了点错误，请稍后再试" : followInfoLight.getMsg());
        }
    }

    /**
     * 头像下方关注样式
     *
     * @param type 关注状态
     */
    private void setHeadFollowStateStyle(int type) {
        // Stops any spinner left from an earlier loading state and drops its listeners, then
        // resets the row to full opacity before the new state is drawn.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            followRl.clearAnimation();
            followLoadingIv.clearAnimation();
        }
        followRl.setAlpha(1);
        if (type == ATTENTION_STATE_LOADING) {//加载转转，显示转转，左右都隐藏
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.VISIBLE);
            // The spinner makes one turn per 2000 ms, with repeat count 2, so three turns lasting
            // about 6000 ms in all. If no reply has changed the state by then, onAnimationEnd
            // switches to ERROR, which restores the button for the stored flag. A cancel snaps the
            // icon back to 0 degrees over 60 ms.
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingIv, "rotation", 0f, 360f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    followLoadingIv.animate().rotation(0).setDuration(60).start();
                }
            });
            rotationAnimator.start();
        } else if (type == ATTENTION_STATE_TRUE) {//（已关注状态）
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.VISIBLE);
            followLoadingIv.setVisibility(View.GONE);

        } else if (type == ATTENTION_STATE_FALSE) {//（未关注状态）
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.VISIBLE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (type == ATTENTION_STATE_ERROR) {
            // ERROR recurses into TRUE or FALSE based on the stored flag. With no creator data it
            // changes nothing more.
            if (creatorInfoObj != null) {
                if (creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                } else {
                    setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                }
            }

        }
    }

    /**
     * 显示老师基础信息，可关注
     */
    private void showCreatorInfoPopupLand(CreatorInfoEntity.DataBean creatorInfoObj) {

        if (creatorInfoObj == null) {
            return;
        }
        // The popup is built once. Its avatar, name, intro and the creator id used by its buttons
        // come from the data at that first show and are not refreshed later; only the fan text is
        // updated, through setFansNum.
        if (mCreatorPopWindowLand == null) {
            View popView = LayoutInflater.from(mContext).inflate(R.layout.live_business_creator_popwin_land,
                    null);

            ImageView mCreatorAvatarIv = popView.findViewById(R.id.iv_pop_creator_avatar_land);
            FutureViewUtils.clickUserAvatar(mContext, mCreatorAvatarIv, mDataStorage);
            ImageLoader.with(mContext)
                    .load(creatorInfoObj.getCreatorAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.icon_live_business_teacher_default)
                    .error(R.drawable.icon_live_business_teacher_default)
                    .into(mCreatorAvatarIv);
            TextView mCreatorNameTv = popView.findViewById(R.id.tv_live_public_name_land);
            mCreatorNameTv.setText(creatorInfoObj.getCreatorName());
            TextView mCreatorIntroductionTv = popView.findViewById(R.id.tv_live_public_introduce_land);
            mCreatorIntroductionTv.setText(creatorInfoObj.getCreatorIntroduction());
            fansNumTvForPopWin = popView.findViewById(R.id.tv_live_public_fansNum_land);
            fansNumTvForPopWin.setText("" + creatorInfoObj.getFansNum());

            // Tapping anywhere on the popup root closes it.
            View creatorPopRl = popView.findViewById(R.id.rl_layout_creator_popwin_root_land);
            creatorPopRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCreatorPopWindowLand.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            followNotForPopWin = popView.findViewById(R.id.tv_float_follow_not_land);
            followTrueForPopWin = popView.findViewById(R.id.tv_float_follow_true_land);
            followLoadingForPopWin = popView.findViewById(R.id.rl_float_follow_loading_land);
            followLoadingImageForPopWin = popView.findViewById(R.id.iv_follow_loading_land);
            // This creator id is captured once and reused by both popup buttons, which send
            // requests on channel 15.
            final int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
            //未关注点击
            followNotForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 15);
                }
            });
            //已关注点击
            followTrueForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 15);
                }
            });

            // A full-screen, focusable popup that also takes outside touches. toString is
            // overridden to add a fixed prefix to the default text.
            mCreatorPopWindowLand = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true) {

                @Override
                public String toString() {
                    return "LightLiveVideoFragment_" + super.toString();
                }
            };
            mCreatorPopWindowLand.setContentView(popView);
            mCreatorPopWindowLand.setAnimationStyle(R.style.contextAnim_creatorDetailLand);
            mCreatorPopWindowLand.setOutsideTouchable(true);
        }

        // Every show resets the buttons from the current followed flag and hides the loading row,
        // so a spinner left from an earlier show is not visible.
        if (creatorInfoObj.isIsFollowed()) {
            followTrueForPopWin.setVisibility(View.VISIBLE);
            followNotForPopWin.setVisibility(View.GONE);
        } else {
            followTrueForPopWin.setVisibility(View.GONE);
            followNotForPopWin.setVisibility(View.VISIBLE);
        }
        followLoadingForPopWin.setVisibility(View.GONE);
        // mContext must be an Activity for this cast; the popup is centred on that Activity's
        // decor view.
        Activity activity = (Activity) mContext;
        mCreatorPopWindowLand.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

    }

    /**
     * 点开头像的关注样式
     *
     * @param type 关注状态
     */
    private void setPopWinFollowStyle(int type) {
        // Does nothing unless the popup is showing, so follow actions taken from the header alone
        // leave the popup views alone. When it does run, it cancels the shared animator, no matter
        // which spinner started it.
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator.removeAllListeners();
            }
            // All three parts are hidden first, and at most one is then shown for the requested
            // state.
            followNotForPopWin.setVisibility(View.GONE);
            followTrueForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
            if (type == ATTENTION_STATE_LOADING) {//加载转转，显示转转，左右都隐藏
                followLoadingForPopWin.setVisibility(View.VISIBLE);
                // Same timing as the header spinner: three 2000 ms turns, then ERROR restores the
                // popup buttons from the stored flag.
                rotationAnimator = ObjectAnimator.ofFloat(followLoadingImageForPopWin, "rotation", 0f, 360f);
                rotationAnimator.setDuration(2000);
                rotationAnimator.setRepeatCount(2);
                rotationAnimator.start();
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);

                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        followLoadingImageForPopWin.animate().rotation(0).setDuration(60).start();
                    }
                });
                rotationAnimator.start();
            } else if (type == ATTENTION_STATE_TRUE) {//（已关注状态）
                followTrueForPopWin.setVisibility(View.VISIBLE);
            } else if (type == ATTENTION_STATE_FALSE) {//（未关注状态）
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

    /**
     * 更新人数
     */
    private void setFansNum() {
        if (creatorInfoObj == null) {
            return;
        }
        if (fansNumTv != null) {
            // The header shows the count with the suffix, while the popup shows the bare count.
            fansNumTv.setText(creatorInfoObj.getFansNum() + "粉丝");
        }
        if (fansNumTvForPopWin != null) {
            fansNumTvForPopWin.setText(creatorInfoObj.getFansNum());
        }
    }

    @Override
    public void onOutActivityDestroy() {
        // Here the listeners are removed before cancel, so the spinner's end callback cannot
        // redraw views during teardown.
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            mCreatorPopWindowLand.dismiss();
        }
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
    }


    /**
     * 获取老师信息-直播间头像
     *
     * @param creatorInfoUrl    老师信息地址
     * @param creatorIdForFetch 老师id
     */
    public void getCreatorInfo(String creatorInfoUrl, int creatorIdForFetch) {
        // Only onPmSuccess is handled in this class. A null reply is ignored, a reply that cannot
        // be parsed gives one toast, and a stat other than 1 gives another.
        mHttpManager.requestCreatorInfo(creatorInfoUrl, creatorIdForFetch, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                CreatorInfoEntity creatorInfoLight = mParser.parseCreatorInfo(jsonObject);
                if (creatorInfoLight == null) {
                    XesToastUtils.showToast("解析直播间头像信息异常");
                    return;
                }

                if (creatorInfoLight.getStat() == 1) {
                    onCreatorInfoInit(creatorInfoLight);
                } else {
                    XesToastUtils.showToast("请求直播间头像信息失败");
                }
            }
        });
    }

    /**
     * 设置关注状态
     *
     * @param followUrl       关注地址
     * @param creatorIdForFetch    老师id
     * @param followFlag      操作类型（1关注 2取消关注）
     * @param followChannelId 关注入口渠道
     */
    public void setFollow(String followUrl, int creatorIdForFetch, final int followFlag, int followChannelId) {

        // With an empty URL nothing is sent. The spinner the caller started runs its full 6000 ms
        // and then redraws from the stored flag.
        if (TextUtils.isEmpty(followUrl)) {
            return;
        }

        // Sends the creator id, the operation, the entry channel and the plan id read from data
        // storage.
        mHttpManager.requestSetFollowState(followUrl, creatorIdForFetch, followFlag, followChannelId, mDataStorage.getPlanInfo().getId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                FollowInfoLight followInfoLight = mParser.parseFollowInfoLight(responseEntity);
                if (followInfoLight == null) {
                    XesToastUtils.showToast("解析异常");
                    return;
                }

                if (followInfoLight.getStat() == 1) {
                    // Catches a reply that no longer matches the stored state. For example, flag 1
                    // (follow) with the stored flag already true gives true == true, and flag 2
                    // with the stored flag false gives false == false. In both cases the views are
                    // redrawn from the stored flag and nothing toggles. Flag 1 with the stored
                    // flag false gives true == false, so the toggle goes ahead.
                    if ((followFlag == OPERATION_ATTENTION) == creatorInfoObj.isIsFollowed()) {
                        setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                        return;
                    }
                    onFollowStateInit(followInfoLight);
                    // After a toggle to followed, the chat follow event is posted, but only the
                    // first time on this instance.
                    if (creatorInfoObj.isIsFollowed() && !isPushMsg) {//第一次关注并且是已关注状态时，发送自定义公聊
                        msgPushFollowAction();
                    }

                } else {
                    // A stat other than 1 is set to 0 so onFollowStateInit takes its failure
                    // branch.
                    followInfoLight.setStat(0);
                    onFollowStateInit(followInfoLight);
                }
            }

            @Override
            public void onFailure(String url, Exception ex, String errorMsg) {
                // When the device is offline, the error message is replaced by a network hint. The
                // reply then goes through the same failure path as a rejected request.
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    errorMsg = "加载失败，请检查网络";
                }
                FollowInfoLight followInfoLight = new FollowInfoLight();
                followInfoLight.setStat(0);
                followInfoLight.setMsg(errorMsg);
                onFollowStateInit(followInfoLight);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Builds a failure reply with a network hint when offline, or with the response's
                // error message otherwise.
                FollowInfoLight followInfoLight = new FollowInfoLight();
                followInfoLight.setStat(0);
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    followInfoLight.setMsg("加载失败，请检查网络");
                } else {
                    followInfoLight.setMsg(responseEntity.getErrorMsg());
                }
                onFollowStateInit(followInfoLight);
            }
        });
    }

    /**
     * 设置是否增加或减少粉丝数，无法解析时原样返回
     */
    private String parseFansNum(String num, boolean isRaise) {

        // For example, "99" raised gives "100", and "0" lowered gives -1, which is clamped to "0".
        // An unparseable value such as "1.2k" is returned unchanged. Because -1 marks a failed
        // parse, a real "-1" is also returned unchanged.
        int tempNum = safeParseInt(num);
        if (tempNum == -1) {
            return num;
        }
        if (isRaise) {
            tempNum++;
            return String.valueOf(tempNum);
        } else {
            tempNum--;
            return String.valueOf(Math.max(0, tempNum));
        }
    }

    /**
     * 安全的解析整型，解析失败返回-1
     */
    private int safeParseInt(String num) {
        // Any exception, including one from a null or non-numeric string, leaves the result at -1.
        int tempNum = -1;
        try {
            tempNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        return tempNum;
    }

    /**
     * 公聊关注事件
     */
    private void msgPushFollowAction() {
        // Builds a push_irc_follow event with behaviour type 2 and posts it on the push_irc bus
        // channel. The flag is set only after posting.
        PluginEventData pluginEventData = PluginEventData.obtainData(getClass(), "push_irc_follow");
        pluginEventData.putInt("key_behavior_type", 2);
        PluginEventBus.onEvent("push_irc", pluginEventData);
        isPushMsg = true;
    }

}
