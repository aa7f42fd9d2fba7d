/*
 * Drives the photo-wall question during playback. Questions of category 135 arrive through
 * showQuestion, which parses the stored JSON, filters them and sends a publish request to
 * dispatchNoticeTopic; onQuestionEnd sends the matching unpublish. dispatchNoticeTopic defers its
 * work through post, builds a PhotoWallBll on the first publish, and then lets onStaus log state
 * changes and start or stop it. The fields pub and interactId hold the last applied state, and the
 * bll clears itself from photoWallBll when it reports release. Seeking back before the question's
 * begin time stops the running bll, and so does a mode change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 回放照片墙题目驱动
 *
 */
public class PhotoWallBackDriver extends LiveBackBaseBll {
    protected LogToFile mLogtf;
    /**
     * Created lazily on the first publish and set back to null by the release listener, so every
     * use checks it for null first.
     */
    protected PhotoWallBll photoWallBll;
    /**
     * 题目可以显示的最后时间
     */
    protected int mQuestionStopTime;
    /**
     * 题目可以显示的最开始时间
     */
    private int mQuestionBeginTime;
    /**
     * Set by showQuestion before any filtering, so even questions that are later skipped are
     * recorded; it is cleared together with the begin time when playback jumps back.
     */
    protected VideoQuestionEntity mVideoQuestionEntity;
    /**
     * 上次题目发布状态
     */
    protected boolean pub;
    /**
     * Id of the last applied state; onStaus compares against it to decide whether to log, and
     * onQuestionEnd reuses it for the unpublish.
     */
    protected String interactId;

    public PhotoWallBackDriver(Activity context, LiveBackBll mLiveBll) {
        super(context, mLiveBll);
        mLogtf = new LogToFile(context, TAG);
    }

    /**
     * 获取此控制器关心的通知
     *
     * @see com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll#getCategorys()
     */
    @Override
    public int[] getCategorys() {
        return new int[]{135};
    }

    /**
     * A begin time of 0 means none is recorded, so the check is off. Example: with begin 300 and
     * position 250, playback has jumped back before the question, so the begin time and entity are
     * cleared and the bll is stopped; this reset happens only if both a bll and an entity exist.
     */
    @Override
    public void onPositionChanged(long currentPosition) {
        super.onPositionChanged(currentPosition);
        // 检测到中间有跳跃，
        if (mQuestionBeginTime > 0) {
            if (currentPosition < mQuestionBeginTime) {
                if (photoWallBll != null && mVideoQuestionEntity != null) {
                    mQuestionBeginTime = 0;
                    mVideoQuestionEntity = null;
                    photoWallBll.stop("onPositionChanged");
                }
            }
        }
    }

    /**
     * Playback always publishes from here with pub true; the unpublish comes only from
     * onQuestionEnd.
     */
    @Override
    public void showQuestion(VideoQuestionEntity oldquestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        if (questionEntity == null) {
            return;
        }
        mVideoQuestionEntity = questionEntity;
        try {
            String orgDataStr = questionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject objProperties = jsonObject.getJSONObject("properties");
            int loadType = objProperties.optInt("loadType");
            // Only loadType 0 is handled, which is also the value optInt returns when the key is
            // missing.
            if (loadType != 0) {
                return;
            }
            String interactId = objProperties.optString("interactionId");
            // The id is read from interactionId first, and from interactId when that is missing or
            // empty.
            if (TextUtils.isEmpty(interactId)) {
                interactId = objProperties.optString("interactId");
            }
            // When this check returns true, the question is not shown and no begin or stop time is
            // recorded.
            if (PhotoWallOldUtils.checkUserSubmit(liveGetInfo, interactId, TAG, true)) {
                return;
            }
            mQuestionStopTime = jsonObject.optInt("endTime");
            // A missing beginTime reads as 0, which leaves the seek-back check in
            // onPositionChanged disabled.
            mQuestionBeginTime = jsonObject.optInt("beginTime");
            int time = objProperties.optInt("time");
            int gold = objProperties.optInt("gold");
            int coursewareId = objProperties.optInt("coursewareId");
            int packageId = objProperties.optInt("packageId");
            String pageIds = objProperties.optString("pageIds");
            dispatchNoticeTopic(interactId, true, time, gold, coursewareId, packageId, pageIds, false);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Sends pub false with the id kept from the last publish; the stop only reaches a bll that
     * still exists.
     */
    @Override
    public void onQuestionEnd(VideoQuestionEntity oldquestionEntity) {
        super.onQuestionEnd(oldquestionEntity);
        dispatchNoticeTopic(interactId, false, 0, 0, 0, 0, "", false);
    }

    @Override
    public void onModeChange(String oldMode, String mode, String trigger) {
        super.onModeChange(oldMode, mode, trigger);
        // Only a real mode change stops the bll; oldMode must not be null here.
        if (!oldMode.equals(mode) && photoWallBll != null) {
            photoWallBll.setModeState(oldMode, mode);
            photoWallBll.stop("onModeChange");
        }
    }

    /**
     * The work runs later through post, so the null check on photoWallBll happens at run time, not
     * at call time. A bll is created only for a publish; an unpublish with no bll alive only
     * updates the stored state.
     */
    protected void dispatchNoticeTopic(final String interactId, final boolean pub, final int time, final int gold,
                                       final int coursewareId, final int packageId, final String pageIds, final boolean isNotice) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pub) {
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                    }
                    if (photoWallBll == null && pub) {
                        createPhotoWallBll();
                    }
                    onStaus(interactId, pub, time, gold, coursewareId, packageId, pageIds,
                            isNotice);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
    }

    private void onStaus(String interactId, boolean pub, int time, int gold, int coursewareId, int packageId, String pageIds, boolean isNotice) {
        try {
            String mode = isNotice ? "onNotice" : "onTopic";
            // Logging fires only when the publish flag or the id changes. A repeated publish of
            // the same id starts the bll again without a second start log, and an unpublish with
            // an empty id logs nothing.
            if (!(String.valueOf(pub)).equals(String.valueOf(this.pub)) || !interactId.equals(this.interactId)) {
                if (pub) {
                    PhotoWallLog.snoStart(mContext, contextLiveAndBackDebug, interactId, isNotice ? "notice" : "topic");
                } else if (!TextUtils.isEmpty(interactId)) {
                    PhotoWallLog.snoEnd(mContext, contextLiveAndBackDebug, interactId);
                }
            }
            // The state is stored before the bll is touched, so it is kept even if start or stop
            // throws.
            this.interactId = interactId;
            this.pub = pub;
            if (photoWallBll != null) {
                if (pub) {
                    // The same mode string is passed both as the first argument and as the
                    // trigger.
                    photoWallBll.start(mode, interactId, gold, coursewareId, packageId, pageIds, time, mode);
                } else {
                    photoWallBll.stop(mode);
                }
            } else if (!pub && isNotice) {
                PhotoWallOldUtils.showToast(liveGetInfo, "老师已结束作答");
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Wires the new bll to the root view, the view action, the live info, the HTTP manager and the
     * debug logger, and registers it with ProxUtil under PhotoWallBll.class for this context.
     */
    private void createPhotoWallBll() {
        if (photoWallBll == null) {
            createBll();
            ProxUtil.getProxUtil().put(mContext, PhotoWallBll.class, photoWallBll);
            photoWallBll.setBottomContent(mRootView);
            photoWallBll.setLiveViewAction(getLiveViewAction());
            photoWallBll.setLiveGetInfo(liveGetInfo);
            photoWallBll.setLiveHttpManager(getmHttpManager());
            photoWallBll.setLiveAndBackDebug(contextLiveAndBackDebug);
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {
                @Override
                public void releaseComplete() {
                    // Dropping both the listener and the field lets the next publish build a fresh
                    // bll.
                    if (photoWallBll != null) {
                        photoWallBll.setBllStateListener(null);
                        photoWallBll = null;
                    }
                }

                @Override
                public void closePager() {

                }
            });
        }
    }

    /**
     * Hook that subclasses override to supply a different bll; playback passes true as the flag,
     * while the live driver passes false.
     */
    protected void createBll() {
        photoWallBll = new PhotoWallBll(activity, true);
    }
}
