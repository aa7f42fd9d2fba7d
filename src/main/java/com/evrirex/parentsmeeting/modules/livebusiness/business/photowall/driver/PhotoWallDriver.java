/*
 * Drives the photo-wall question in a live class from two sources: room-state topics through
 * onTopic, and instant notices of type 136 through onNotice. Both parse the payload and drop
 * anything with a loadType other than 0 or arriving in training mode; the rest goes to
 * dispatchNoticeTopic. dispatchNoticeTopic defers through post, builds a PhotoWallBll on the first
 * publish and hands the request to onStaus. onStaus logs changes against the stored pub and
 * interactId, starts or stops the bll, and shows a toast when a notice ends with no bll alive.
 * Lifecycle calls and mode changes are forwarded to the bll while it exists, and its release
 * listener clears the field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 直播照片墙题目驱动
 *
 */
public class PhotoWallDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Null until a publish arrives, and null again after the bll reports release.
     */
    protected PhotoWallBll photoWallBll;
    /** 上次题目发布状态 */
    private boolean pub;
    /**
     * Together with pub, this is the last state handed to onStaus, compared there to avoid
     * duplicate start and end logs.
     */
    private String interactId;

    public PhotoWallDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    /**
     * 获取此控制器关心的通知
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{136};
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * Same wiring as the playback driver, but fed from live sources: mGetInfo, getHttpManager and
     * getLiveAndBackDebug.
     */
    private void createPhotoWallBll() {
        if (photoWallBll == null) {
            createBll();
            ProxUtil.getProxUtil().put(mContext, PhotoWallBll.class, photoWallBll);
            photoWallBll.setBottomContent(mRootView);
            photoWallBll.setLiveViewAction(liveViewAction);
            photoWallBll.setLiveGetInfo(mGetInfo);
            photoWallBll.setLiveHttpManager(getHttpManager());
            photoWallBll.setLiveAndBackDebug(getLiveAndBackDebug());
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {
                @Override
                public void releaseComplete() {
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
     * The false flag marks the live variant; subclasses can override this to supply another bll.
     */
    protected void createBll() {
        photoWallBll = new PhotoWallBll(activity, false);
    }

    /**
     * 教学模式发送改变回调
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Only a real mode change stops the bll; oldMode must not be null.
        if (!oldMode.equals(mode) && photoWallBll != null) {
            photoWallBll.setModeState(oldMode, mode);
            photoWallBll.stop("onModeChange");
        }
    }

    @Override
    protected boolean isInTraningMode() {
        // Training mode means the mode string in-training; with no mLiveBll, the empty string
        // makes this false.
        boolean isInTrain = "in-training".equals(mLiveBll != null ? mLiveBll.getMode() : "");
        return isInTrain;
    }

    /**
     * A photo_answer_tab block, when present, must carry the same pub value as the topic; a
     * missing block passes. Example: photo_to_answer.pub true with photo_answer_tab.pub false
     * returns false, and the topic is ignored. A parse failure is reported and also returns false.
     */
    protected boolean checkPhotoAnswerTab(JSONObject data, boolean isPubTopic) {
        try {
            JSONObject object = data.optJSONObject("photo_answer_tab");
            if (object != null) {
                if (isPubTopic != object.optBoolean("pub")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return false;
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isArts) {
        try {
            if (AppConfig.DEBUG) {
                logger.d("data=" + data);
            }
            // Topics that arrive during training are dropped before any parsing.
            if (isInTraningMode()) {
                return;
            }
            String TOPIC_KEY = "photo_to_answer";
            JSONObject object = data.optJSONObject(TOPIC_KEY);
            // Topics without a photo_to_answer block are ignored.
            if (object != null) {
                boolean pub = object.optBoolean("pub");
                if (!checkPhotoAnswerTab(data, pub)) {
                    return;
                }
                int loadType = object.optInt("loadType");
                if (loadType != 0) {
                    return;
                }
                String interactId = object.optString("interactId");
                // The submit check runs only on publish, so an end always reaches onStaus, even
                // for a user whom the check would filter out.
                if (pub) {
                    if (PhotoWallOldUtils.checkUserSubmit(mGetInfo, interactId, TAG, false)) {
                        return;
                    }
                }
                int time = object.optInt("time");
                int gold = object.optInt("gold");
                int coursewareId = object.optInt("coursewareId");
                int packageId = object.optInt("packageId");
                String pageIds = object.optString("pageIds");
                String pageType = object.optString("pageType");
                dispatchNoticeTopic(interactId, pub, time, gold, coursewareId, packageId, pageIds, false);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (AppConfig.DEBUG) {
            logger.d("type:" + type + " ,data=" + data);
        }
        // Only type 136 is handled; any other type leaves the switch with no effect.
        switch (type) {
            case 136: {
                if (isInTraningMode()) {
                    return;
                }
                try {
                    final String interactId = data.optString("interactId");
                    final boolean pub = data.optBoolean("pub");
                    int loadType = data.optInt("loadType");
                    if (loadType != 0) {
                        return;
                    }
                    int time = data.optInt("time");
                    int gold = data.optInt("gold");
                    int coursewareId = data.optInt("coursewareId");
                    int packageId = data.optInt("packageId");
                    String pageIds = data.optString("pageIds");
                    String pageType = data.optString("pageType");
                    dispatchNoticeTopic(interactId, pub, time, gold, coursewareId, packageId, pageIds, true);
                    // The keyboard is hidden right away on publish, while the dispatched work runs
                    // later through post.
                    if (pub) {
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
            break;
        }
    }

    protected void dispatchNoticeTopic(final String interactId, final boolean pub, final int time, final int gold,
                                       final int coursewareId, final int packageId, final String pageIds, final boolean isNotice) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bll is created only for a publish. Either way onStaus runs, so an
                    // unpublish with no bll still updates the stored state and may show a toast.
                    if (photoWallBll != null) {
                        onStaus(interactId, pub, time, gold, coursewareId, packageId, pageIds,
                                isNotice);
                    } else {
                        if (pub) {
                            createPhotoWallBll();
                        }
                        onStaus(interactId, pub, time, gold, coursewareId, packageId, pageIds,
                                isNotice);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
    }

    private void onStaus(String interactId, boolean pub, int time, int gold, int coursewareId, int packageId, String pageIds, boolean isNotice) {
        try {
            String mode = isNotice ? "onNotice" : "onTopic";
            // Example: with stored pub true and id a, another pub true for id a skips logging but
            // starts the bll again, while pub false for id a logs snoEnd. interactId must be
            // non-null here; optString yields an empty string when the key is missing.
            if (!(String.valueOf(pub)).equals(String.valueOf(this.pub)) || !interactId.equals(this.interactId)) {
                if (pub) {
                    PhotoWallLog.snoStart(mContext, getLiveAndBackDebug(), interactId, isNotice ? "notice" : "topic");
                } else if (!TextUtils.isEmpty(interactId)) {
                    PhotoWallLog.snoEnd(mContext, getLiveAndBackDebug(), interactId);
                }

            }
            this.interactId = interactId;
            this.pub = pub;
            if (photoWallBll != null) {
                if (pub) {
                    photoWallBll.start(mode, interactId, gold, coursewareId, packageId, pageIds, time, mode);
                } else {
                    photoWallBll.stop(mode);
                }
            } else if (!pub && isNotice) {
                showToast("老师已结束作答");
            }

        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoWallBll != null) {
            photoWallBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoWallBll != null) {
            photoWallBll.onPause();
        }
    }

    /**
     * Destroy only stops the bll; the field is cleared later, when the bll reports release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoWallBll != null) {
            photoWallBll.stop("onDestroy");
        }
    }

    /**
     * Big-live primary-school rooms use BigLiveToast; all others use the general toast.
     */
    @Override
    public void showToast(String msg) {
        if (isPrimary()) {
            BigLiveToast.showToast(msg, isPrimary());
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    /**
     * Returns false until live info is available.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

}
