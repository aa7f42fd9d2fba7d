/*
 * Installs video layout strategies into the LiveVideoPoint singleton; each computes a video box
 * from the display size and hands it to LiveVideoPoint.initLiveVideoPointF. The ratio-based
 * strategies fit either a 1.936 box or a 16:9 box to the screen, and return false early when
 * livePoint already records matching sizes. The 1v6 strategies use set1V6LayoutParams only in
 * "in-class" mode, which picks a 4:3 box for pads and a 1.936 box otherwise. Pad status is decided
 * once per LiveVideoPoint, with the inPadBlackList plan check. All methods measure the screen
 * through the shared static tempRect.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class LiveVideoPointHelper {

    /**
     * Scratch rect filled by LiveVideoPoint.getDisplaySize on each layout pass and read straight
     * after; because it is static and public, every strategy here shares it, and its contents hold
     * only until the next fill.
     */
    public static final Rect tempRect = new Rect();
    public static void setViewFrameRatio(final float ratio) {
        // Defaults to writing into a copy of the layout params rather than the caller's object.
        setViewFrameRatio(ratio, false);
    }

    public static void setViewFrameRatio(final float ratio, final boolean videoViewOnly) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams
                    layoutParams) {
                // Unless videoViewOnly is set, sizes go into a fresh LayoutParams copy, so the
                // caller's object keeps its original width and height.
                if (!videoViewOnly) {
                    layoutParams = new ViewGroup.LayoutParams(layoutParams.width, layoutParams.height);
                }
                View videoFrame = (View) activity.findViewById(android.R.id.content).getParent();
                videoFrame.getWindowVisibleDisplayFrame(new Rect());
                LiveVideoPoint.getDisplaySize(activity, tempRect);
                int screenWidth = tempRect.width();
                int screenHeight = tempRect.height();
                float screenRatio = screenWidth * 1.0f / screenHeight;
                // Only a ratio exactly equal to 1.936f takes this branch; any other value uses a
                // 16:9 box.
                if (ratio == 1.936f) {
                    // Screens whose ratio lies between 16:9 and 1.936 take the full screen size.
                    if (screenRatio > (16f / 9) && screenRatio <= 1.936f) {
                        // Each early return skips re-initialisation when livePoint already holds
                        // this screen size and the video size this branch would compute.
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight
                                && livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                            return false;
                        }
                        layoutParams.width = screenWidth;
                        layoutParams.height = screenHeight;
                    } else if (screenRatio > 1.936f) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight
                                && livePoint.videoWidth == (int) (1.936f * screenHeight) && livePoint.videoHeight ==
                                screenHeight) {
                            return false;
                        }
                        layoutParams.width = (int) (1.936f * screenHeight);
                        layoutParams.height = screenHeight;
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight
                                && livePoint.videoWidth == screenWidth && livePoint.videoHeight == (int) (screenWidth /
                                (16f / 9))) {
                            return false;
                        }
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth / (16f / 9));
                    }
                } else {
                    // In the 16:9 box, narrower screens keep the full width (1000x800 gives 1000
                    // by 562), and others keep the full height (2400x1000 gives 1777 by 1000).
                    if (screenRatio < (16f / 9)) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight && livePoint
                                .videoWidth == screenWidth && livePoint.videoHeight == (int) (screenWidth / (16f / 9)
                        )) {
                            return false;
                        }
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth / (16f / 9));
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight && livePoint
                                .videoWidth == (int) (screenHeight * (16f / 9)) && livePoint.videoHeight == screenHeight
                                ) {
                            return false;
                        }
                        layoutParams.width = (int) (screenHeight * (16f / 9));
                        layoutParams.height = screenHeight;
                    }
                }
                // Hands the computed box to the default initialiser, whose result becomes this
                // strategy's return value.
                return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParams);
            }
        });
    }

    /**
     * Fits the screen in the same way as setViewFrameRatio, but always writes into the passed
     * layoutParams. In every branch, its early returns compare livePoint's video size with the
     * full screen size.
     */
    public static void set1V6LayoutRadio(final float ratio) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams
                    layoutParams) {
                View videoFrame = (View) activity.findViewById(android.R.id.content).getParent();
                videoFrame.getWindowVisibleDisplayFrame(new Rect());
                LiveVideoPoint.getDisplaySize(activity, tempRect);
                int screenWidth = tempRect.width();
                int screenHeight = tempRect.height();
                float screenRatio = screenWidth * 1.0f / screenHeight;
                if (ratio == 1.936f) {
                    // Screens wider than 1.936 get full height and a width of 1.936 times the
                    // height; otherwise they get full width with height equal to width/1.936,
                    // truncated, so 1920x1080 gives 1920 by 991.
                    if (screenRatio > 1.936f) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight
                                && livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                            return false;
                        }
                        layoutParams.height = screenHeight;
                        layoutParams.width = (int) (1.936f * screenHeight);
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight
                                && livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                            return false;
                        }
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth / 1.936f);
                    }
                } else {
                    // Any other ratio fits a 16:9 box, with the same width and height arithmetic
                    // as setViewFrameRatio.
                    if (screenRatio < (16f / 9)) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight && livePoint
                                .videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                            return false;
                        }
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth / (16f / 9));
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight && livePoint
                                .videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                            return false;
                        }
                        layoutParams.height = screenHeight;
                        layoutParams.width = (int) (screenHeight * (16f / 9));
                    }
                }
                return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParams);
            }
        });
    }

    /**
     * 1对6直播，课中模式下按平板或手机比例设置视频布局
     *
     * @param liveBll
     */
    public static void set1V6LayoutInter(final LiveBll2 liveBll) {
        // The strategy reads liveBll's mode each time it runs, so a mode change takes effect on
        // the next layout pass.
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams
                    layoutParams) {
                if (liveBll != null && "in-class".equals(liveBll.getMode())) {
                    boolean isRecordLive = false;
                    LiveGetInfo getInfo = liveBll.getGetInfo();
                    // The record flag is true only for a new record live whose own info also
                    // reports "in-class".
                    if (getInfo != null && getInfo.isNewRecordLive() && "in-class".equals(getInfo.getMode())) {
                        isRecordLive = true;
                    }
                    // A live id that fails to parse becomes 0, which inPadBlackList never treats
                    // as blacklisted.
                    return set1V6LayoutParams(XesConvertUtils.tryParseInt(liveBll.getLiveId(), 0), activity, livePoint,
                            layoutParams, isRecordLive);
                } else {
                    // Outside class, layout falls back to the default initialiser with the params
                    // unchanged.
                    return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParams);
                }
            }
        });
    }

    /**
     * Same in-class switch as the LiveBll2 overload, but the plan id and mode are fixed when the
     * strategy is installed, and the record flag is always false.
     */
    public static void set1V6LayoutInter(final int planId, final String mode) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams
                    layoutParams) {
                if ("in-class".equals(mode)) {
                    return set1V6LayoutParams(planId, activity, livePoint, layoutParams, false);
                } else {
                    return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParams);
                }
            }
        });
    }

    /**
     * Fits a 4:3 box on pads and a 1.936 box otherwise, then runs the default initialiser. The pad
     * decision is cached on livePoint, so it is computed only while isPad is null.
     */
    public static boolean set1V6LayoutParams(final int planId, Activity activity, LiveVideoPoint livePoint,
                                             ViewGroup.LayoutParams layoutParams, boolean isRecordLive) {
        View contentView = (View) activity.findViewById(android.R.id.content).getParent();
        contentView.getWindowVisibleDisplayFrame(new Rect());
        Rect tempRect = LiveVideoPointHelper.tempRect;
        LiveVideoPoint.getDisplaySize(activity, tempRect);
        int screenWidth = tempRect.width();
        int screenHeight = tempRect.height();
        // Pad detection: a screen ratio at or above VIDEO_RATIO_CRITICAL means a phone, and a
        // narrower screen counts as a pad unless the plan is blacklisted.
        if (livePoint.isPad == null) {
            float screenRatio = (float) screenWidth / screenHeight;
            if (screenRatio >= LiveVideoConfig.VIDEO_RATIO_CRITICAL) {
                livePoint.setPad(false);
            } else if (inPadBlackList(planId)) {
                livePoint.setPad(false);
            } else {
                livePoint.setPad(true);
            }
            Log.d("LiveVideoPointHelper", String.format("set1V6LayoutParams screenWidth [%s], screenHeight [%s]," +
                    " screenRatio [%s], isPad [%s]", screenWidth, screenHeight, screenRatio, livePoint.isPad()));
        }
        // Debug override applied on every call, after and regardless of the cached decision.
        if (AppConfig.DEBUG && LiveVideoConfig.DEBUG_FORCE_PAD) {
            livePoint.setPad(true);
        }
        float screenRatio = screenWidth * 1.0f / screenHeight;
        float customRatio;
        if (livePoint.isPad()) {
            //平板使用4:3比例
            customRatio = 4f / 3;
            // Screens wider than 4:3 keep the full height (2000x1200 gives 1600 by 1200);
            // otherwise they keep the full width, with the height rounded up.
            if (screenRatio > customRatio) {
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (screenHeight * customRatio);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) Math.ceil(screenWidth / customRatio);
            }
        } else {
            // Phones use 1.936. For example, 1920x1080 (ratio about 1.78) keeps width 1920 and
            // gets height ceil(991.7) = 992; this branch rounds up, whereas the width branch
            // truncates.
            customRatio = 1.936f;
            if (screenRatio > customRatio) {
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (screenHeight * customRatio);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) Math.ceil(screenWidth / customRatio);
            }
        }
        return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParams);
    }

    /**
     * 检查计划是否在平板模式黑名单中
     *
     * @return true：表示在黑名单中，不使用平板模式，false：表示不在黑名单中.
     */
    public static boolean inPadBlackList(int livePlanId) {
        // Only one blacklisted plan id is stored, and it defaults to 0.
        int blackPlanId = ShareDataManager.getInstance().getInt(GroupClassConfig.PAD_MODE_BLACK_LIST, 0, 2);
        // Plan id 0 is never blacklisted, so both a missing stored value and an unparsed live id
        // yield false.
        return livePlanId != 0 && livePlanId == blackPlanId;
    }

}
