/*
 * Adds a barrage (scrolling comment) layer to live playback and feeds it from live notices.
 * onCreate builds a DanmuView, places it in the danmu level of the live view with a top margin
 * taken from LiveVideoPoint, and registers it with ProxUtil under DanmakuAction. It then starts
 * one batch download of every configured barrage resource file that is not yet on disk. Notices of
 * types 10117 and 10118 are turned into DanmakuEntity objects by createDanmuInfo and passed to the
 * view. The danmakuView field is shared by creation, notice handling and the lifecycle methods,
 * and a null value means the view has not been built yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DanmakuRecordDriver extends LiveBackBaseBll implements NoticeAction, TopicAction {
    /**
     * Stays null until createDanmuView runs, so onNotice builds it on demand and the lifecycle
     * methods skip it while it is null.
     */
    DanmuView danmakuView;
    File alldir;

    public DanmakuRecordDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo,
                         HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        createDanmuView(liveGetInfo);
        checkAndDownloadFile();
    }

    private void createDanmuView(LiveGetInfo liveGetInfo) {
        danmakuView = new DanmuView(mContext, liveGetInfo);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, danmakuView.getRootView());
        // The cast assumes that addView gave the root view RelativeLayout.LayoutParams; any other
        // params type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getRootView().getLayoutParams();
        if (LiveVideoPoint.getInstance().isPad()) {
            // On a pad the layer sits at the screen height minus y4 minus the stroke width, so
            // screenHeight 1536, y4 1400 and stokeWidth 10 give a top margin of 126; other devices
            // use y2 directly.
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4
                    - LiveVideoPoint.getInstance().stokeWidth;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        }
        danmakuView.getRootView().setLayoutParams(layoutParams);
        // Other code can fetch this view from ProxUtil through the DanmakuAction interface for the
        // same context.
        ProxUtil.getProxUtil().put(mContext, DanmakuAction.class, danmakuView);
    }

    /**
     * Does nothing when the config list is null or empty, and starts no download when every
     * MD5-named file already exists.
     */
    private void checkAndDownloadFile() {
        List<LiveGetInfo.DanmuConfig> list = liveGetInfo.getDanmuConfigs();
        if (list != null && list.size() > 0) {
            // One timestamp is shared by every URL in the batch, so a single run requests each
            // file as url plus "?ts=" plus the same millisecond value.
            String suffix = "?ts=" + System.currentTimeMillis();
            List<TaskEntity> needList = new ArrayList<>();
            for (LiveGetInfo.DanmuConfig config : list) {
                // The local path depends only on the MD5, so a file that is already present is
                // never fetched again, whatever its URL.
                File path = new File(DownloadFiler.getBarrageDownloaded(config.getMd5()));
                if (!path.exists()) {
                    TaskEntity entity = new TaskEntity();
                    entity.setFileMd5(config.getMd5());
                    entity.setFileUrl(config.getUrl() + suffix);
                    entity.setDstPath(DownloadFiler.getBarrageDownloaded(config.getMd5()));
                    entity.setFileLen(1);
                    needList.add(entity);
                }
            }
            if (needList.size() > 0) {
                // All three callbacks are empty, so results are not acted on here; a file that
                // fails to download is simply still missing at the next onCreate and is requested
                // again then.
                DownloadHelper.getInstance(mContext).downloadBatchNow(0, needList, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onPercent(int max, long finish, long speed) {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }


    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isArts) {

    }

    @Override
    public int[] getNoticeFilter() {
        // onNotice acts only on these two types.
        return new int[]{
                10117,
                10118,
        };
    }

    @Override
    public void onNotice(String sender, String target, final JSONObject data, int type) {
        // A null payload is dropped for both types.
        if (null != data) {
            switch (type) {
                // Messages from other users: addDanmu builds them as not-mine and skips any whose
                // sender is the logged-in student.
                case 10118:
                    try {
                        if (danmakuView == null) {
                            // When the view is missing, it is built and the message added inside
                            // one posted Runnable, so the try block below does not catch
                            // exceptions thrown there.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(liveGetInfo);
                                    addDanmu(data, false);
                                }
                            });
                        } else {
                            addDanmu(data, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Messages built with isMine true are added without the self filter, so the user's
                // own message shows with danmuType 1.
                case 10117:
                    try {
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(liveGetInfo);
                                    danmakuView.addDanmaku(createDanmuInfo(data, true));
                                }
                            });
                        } else {
                            danmakuView.addDanmaku(createDanmuInfo(data, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always builds the entity with isMine false, whatever argument is passed.
     */
    private void addDanmu(JSONObject data, boolean isMine) {
        DanmakuEntity entity = createDanmuInfo(data, false);
        // The id from createDanmuInfo is never null, because it comes from String.valueOf; a
        // missing stuId becomes "0".
        if (entity.getStuId().equals(liveGetInfo.getStuId())) {
            return;
        }
        danmakuView.addDanmaku(entity);
    }

    /**
     * Missing string fields become empty strings through optString, and missing numeric fields
     * become 0.
     */
    private DanmakuEntity createDanmuInfo(JSONObject data, boolean isMine) {
        DanmakuEntity entity = new DanmakuEntity();
        entity.setLive(true);
        entity.setImgPath(data.optString("imgPath"));
        entity.setName(data.optString("stuName"));
        entity.setMessage(data.optString("message"));
        entity.setStuId(String.valueOf(data.optInt("stuId", 0)));
        // A sender with stuId 0 and no name is labelled as the teacher.
        if (data.optInt("stuId", 0) == 0 && TextUtils.isEmpty(data.optString("stuName"))) {
            entity.setName("老师");
        }
        // The entity counts as the user's own when the stuId matches or barrageType is 1, where a
        // missing barrageType defaults to 2. Own messages get type 1 when isMine is true and type
        // 2 otherwise, and all others get type 0. For example, a 10118 notice from another stuId
        // with barrageType 1 ends up mine with type 2.
        if (entity.getStuId().equals(liveGetInfo.getStuId()) || data.optInt("barrageType", 2) == 1) {
            entity.setMine(true);
            if (isMine) {
                entity.setDanmuType(1);
            } else {
                entity.setDanmuType(2);
            }
        } else {
            entity.setMine(false);
            entity.setDanmuType(0);
        }
        entity.setIconNum(data.optInt("iconNum", 0));
        entity.setIconId(data.optInt("iconId", 0));
        entity.setTitleId(data.optInt("titleId", 0));
        entity.setPendantId(data.optInt("pendantId", 0));
        entity.setBarrageTimeStamp(data.optInt("barrageTimeStamp", 0));
        return entity;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before the base class tears down.
        if (danmakuView != null) {
            danmakuView.onDestroy();
        }
        super.onDestroy();
    }

}
