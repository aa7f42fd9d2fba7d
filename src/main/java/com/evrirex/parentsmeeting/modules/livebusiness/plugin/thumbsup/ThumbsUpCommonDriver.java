/*
 * Shows a full-screen Lottie praise or encouragement effect with a caption personalised by the
 * student's name, triggered by live-room notices (topics 10128 and 10136) or by operations posted
 * on the "common_thumpsup" plugin event bus. The constructor schedules a one-second-delayed
 * background request that fills the caption lists and the business caption map, which the show
 * methods read later and fall back from with built-in defaults while they are still null. Each
 * show path picks an animation directory (a random downloaded effect from getlottieDir, or a
 * bundled asset folder) and a caption, then hands both to playLottie. playLottie reuses one
 * inflated view, loads the animation, substitutes the name, attaches the view to the room and
 * schedules its removal three seconds later. Notice fields such as interactionId, praiseStat,
 * praiseStatStr and business are kept on the instance so that snoLog can tag both the "start" and
 * the "show" log entries.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.thumbsup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DeviceUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the plugin event bus itself and receives room messages through the base driver's
 * onMessage.
 */
public class ThumbsUpCommonDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private static final String TAG = "ThumbsUp";
    private LiveHttpManager liveHttpManager;
    private UserInfoProxy userInfoProxy;
    private PlanInfoProxy planInfoProxy;
    private LottieAnimationView lottieAnimationView;
    private TextDelegate textDelegate;
    protected DLLogger dlLogger;
    /**
     * Starts empty and is overwritten by each accepted or rejected 10128/10136 notice; only used
     * in logs.
     */
    private String interactionId = "";
    /**
     * 点赞后显示的界面
     */
    private View mLottieView;
    /**
     * Filled from "testPraiseCopyWriting.praise" by the initTips response; until then showThumbUp
     * uses its default caption.
     */
    private JSONArray mPraiseArray;
    /**
     * Filled from "testPraiseCopyWriting.encourage" by the same response; read by showEncourage.
     */
    private JSONArray mEncourageArray;
    private EmptyRelePlugView emptyRelePlugView;
    /**
     * Copy of the base driver's module config string, read by initTips for "publicConfigUrl".
     */
    private String mInitModuleJsonStr;
    /**
     * Posted once on the main handler; it starts a separate thread so the config request is not
     * issued from the main looper.
     */
    private Runnable mInitTipRunnable;
    /**
     * Maps keys of the form "business_textType" to caption arrays; read by getRandomTip.
     */
    private JSONObject mPraiseCopyWriting;
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * 点赞特效类型：1 点赞，2 鼓励
     */
    private int praiseStat;
    /**
     * 点赞特效类型:praise,encourage
     */
    private String praiseStatStr;
    /**
     * Topic of the last notice that passed validation, either 10128 or 10136; snoLog uses it to
     * decide whether praiseStat or praiseStatStr marks the effect as praise.
     */
    private int lastNoticeType;
    /**
     * 点赞业务类型
     */
    private String business;
    /**
     * 点赞文案类型
     */
    private String praiseTextType;
    /**
     * key:特效分类 value:该分类下的资源目录名
     */
    private HashMap<String, String[]> lottieDirs;
    /**
     * Cache from a chosen "root/category/entry" path to the resource folder found inside it, so
     * picking the same entry again skips the directory listing.
     */
    private HashMap<String, String> lottiesPath;
    /**
     * 红包点赞文案
     */
    private String redPackPraiseMsg;


    public ThumbsUpCommonDriver(ILiveRoomProvider liveroom, Bundle bundle) {
        super(liveroom, bundle);
        dlLogger = liveroom.getDLLogger();
        mWeakReference = new WeakReference<>(liveroom.getWeakRefContext().get());
        userInfoProxy = liveroom.getDataStorage().getUserInfo();
        planInfoProxy = liveroom.getDataStorage().getPlanInfo();
        liveHttpManager = liveroom.getHttpManager();
        mLiveRoomProvider = liveroom;
        mLogtf = new DLLoggerToDebug(dlLogger, TAG);
        // The subclass declares its own field of this name, so the base value is copied here
        // explicitly for initTips to read.
        mInitModuleJsonStr = super.mInitModuleJsonStr;
        if (mPraiseArray == null) {
            if (mInitTipRunnable == null) {
                mInitTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initTips();
                            }
                        }).start();
                    }
                };
            }
            // Waits 1000 ms before starting the caption fetch; cancelled in onDestroy if it has
            // not run yet.
            mHandler.postDelayed(mInitTipRunnable, 1000);// 初始化点赞标语
        }
        // Registered under the same key that onDestroy unregisters.
        PluginEventBus.register(this, "common_thumpsup", this);
    }

    private void test() {
        Button button = new Button(mWeakReference.get());
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView plugView = new EmptyRelePlugView(mWeakReference.get());
        plugView.addView(button, layoutParams);
        mLiveRoomProvider.addView(this, plugView, "thumbsup_view_test", new LiveViewRegion("all"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getlottieDir("praise");
                showThumbUpEvent();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * "send_thumpsup" plays the fixed asset effect without a caption; "send_encourage" plays the
     * encourage effect with the event's optional "redPackPraiseMsg"; any other operation is
     * ignored.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        String redPackPraiseMsg2 = pluginEventData.getString("redPackPraiseMsg");
        switch (operation) {
            case "send_thumpsup":
                showThumbUpEvent();
                break;
            case "send_encourage":
                showEncourage(redPackPraiseMsg2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String event, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // The message is parsed before this check, so even a "mode" event with malformed JSON
            // ends in the JSONException handler.
            if (event.equals("mode")) {
                return;
            }
            // Non-numeric events become 0 and match neither topic, e.g. "10128" gives 10128 while
            // "abc" gives 0 and nothing happens.
            int gotopic = XesConvertUtils.tryParseInt(event, 0);
            if (gotopic == 10128) {
                interactionId = jsonObject.optString("interactId");
                praiseStat = jsonObject.optInt("praiseStat", 0);
                redPackPraiseMsg = jsonObject.optString("redPackPraiseMsg");

                if (mLogtf != null) {
                    mLogtf.d("interactionId=" + interactionId + "    praiseStat=" + praiseStat + "     onNotice");
                }
                // A missing or zero praiseStat shows nothing and leaves lastNoticeType unchanged,
                // although the fields above were already overwritten.
                if (praiseStat == 0) {
                    return;
                }
                lastNoticeType = gotopic;

                // Views are touched only on the main thread. The runnable uses the values captured
                // when it is posted.
                final int stat = praiseStat;
                final String msg = redPackPraiseMsg;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stat == 1) {//点赞
                            showThumbUp(msg);
                        } else if (stat == 2) {//鼓励
                            showEncourage(msg);
                        }
                    }
                });
                // Logged as "start" right away, before the posted runnable runs; playLottie later
                // logs "show" for the same interaction.
                snoLog(false);

            } else if (gotopic == 10136) {
                interactionId = jsonObject.optString("interactId");
                business = jsonObject.optString("business");
                praiseStatStr = jsonObject.optString("praiseStatStr");
                praiseTextType = jsonObject.optString("praiseTextType");
                if (mLogtf != null) {
                    mLogtf.d("interactionId=" + interactionId + "    business="+business+"     onNotice    praiseStatStr=" + praiseStatStr);
                }
                // Both the business and the effect category are required; an empty praiseTextType
                // is allowed and leads to the fallback caption rules in showCommonThumbUp.
                if (TextUtils.isEmpty(business) || TextUtils.isEmpty(praiseStatStr)) {
                    return;
                }
                lastNoticeType = gotopic;

                // Captured into locals so a later notice that overwrites the fields cannot change
                // the effect already queued.
                final String statStr = praiseStatStr, biz = business, textType = praiseTextType;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCommonThumbUp(statStr, biz, textType);
                    }
                });
                snoLog(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 事件触发的点赞---使用固定的assets特效，不带文案
     */
    public void showThumbUpEvent() {
        // Bundled asset folder; a null tip skips the name substitution in playLottie.
        String lottieDir = "voice_barrage/primary/";
        boolean isAssetRes = true;
        String tip = null;

        playLottie(tip, lottieDir, isAssetRes);
    }

    /**
     * 消息控制的点赞--特效随机，文案优先使用传入的，没有则从接口下发的文案中随机选取，都没有则用默认文案
     */
    public void showThumbUp(String tip) {
        if (TextUtils.isEmpty(tip)) {
            if (mPraiseArray != null && mPraiseArray.length() > 0) {
                int index = new Random().nextInt(mPraiseArray.length());
                tip = mPraiseArray.optString(index);
            } else {
                tip = null;
            }
        }
        // The default keeps the "s%" placeholder, which playLottie replaces with the student name.
        if (TextUtils.isEmpty(tip)) {
            tip = "s%同学，老师给你点了赞";
        }

        String lottieDir = "live_business_thumbup_encourage/thumbup/";
        boolean isAssetRes = false;
        // Null means no downloaded praise effect was found, so the bundled asset folder above is
        // used instead.
        String lottieDir2 = getlottieDir("praise");
        if (lottieDir2 != null) {
            lottieDir = lottieDir2;
        } else {
            isAssetRes = true;
        }
        playLottie(tip, lottieDir, isAssetRes);
    }

    /**
     * --特效随机，文案优先使用传入的，没有则从接口下发的文案中随机选取，都没有则用默认文案
     * @param tip
     */
    private void showEncourage(String tip) {
        if (TextUtils.isEmpty(tip)) {
            if (mEncourageArray != null && mEncourageArray.length() > 0) {
                int index = new Random().nextInt(mEncourageArray.length());
                tip = mEncourageArray.optString(index);
            } else {
                tip = null;
            }
        }
        if (TextUtils.isEmpty(tip)) {
            tip = "s%同学，要继续努力哦";
        }

        String lottieDir = "live_business_thumbup_encourage/encourage/";
        boolean isAssetRes = false;
        // Same fallback as showThumbUp: no downloaded "encourage" effect means the bundled
        // encourage assets are played.
        String lottieDir2 = getlottieDir("encourage");
        if (lottieDir2 != null) {
            lottieDir = lottieDir2;
        } else {
            isAssetRes = true;
        }
        playLottie(tip, lottieDir, isAssetRes);
    }

    /**
     * Picks the animation by effect category and the caption by business plus text type, e.g.
     * business "math" with text type "normal" looks up "math_normal" in the configured caption
     * map.
     */
    private void showCommonThumbUp(String praiceStatStr, String business, String textType) {
        String tip = null;
        String lottieDir = null;
        mLogtf.d("showCommonThumbUp:business="+business);
        String lottieDir2 = getlottieDir(praiceStatStr);
        boolean isAssetRes = false;
        if (lottieDir2 != null) {
            lottieDir = lottieDir2;
        } else {
            isAssetRes = true;
            // Only "praise" and "encourage" have bundled fallbacks; any other category with no
            // download leaves lottieDir null.
            if ("praise".equals(praiceStatStr)) {

                lottieDir = "live_business_thumbup_encourage/thumbup/";
            } else if ("encourage".equals(praiceStatStr)) {
                lottieDir = "live_business_thumbup_encourage/encourage/";
            }
        }

        tip = getRandomTip(textType, business);
        if (TextUtils.isEmpty(tip)) {
            // Fallback captions: text type "praise" or "normal" gets the praise line, an encourage
            // text type or encourage animation gets the encourage line, anything else keeps tip
            // null.
            if ("praise".equals(textType)||"normal".equals(textType)) {
                tip = "s%同学，老师给你点了赞";
            } else if ("encourage".equals(textType) || "encourage".equals(praiceStatStr)) {
                tip = "s%同学，要继续努力哦";
            }
        }
        playLottie(tip, lottieDir, isAssetRes);
    }

    /**
     * Must run on the main thread because it inflates, attaches and animates views; lottieDir is
     * expected to end with "/" because file names are appended directly.
     */
    private void playLottie(String tip, String lottieDir, final boolean isAssetRes) {
        // The view and its animation view are inflated once, using the pad layout on tablets, and
        // reused for every later effect.
        if (mLottieView == null) {
            if (DeviceUtil.isPad(mWeakReference.get())) {
                mLottieView = LayoutInflater.from(mWeakReference.get()).inflate(R.layout.live_business_thumb_up_and_encourage_pad, null);
            } else {
                mLottieView = LayoutInflater.from(mWeakReference.get()).inflate(R.layout.live_business_thumb_up_and_encourage, null);
            }
            lottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        // A still-attached previous effect is stopped and detached so the new one starts from the
        // beginning.
        if (mLottieView.getParent() != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        String imgDir = lottieDir + "images";
        String jsonPath = lottieDir + "data.json";
        final LottieEffectInfo effectInfo = new LottieEffectInfo(imgDir, jsonPath);
        String jsonStr;
        if (isAssetRes) {
            jsonStr = effectInfo.getJsonStrFromAssets(mWeakReference.get());
        } else {
            jsonStr = effectInfo.getJsonStr();
        }
        // Returning here leaves nothing attached and schedules no removal timer.
        if (TextUtils.isEmpty(jsonStr)) {
            mLogtf.d("playLottie:jsonStr=null");
            return;
        }
        // The directory string is passed as the composition cache key.
        lottieAnimationView.setAnimationFromJson(jsonStr, lottieDir);
        // Images come from assets (scaled by the asset's declared size) or from the downloaded
        // folder, matching where the JSON was read.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                if (isAssetRes) {
                    return effectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, lottieImageAsset.getId(),
                            lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mWeakReference.get());
                }
                return effectInfo.getBitMapFromSdcard(fileName);
            }
        };
        // 文案中的占位符替换为学员名字
        if (!TextUtils.isEmpty(tip)) {
            // Only a placeholder at the very start of the tip ("s%" or "%s") is replaced literally
            // with the name.
            if (tip.startsWith("s%")) {
                // e.g. "s%同学，要继续努力哦" with the name "Tom" becomes "Tom同学，要继续努力哦"; a placeholder
                // elsewhere in the tip is left as is.
                tip = tip.replaceFirst("s%", getStuName());
            } else if (tip.startsWith("%s")) {
                // e.g. "%s同学" becomes the name followed by "同学".
                tip = getStuName() + tip.substring(2);
            }
        }
        // Created once and bound to the reused animation view.
        if (textDelegate == null) {
            textDelegate = new TextDelegate(lottieAnimationView);
        }
        // The "${text}" key must match the text content of the text layer in the animation JSON.
        textDelegate.setText("${text}", tip);
        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // Every font the animation asks for is replaced by the default bold-italic typeface.
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        // The view was detached above, so a new wrapper is created each time and added to the room
        // as "thumbsup_view" over the "all" region.
        if (mLottieView.getParent() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyRelePlugView = new EmptyRelePlugView(mWeakReference.get());
            emptyRelePlugView.addView(mLottieView, layoutParams);
            mLiveRoomProvider.addView(this, emptyRelePlugView, "thumbsup_view", new LiveViewRegion("all"));
        }
        // Resets the timer so each new effect stays for a full 3000 ms, whatever the animation's
        // own length.
        mHandler.removeCallbacks(LottieEndRunnable);
        mHandler.postDelayed(LottieEndRunnable, 3000);
        // Clears listeners from earlier calls so playback starts once, when this composition
        // finishes loading.
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
        // Logs the "show" page view with sno 101.x.
        snoLog(true);
        if (mLogtf != null) {
            mLogtf.d("interactionId=" + interactionId + "   show");
        }
    }

    /**
     * Subject id "3" or "24" switches to English mode, which prefers the English name; otherwise
     * the real name is preferred, then the real name, then the nickname. English names keep 12
     * characters and others 5, e.g. "Alexandra" in non-English mode becomes "Alexa...".
     */
    private String getStuName() {
        String[] subjectIds = planInfoProxy.getSubjectIds();
        List<String> subjectList = null;
        boolean isEnglish = false;
        if (subjectIds != null) {
            subjectList = Arrays.asList(subjectIds);
            isEnglish = subjectList.contains("3") || subjectList.contains("24");
        }
        String englishName = userInfoProxy.getEnglishName();
        String nickName = userInfoProxy.getNickName();
        String realName = userInfoProxy.getRealName();
        String enName = null;
        if (isEnglish) {
            enName = englishName;
        } else {
            enName = realName;
        }
        String stuName = "";
        if (TextUtils.isEmpty(enName)) {
            if (!TextUtils.isEmpty(realName)) {
                stuName = realName;
            } else if (TextUtils.isEmpty(nickName)) {
                // Reached only when every name is empty, so stuName stays empty and becomes the
                // default name below.
                stuName = enName;
            } else {
                stuName = nickName;
            }
        } else {
            stuName = enName;
        }
        if (isEnglish && !TextUtils.isEmpty(englishName)) {
            if (stuName.length() > 12) {
                stuName = stuName.substring(0, 12) + "...";
            }
        } else {
            // The null check covers enName being null when it was copied into stuName above.
            if (stuName != null && stuName.length() > 5) {
                stuName = stuName.substring(0, 5) + "...";
            }
        }
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学员";
        }
        return stuName;
    }

    /**
     * Runs on the worker thread started by mInitTipRunnable; without a "publicConfigUrl" in the
     * module config nothing is fetched and every caption falls back to its default.
     */
    private void initTips() {
        final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "publicConfigUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("planId", planInfoProxy.getId());
            object.put("bizid", planInfoProxy.getBizId());
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        params.setJson(object.toString());
        liveHttpManager.sendJsonPostDefault(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only fields present in the response are replaced; a missing
                // "testPraiseCopyWriting" keeps the previous arrays.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    JSONObject tips = jsonObject.optJSONObject("testPraiseCopyWriting");
                    if (tips != null) {
                        mPraiseArray = tips.optJSONArray("praise");
                        mEncourageArray = tips.optJSONArray("encourage");
                    }
                    mPraiseCopyWriting = jsonObject.optJSONObject("praiseCopyWriting");
                }
            }
        });
    }

    /**
     * Runs on the main handler three seconds after the latest show; its null and parent checks let
     * it run harmlessly when nothing is attached.
     */
    private Runnable LottieEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            if (mLottieView != null && mLottieView.getParent() != null) {
                ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
            }
            if (emptyRelePlugView != null && emptyRelePlugView.getParent() != null) {
                ((ViewGroup) emptyRelePlugView.getParent()).removeView(emptyRelePlugView);
            }
        }
    };
    /**
     * Bound to the main looper, so the hide timer and the delayed fetch trigger both run on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the room context weakly; view creation reads it on each use.
     */
    public WeakReference<Context> mWeakReference;
    private DLLoggerToDebug mLogtf;

    /**
     * 点赞底框路径
     * @param category 分类：praise、encourage
     * @return 如果为空则使用本地asset资源
     */
    private String getlottieDir(String category) {
        // Created lazily; entries map a category folder name to the names inside it.
        if (lottieDirs == null) {
            lottieDirs = new HashMap<>();
        }
        // Tries the cached listing first; only a miss triggers a rescan of the download root.
        String lottieDir = getRandomLottie(category, lottieDirs.get(category));
        if (!TextUtils.isEmpty(lottieDir)) {
            return lottieDir;
        }
        // Rescanning on every miss lets effects downloaded after the first lookup be picked up
        // later.
        File lottieRootDir = new File(DownloadFiler.getLottieDir());
        File[] lottieDirArr = lottieRootDir.listFiles();
        if (lottieDirArr != null) {
            for (File file : lottieDirArr) {
                // Regular files list as null and are treated as having no entries.
                lottieDirs.put(file.getName(), file.list());
            }
        }

        lottieDir = getRandomLottie(category, lottieDirs.get(category));
        if (lottieDir == null || TextUtils.isEmpty(lottieDir)) {
            mLogtf.d("getlottieDir:path=null:lottieStat="+category);
            return null;
        }
        // Existence is only logged; the path is returned either way.
        File pathFile = new File(lottieDir);
        mLogtf.d("getlottieDir:path=" + lottieDir+",e="+pathFile.exists());
        return lottieDir;
    }

    /**
     * Picks a random entry in the category folder, then returns the first subfolder inside it, by
     * listFiles order, that is not "__MACOSX", with a trailing "/". E.g. entries [a, b] picking b,
     * containing "__MACOSX" and "anim", gives root/praise/b/anim/. Returns null if that entry
     * holds no such subfolder.
     */
    private String getRandomLottie(String category, String[] tips) {
        if (tips != null && tips.length > 0) {
            int i = getRandomNum(tips.length);
            String lottiePath = DownloadFiler.getLottieDir() + "/" + category + "/" + tips[i];
            if (lottiesPath == null) {
                lottiesPath = new HashMap<>();
            }
            String resPath = lottiesPath.get(lottiePath);
            if (!TextUtils.isEmpty(resPath)) {
                return resPath;
            }
            File lottieFile = new File(lottiePath);
            File[] lottieFiles = lottieFile.listFiles();
            if (lottieFiles == null) {
                return null;
            }
            for (File file : lottieFiles) {
                if (!file.isDirectory() || "__MACOSX".equals(file.getName())) {
                    continue;
                }
                resPath = lottiePath + "/" + file.getName() + "/";
                lottiesPath.put(lottiePath, resPath);
                return resPath;
            }
        }
        return null;
    }

    /**
     * @param practiceType 文案类型
     * @param business 业务类型
     * @return 标语
     */
    private String getRandomTip(String practiceType, String business) {
        if (mPraiseCopyWriting != null && mPraiseCopyWriting.length() > 0) {
            String key = business + "_" + practiceType;
            JSONArray jsrray = mPraiseCopyWriting.optJSONArray(key);
            if (jsrray != null && jsrray.length() > 0) {
                return jsrray.optString(getRandomNum(jsrray.length()));
            }
        }
        return null;
    }

    /**
     * Shared, lazily created generator for every random pick except the two tip arrays, which
     * create their own.
     */
    private Random random;

    private int getRandomNum(int size) {
        if (random == null) {
            random = new Random();
        }
        // size must be positive; every caller checks for a non-empty array first.
        return random.nextInt(size);
    }

    /**
     * true logs a "show" page view with sno 101.x, false a "start" click with 100.x; suffix .1
     * means praise and .2 anything else. E.g. a 10136 notice with "encourage" at start gives
     * "100.2". With no notice yet, lastNoticeType is 0, so praiseStatStr decides.
     */
    private void snoLog(boolean lottieStart) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(lottieStart ? "show" : "start");
            stableLogHashMap.addStable("1");

            if (lastNoticeType == 10128 ? praiseStat == 1 : "praise".equals(praiseStatStr)) {
                stableLogHashMap.addSno(lottieStart ? "101.1" : "100.1");
            } else {
                stableLogHashMap.addSno(lottieStart ? "101.2" : "100.2");
            }
            if (!TextUtils.isEmpty(business)) {
                stableLogHashMap.put("business", business);
            }
            stableLogHashMap.addInteractionId(interactionId);
            if (lottieStart) {
                dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, stableLogHashMap.getData());
            } else {
                dlLogger.log2SnoClick(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * Stops and detaches the effect view, cancels the caption fetch if it is still waiting, and
     * leaves the event bus.
     */
    @Override
    public void onDestroy() {
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        if (mLottieView != null && mLottieView.getParent() != null) {
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        if (mInitTipRunnable != null) {
            mHandler.removeCallbacks(mInitTipRunnable);
        }
        PluginEventBus.unregister("common_thumpsup", this);
    }
}
