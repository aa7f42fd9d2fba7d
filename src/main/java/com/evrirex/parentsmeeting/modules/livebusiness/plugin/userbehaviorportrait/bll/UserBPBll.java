/*
 * Watches taps during interactive-question events, spots bursts of repeated taps in one spot of
 * the courseware area, and writes behavior logs with tap points, view layout and optional
 * screenshots. Plugin events come in through onInteractionEvent (start and end) and
 * onScreenShotEvent, and touches through dispatchTouchEvent, which counts only while an event is
 * started. A detected burst copies the current interaction into the busy fields and, when the
 * problem-collection switch is "true", captures the window on the main handler, uploads the image
 * to cloud storage and logs the returned URL. The static flags screenShoting, canUpload and
 * touchShot tie together capture, held-back upload and which log a finished upload writes. Five
 * seconds after an event start, the first-level children of the live root layout are logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.bll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity.ViewNode;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds per-interaction tap state between start, touch and end callbacks, so one instance must
 * receive all three kinds of call in order.
 */
public class UserBPBll {

    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider mLiveRoomProvider;
    Rect globalRect;
    InteractionScreenShotEvent screenShotEvent;

    public UserBPBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    /**
     * Set from the start event with -100 when absent, and reset to 0 at event end.
     */
    private int moudleId = 0; //模块id
    private String interactionid;
    private String h5Url; //h5地址
    private boolean touchStart = false;
    private boolean eventStart = false;
    private int clickCount = 0;  //点击次数
    private long clickTime = 0;
    private long preClickTime = 0;
    private float clickX = 0f; //坐标
    private float clickY = 0f; //坐标
    /**
     * -1 means the remote setting has not been read yet; after the first read it holds the parsed
     * value, or 0 if parsing fails.
     */
    private int monitorInteraction = -1;  //是否开启互动点击监控 (1:开启；其他:关闭;默认0关闭)
    /**
     * -1 marks the pair as unread; both are loaded together on the first event start, and a parsed
     * 0 turns burst detection off because the check requires both to be above zero.
     */
    private int liveBusyClickCheckTime = -1; //x毫秒内
    private int liveBusyClickCheckCount = -1; //点击 y 次
    /**
     * Every tap released inside the courseware rectangle during an event, in order; it is emptied
     * when the click log is sent or when a different interaction starts.
     */
    private List<Point> pointList = new ArrayList<>();
    private String mProblemCollectionSwitch = ""; //问题收集开关
    /**
     * Copy of the interaction taken at the moment a burst is detected, so the later burst log
     * still has it after onEventEnd clears the live fields.
     */
    private String busyInteractionid;
    private String busyH5Url;
    private int busyMoudleId;
    private List<Point> busyPointList = new ArrayList<>();

    /**
     * Static, so all instances share it; true from the moment the posted capture runs until
     * startShotScreen returns.
     */
    static boolean screenShoting;
    /**
     * When false, a captured image is kept in uploadFile instead of being uploaded right away.
     */
    static boolean canUpload = true;
    /**
     * True when the pending capture came from a tap burst, which selects the burst log over the
     * screenshot log.
     */
    static boolean touchShot;
    /**
     * Interaction id of the last screenshot request, matched by later action_option 2 or 3 events
     * to upload or discard the held image.
     */
    String shotInteractionid;
    Runnable sreenShotRunnable;
    /**
     * Image captured while canUpload was false, waiting for a later event to upload it or delete
     * it.
     */
    File uploadFile;
    private Rect pptRect;
    private XesCloudUploadBusiness mCloudUploadBusiness;

    /**
     * Only the delayed view-layout upload is cancelled here; a capture or upload already under way
     * continues.
     */
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(uploadNodeViews);
    }

    /**
     * 新互动答题 点击事件监听
     *
     * @param data
     */
    public void onInteractionEvent(PluginEventData data) {
        // The setting is fetched lazily on the first event and cached for the life of the
        // instance.
        if (monitorInteraction == -1) {
            monitorInteraction = XesConvertUtils.tryParseInt(PzcenterBll.getInstance()
                    .getConfigure("monitorInteraction"), 0);
        }
        // Any value other than 1, including the default 0, drops the event.
        if (monitorInteraction != 1) {
            if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
                baseLivePluginDriver.getDLLoggerToDebug().d("onInteractionEvent  monitorInteraction = " +
                        monitorInteraction);
            }
            return;
        }
        int ACTION_OPTION = data.getInt("action_option");
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("onInteractionEvent  ACTION_OPTION = " +
                    ACTION_OPTION);
        }
        // action_option 1 ends the interaction; every other value is treated as a start.
        if (ACTION_OPTION == 1) {
            onEventEnd();
        } else {
            onEventStart(data);
        }
    }

    /**
     * 事件 start
     *
     * @param data 数据
     */
    public void onEventStart(PluginEventData data) {
        // Points are kept when the same interaction starts again and discarded only when a
        // different non-empty id arrives.
        if (!TextUtils.isEmpty(interactionid) &&
                !interactionid.equals(data.optString("interactionId", ""))) {
            pointList.clear();
        }
        // Restarts burst counting, so taps from before the start never count toward a burst.
        clickCount = 0;
        eventStart = true;
        interactionid = data.optString("interactionId", "");
        moudleId = data.optInt("moudleId", -100);
        h5Url = data.optString("h5Url", "");

        if (liveBusyClickCheckTime == -1 || liveBusyClickCheckCount == -1) {
            liveBusyClickCheckTime = XesConvertUtils.tryParseInt(PzcenterBll.getInstance()
                    .getConfigure("liveBusyClickCheckTime"), 0);  //x毫秒内
            liveBusyClickCheckCount = XesConvertUtils.tryParseInt(PzcenterBll.getInstance()
                    .getConfigure("liveBusyClickCheckCount"), 0);  //点击 y 次
        }
        // Layout snapshot is taken 5000 ms later, after the interaction view has had time to
        // appear.
        LiveMainHandler.postDelayed(uploadNodeViews, 5000);
    }

    /**
     * 事件 end
     */
    public void onEventEnd() {
        eventStart = false;
        // Sends the points collected so far under the current id before the fields are reset
        // below.
        uploadClickSnoLog(interactionid);
        interactionid = "";
        h5Url = "";
        moudleId = 0;
        clickCount = 0;
    }

    /**
     * 触摸监听
     *
     * @param ev
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Touches outside a started event are ignored completely, so the tap state is left as it
        // was.
        if (eventStart) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchEventInPPT(ev.getRawX(), ev.getRawY())) {
                        touchStart = true;
                        // The origin and start time of a burst are set only on the first press of
                        // a sequence; later presses reuse them.
                        if (clickCount == 0) {
                            clickX = ev.getRawX();
                            clickY = ev.getRawY();
                            clickTime = System.currentTimeMillis();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a release that follows a press inside the courseware area counts, so
                    // drags that begin outside are ignored.
                    if (touchStart) {
                        touchStart = false;
                        if (touchEventInPPT(ev.getRawX(), ev.getRawY())) {
                            addClickPoint(ev.getRawX(), ev.getRawY());
                            // Compares the release point with the burst origin, not with the
                            // previous tap, so taps that slowly drift more than 100 px from the
                            // first one start a new sequence.
                            if (checkViewClick(ev.getRawX(), ev.getRawY(), clickX, clickY)) {
                                clickCount++;
                                preClickTime = System.currentTimeMillis();
                            } else {
                                // Release outside the box starts a new sequence at this point with
                                // a count of 1 and a fresh start time.
                                clickX = ev.getRawX();
                                clickY = ev.getRawY();
                                clickCount = 1;
                                clickTime = System.currentTimeMillis();
                            }
                            // Taps made while a capture is running are not counted toward the next
                            // burst.
                            if (screenShoting) {
                                clickCount = 0;
                            }
                            // With a count limit of 3 and a time limit of 2000 ms, the fourth tap
                            // in the box triggers a burst if it comes within 2000 ms of clickTime;
                            // a fourth tap at 2500 ms keeps counting, and each later tap is tested
                            // against the same start time.
                            if (clickCount > liveBusyClickCheckCount) {
                                long record = System.currentTimeMillis() - clickTime;
                                if (record <= liveBusyClickCheckTime &&
                                        liveBusyClickCheckCount > 0 && liveBusyClickCheckTime > 0) {
                                    XesLog.i("互动题区域点击,interactionid:" + interactionid + "-clickX：" + clickX +
                                            "-clickY:" + clickY);

                                    HashMap map = new HashMap<>();
                                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(),
                                            "互动题区域点击,interactionid:" + interactionid + "-clickX：" + clickX +
                                                    "-clickY:" + clickY, map);
                                    // Resetting the count and origin means the next burst needs a
                                    // full new sequence of taps.
                                    clickCount = 0;
                                    clickX = 0;
                                    clickY = 0;
                                    // Burst captures always upload at once rather than waiting for
                                    // a screenshot event.
                                    canUpload = true;
                                    busyInteractionid = interactionid;
                                    busyH5Url = h5Url;
                                    busyMoudleId = moudleId;
                                    // Copied into a new list, so clearing pointList at event end
                                    // leaves the burst points in place.
                                    busyPointList = new ArrayList<>(pointList);
                                    touchShot = true;
                                    // Only the exact string "true" enables the capture; otherwise
                                    // the burst is recorded in the fields but no burst log is
                                    // written from here.
                                    if (mProblemCollectionSwitch.equals("true")) {
                                        doScreenShot();
                                    }
                                }
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchStart = false;
                    break;
            }
        }
    }

    private boolean touchEventInPPT(float rawX, float rawY) {
        // The courseware rectangle is fetched once and then cached, so later layout changes are
        // not picked up.
        if (pptRect == null) {
            pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        }
        // Edges count as inside; raw screen coordinates are compared, so the rectangle must be in
        // screen coordinates too.
        if (rawY < pptRect.top || rawY > pptRect.bottom || rawX < pptRect.left || rawX > pptRect.right) {
            return false;
        }
        return true;
    }

    /**
     * 点击未超过200的距离，将视为同一点击位置
     *
     * @param x
     * @param y
     * @param clickX
     * @param clickY
     * @return
     */
    private boolean checkViewClick(float x, float y, float clickX, float clickY) {  //判断在同一区域
        // Box of 100 px each way around the origin: with the origin at (500, 300), a release at
        // (590, 390) matches and (610, 300) does not.
        if (x < (clickX - 100) || x > (clickX + 100) || y < (clickY - 100) || y > (clickY + 100)) {
            addToLog("checkViewClick ----> false  ,x=" + x + " ,y=" + y + ", viewX=" + clickX + " ,viewY=" +
                    clickY);

            return false;
        }
        addToLog("checkViewClick ----> true  ,x=" + x + " ,y=" + y + ", viewX=" + clickX + " ,viewY=" + clickY);
        return true;
    }

    /**
     * 记录点击坐标点
     *
     * @param x
     * @param y
     */
    private void addClickPoint(float x, float y) {
        // Each point is stamped with the system date at release time.
        Point point = new Point(x, y, DateUtil.getSysDate());
        pointList.add(point);
    }

    /**
     * 上传 操作点击坐标点
     *
     * @param interactionid
     */
    private void uploadClickSnoLog(String interactionid) {
        // With no logger the points are still cleared below and are lost.
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("1.1").addStable("1").addInteractionId(interactionid);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            // Points are serialized to JSON and parsed back so the log stores them as a JSON array
            // string.
            JSONArray objArray = JSONArray.parseArray(JSON.toJSONString(pointList));
            if (objArray != null) {
                logHashMap.put("points", objArray.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadClickSnoLog ----> points: " + logHashMap.getData().get("points"));
        }
        // Cleared whether or not the log was sent, so the next interaction starts empty.
        pointList.clear();
    }

    /**
     * 上传 频繁点击坐标点及截图地址
     *
     * @param interactionid
     */
    private void uploadBusyClickSnoLog(String interactionid, String imgUrl) {
        // Logged under sno 1.2 with the busy copies, not the live fields; imgUrl is empty when
        // capture or upload failed.
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("freClick");
            logHashMap.addSno("1.2").addStable("1").addInteractionId(interactionid);
            logHashMap.put("h5Url", busyH5Url);
            logHashMap.put("moudleId", "" + busyMoudleId);
            JSONArray objArray = JSONArray.parseArray(JSON.toJSONString(busyPointList));
            if (objArray != null) {
                logHashMap.put("points", objArray.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            logHashMap.put("imgUrl", imgUrl);
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadBusyClickSnoLog ----> points: " + logHashMap.getData().get("points") + " ,imgUrl:" +
                    imgUrl);
        }

        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("uploadBusyClick imgUrl = " + imgUrl);
        }
    }

    /**
     * 截屏
     */
    private void doScreenShot() {
        // A second request during a capture is dropped, not queued.
        if (screenShoting) {
            return;
        }
        // A held-back image from an earlier request is discarded, so at most one waits at a time.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
        //截图
        if (sreenShotRunnable == null) {
            // Created once and reused; posting it again runs a new capture each time.
            sreenShotRunnable = new Runnable() {
                @Override
                public void run() {
                    screenShoting = true;
                    startShotScreen();
                }
            };
        }
        if (sreenShotRunnable != null) {
            LiveMainHandler.post(sreenShotRunnable);
        }
    }

    /**
     * 开始截屏
     */
    private void startShotScreen() {
        try {
            // The context must be an Activity; a failed cast or a null reference is caught below
            // and no log is written.
            Activity activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
            View view = activity.getWindow().getDecorView();
            // Renders the decor view into its drawing cache to obtain the bitmap of the whole
            // window.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                File dir = new File(BaseApplication.getContext().getExternalFilesDir("parentsmeeting/save")
                        .getAbsolutePath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Named by the current time in milliseconds under the app's external files folder,
                // then written with JPEG compression.
                File imgFile = new File(dir, System.currentTimeMillis() + ".png");
                //压缩图片
                XesImageUtils.save(bitmap, imgFile, Bitmap.CompressFormat.JPEG, true);
                view.destroyDrawingCache();
                // canUpload is read only after the image is saved, so an action_option 2 event
                // that arrives before this point still gets an immediate upload.
                if (canUpload) {
                    uploadImage(imgFile, touchShot);
                } else {
                    uploadFile = imgFile;
                }
            } else {
                // With no bitmap, the log is still written with an empty URL; a screenshot request
                // whose canUpload is false writes nothing.
                if (touchShot) {
                    uploadBusyClickSnoLog(busyInteractionid, "");
                } else {
                    if (canUpload) {
                        uploadScreenShotSnoLog("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch as well, so a failed capture never blocks later captures.
        screenShoting = false;
    }

    /**
     * 上传截图
     *
     * @param file
     * @param touchShot
     */
    private void uploadImage(File file, final boolean touchShot) {
        // touchShot is taken as a final parameter so the callbacks use the value from when the
        // upload began, not the static flag as it may be later.
        final String filePath = file.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(filePath);
                cloudUploadEntity.setType(1);
                cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                // Created on the first upload and reused for later ones.
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mLiveRoomProvider.getWeakRefContext().get());
                }
                // Type 1 upload into the LIVE_MARK folder; the result callbacks decide which log
                // gets the URL.
                mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(final XesCloudResult result, int progress) {

                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        // Burst uploads go to the sno 1.2 log, others to the sno 1.4 screenshot
                        // log.
                        if (touchShot) {
                            // The interaction details were saved when the burst was detected, so
                            // they are still available if onEventEnd ran in between.
                            uploadBusyClickSnoLog(busyInteractionid, result.getHttpPath());
                        } else {
                            uploadScreenShotSnoLog(result.getHttpPath());
                        }
                        // The local copy is removed on success and on error alike.
                        new File(filePath).delete();
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        if (touchShot) {
                            uploadBusyClickSnoLog(busyInteractionid, "");
                        } else {
                            uploadScreenShotSnoLog("");
                        }
                        new File(filePath).delete();
                    }
                });
            } else {
                // Logs without an image when no file path is available.
                if (touchShot) {
                    uploadBusyClickSnoLog(busyInteractionid, "");
                } else {
                    uploadScreenShotSnoLog("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传 截图log
     *
     * @param imgUrl
     */
    private void uploadScreenShotSnoLog(String imgUrl) {
        // Logged under sno 1.4; the interaction fields come from the last parsed screenshot
        // request, if any.
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("screenShot");
            logHashMap.addSno("1.4").addStable("1");
            if (screenShotEvent != null) {
                logHashMap.addInteractionId(screenShotEvent.getInteractionId());
                logHashMap.put("h5Url", screenShotEvent.getH5Url());
                logHashMap.put("snoType", screenShotEvent.getEventType());
            }
            logHashMap.put("imgUrl", imgUrl);
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadScreenShotSnoLog ----> imgUrl:" + imgUrl);
        }
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("uploadScreenShot imgUrl = " + imgUrl);
        }
        // Any held-back image is discarded once a screenshot log is written.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
    }

    /**
     * 新互动答题 截屏
     *
     * @param data
     */
    public void onScreenShotEvent(PluginEventData data) {
        if (monitorInteraction == -1) {
            monitorInteraction = XesConvertUtils.tryParseInt(PzcenterBll.getInstance()
                    .getConfigure("monitorInteraction"), 0);
        }
        if (monitorInteraction != 1) {
            if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
                baseLivePluginDriver.getDLLoggerToDebug().d("onScreenShotEvent  monitorInteraction = " +
                        monitorInteraction);
            }
            return;
        }
        // The switch below acts on 3 (discard a held image), 2 (release a held image) and any
        // other value (take a new screenshot).
        int ACTION_OPTION = data.getInt("action_option");
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("onScreenShotEvent  ACTION_OPTION = " + ACTION_OPTION);
        }
        switch (ACTION_OPTION) {
            // Discards the held image only when the id matches the one that requested it.
            case 3:
                if (data.optString("interactionId", "").equals(shotInteractionid)) {
                    if (uploadFile != null && uploadFile.exists()) {
                        uploadFile.delete();
                        uploadFile = null;
                    }
                }
                break;
            // Uploads the held image for the matching id and stops here; the shared flag is left
            // unchanged.
            case 2:
                if (data.optString("interactionId", "").equals(shotInteractionid)) {
                    if (uploadFile != null && uploadFile.exists()) {
                        uploadImage(uploadFile, false);
                        return;
                    }
                }

                // During a capture, setting canUpload lets the capture upload when it finishes;
                // otherwise only an image-less screenshot log is written.
                if (screenShoting) {
                    canUpload = true;
                    return;
                } else {
                    uploadScreenShotSnoLog("");
                }
                break;
            // A new request is dropped while a capture runs, so its details do not overwrite those
            // of the running one.
            default:
                if (screenShoting) {
                    return;
                }
                prasePluginDataTOBean(data);
                shotInteractionid = data.optString("interactionId", "");
                // action_option 0 holds the image until a later release event; any other value in
                // this branch uploads it right away.
                canUpload = data.optInt("action_option", 0) != 0;
                touchShot = false;
                doScreenShot();
                break;
        }
    }

    /**
     * 解析 截屏信息
     *
     * @param data
     */
    private void prasePluginDataTOBean(PluginEventData data) {
        // One event object is reused, so each request overwrites the last one's details.
        if (screenShotEvent == null) {
            screenShotEvent = new InteractionScreenShotEvent();
        }
        screenShotEvent.setAction(data.optInt("action_option", 0));
        screenShotEvent.setMoudleId(data.optInt("moudleId", -100));
        screenShotEvent.setInteractionId(data.optString("interactionId", ""));
        screenShotEvent.setH5Url(data.optString("h5Url", ""));
        screenShotEvent.setEventType(data.optString("eventType", ""));
    }

    /**
     * Posted at each event start and removed in onDestroy; it reads the interaction fields when it
     * runs, not when it was posted.
     */
    private Runnable uploadNodeViews = new Runnable() {
        @Override
        public void run() {
            uploadScreenViews();
        }
    };

    /**
     * 上传 直播根节点的所有 第一级子view data
     */
    private void uploadScreenViews() {
        Activity activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
        // Only views under the live root layout are reported; if the layout is missing, nothing is
        // logged.
        View liveRootView = activity.findViewById(R.id.live_root_constraintLayout);
        if (liveRootView == null) {
            return;
        }
        // Only direct children are collected; nested views are not walked.
        List<ViewNode> viewsList = getAllChildViews(liveRootView);
        if (viewsList == null || viewsList.isEmpty()) {
            return;
        }
        // Logged under sno 1.3 with each child's class name, visibility and on-screen bounds.
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("screenView");
            logHashMap.addSno("1.3").addStable("1").addInteractionId(interactionid);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            JSONArray objArray = JSONArray.parseArray(JSON.toJSONString(viewsList));
            if (objArray != null) {
                logHashMap.put("nodeviews", objArray.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadScreenViews ----> nodeviews: " + logHashMap.getData().get("nodeviews"));
        }
        viewsList.clear();
    }

    /**
     * 获取 所有第一级子view
     *
     * @param rootView
     * @return
     */
    private List<ViewNode> getAllChildViews(View rootView) {
        // A root that is not a ViewGroup gives an empty list, which the caller treats as nothing
        // to log.
        List<ViewNode> viewsList = new ArrayList<>();
        if (rootView instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) rootView;
            for (int i = 0; i < rootGroup.getChildCount(); i++) {
                View childAt = rootGroup.getChildAt(i);
                try {
                    // One Rect is reused for every child; its four ints are passed by value, so
                    // each node keeps its own bounds.
                    if (globalRect == null) {
                        globalRect = new Rect();
                    }
                    childAt.getGlobalVisibleRect(globalRect);
                    // A child that is not visible on screen still gets a node, with whatever
                    // bounds the call left in the reused Rect.
                    ViewNode viewNode = new ViewNode(childAt.getClass().getSimpleName(), childAt.getVisibility(), globalRect.left,
                            globalRect.right, globalRect.top, globalRect.bottom);
                    viewsList.add(viewNode);
                    addToLog("SimpleName=" + viewNode.getName() + " ,Visibility=" + viewNode.getVisibility() + " ,left=" + viewNode.getLeft() +
                            " ,right=" + viewNode.getRight() +
                            " ,top=" + viewNode.getTop() +
                            " ,bottom=" + viewNode.getBottom());
                } catch (Exception e) {
                    addToLog("Exception = " + e.getMessage());
                }

            }
        }
        return viewsList;
    }

    /**
     * 设置问题收集开关
     *
     * @param enable
     */
    public void setProblemCollectionSwitch(String enable) {
        // Compared with "true" when a burst is found; any other value, including null, skips the
        // capture.
        mProblemCollectionSwitch = enable;
    }

    private void addToLog(String s) {
    }
}
