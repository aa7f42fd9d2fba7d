/*
 * Shows a timed full-screen Lottie animation with a caption when a live notice of type 10128 or
 * 10136 praises or encourages the student. onNotice reads the notice into shared fields, then
 * posts a show call that picks an animation folder (a random downloaded one from getlottieDir,
 * else a bundled asset folder) and a caption (server copy, then a built-in default). playLottie
 * inflates one reusable view, puts the student's name into the caption, attaches the view and
 * schedules its removal three seconds later. Caption lists come from initTips, which onLiveInited
 * runs on a worker thread after a one-second delay; snoLog records a "start" event per notice and
 * a "show" event per play.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class ThumbsUpCommonDriver extends LiveBaseBll implements NoticeAction {
    /**
     * 点赞、鼓励的默认话术（testPraiseCopyWriting）
     */
    private JSONArray mPraiseArray;
    /**
     * Null until the initTips response carries a "testPraiseCopyWriting" object with an
     * "encourage" array; showEncourage then draws a random caption from it.
     */
    private JSONArray mEncourageArray;
    /**
     * 点赞话术，key 为 business + "_" + textType
     */
    private JSONObject mPraiseCopyWriting;

    /**
     * All shared state below is filled lazily, by notices, the config request or the first play.
     */
    public ThumbsUpCommonDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    /**
     * Created once and reused, so onDestroy can remove the same instance from the handler queue.
     */
    private Runnable mInitTipRunnable;

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Only schedules the config request while no praise list has loaded; if the response lacks
        // the lists, a later onLiveInited schedules it again.
        if (mPraiseArray == null) {
            if (mInitTipRunnable == null) {
                mInitTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The request is started from a new thread so the posted task itself
                        // returns at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initTips(mGetInfo);
                            }
                        }).start();
                    }
                };
            }
            postDelayed(mInitTipRunnable, 1000);
        }
    }

    private void test() {
        Button button = new Button(mContext);
        button.setText("来一个点赞");
        liveViewAction.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = getlottieDir("praise");
                playLottie("s%同学，测试文案", s, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Values of the latest notice; snoLog reads them, so a "show" log reflects whichever notice
     * came last.
     */
    private int praiseStat;
    private String redPackPraiseMsg;
    private String interactionId = "";

    private String business;
    private String praiseStatStr;
    private String praiseTextType;
    /**
     * Tells snoLog whether to judge praise by praiseStat (10128) or by praiseStatStr (10136).
     */
    private int lastNoticeType;

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (10128 == type) {
            // praiseStat 点赞类型 0代表没有点赞 1代表点赞 2代表鼓励
            interactionId = data.optString("interactId");
            praiseStat = data.optInt("praiseStat", 0);
            redPackPraiseMsg = data.optString("redPackPraiseMsg");
            if (mLogtf != null) {
                mLogtf.d("interactionId=" + interactionId + "    praiseStat=" + praiseStat + "     onNotice");
            }
            // A zero stat stops here: nothing is shown, logged, or recorded in lastNoticeType.
            if (praiseStat == 0) {
                return;
            }
            lastNoticeType = type;
            // The posted task uses the values captured when it is posted.
            final int stat = praiseStat;
            final String msg = redPackPraiseMsg;
            post(new Runnable() {
                @Override
                public void run() {
                    // Any nonzero stat other than 1 or 2 shows nothing, yet the start event below
                    // is still logged.
                    if (stat == 1) {
                        showThumbUp(msg);
                    } else if (stat == 2) {
                        showEncourage(msg);
                    }
                }
            });
            snoLog(false);
        } else if (10136 == type) {
            interactionId = data.optString("interactId");
            business = data.optString("business");
            // praiseStatStr 点赞类型 "" ，或者null 代表没有点赞  ，encourage，鼓励
            praiseStatStr = data.optString("praiseStatStr");
            praiseTextType = data.optString("praiseTextType");
            if (mLogtf != null) {
                mLogtf.d("interactionId=" + interactionId + "    business=" + business + "     onNotice" + "    praiseStatStr=" + praiseStatStr);
            }
            // The 10136 path needs both fields; praiseStatStr becomes the animation folder name
            // and praiseTextType the caption key.
            if (TextUtils.isEmpty(business) || TextUtils.isEmpty(praiseStatStr)) {
                return;
            }
            lastNoticeType = type;
            final String statStr = praiseStatStr, biz = business, textType = praiseTextType;
            post(new Runnable() {
                @Override
                public void run() {
                    showCommonThumbUp(statStr, biz, textType);
                }
            });
            snoLog(false);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // The same two types onNotice branches on.
        return new int[]{10128, 10136};
    }


    public void showThumbUp(String tip) {
        // A caption sent with the notice wins; otherwise a random entry from the loaded list, then
        // the fixed default below.
        if (TextUtils.isEmpty(tip) && mPraiseArray != null && mPraiseArray.length() > 0) {
            Random random = new Random();
            int ran1 = random.nextInt(mPraiseArray.length());
            tip = mPraiseArray.optString(ran1);
        }
        boolean isAssetResourse = false;
        if (TextUtils.isEmpty(tip)) {
            tip = "s%同学，老师给你点了赞";
        }
        // A downloaded "praise" folder is preferred; the bundled asset folder is used only when
        // none resolves.
        String path = getlottieDir("praise");
        if (path == null) {
            isAssetResourse = true;
            path = "live_business_thumbup_encourage/thumbup/";
        }
        playLottie(tip, path, isAssetResourse);
    }

    private void showEncourage(String tip) {
        if (TextUtils.isEmpty(tip) && mEncourageArray != null && mEncourageArray.length() > 0) {
            Random random = new Random();
            int ran1 = random.nextInt(mEncourageArray.length());
            tip = mEncourageArray.optString(ran1);
        }
        boolean isAssetResourse = false;
        if (TextUtils.isEmpty(tip)) {
            tip = "s%同学，要继续努力哦";
        }
        String path = getlottieDir("encourage");
        if (path == null) {
            isAssetResourse = true;
            path = "live_business_thumbup_encourage/encourage/";
        }
        playLottie(tip, path, isAssetResourse);
    }

    /**
     * Unlike the 10128 path, the folder name comes straight from the notice, so any downloaded
     * folder name can be played; only "praise" and "encourage" have a bundled fallback.
     */
    private void showCommonThumbUp(final String lottieStat, String business, String textType) {
        String path = getlottieDir(lottieStat);
        boolean isAssetResourse = false;
        if (path == null) {
            isAssetResourse = true;
            if ("praise".equals(lottieStat)) {
                path = "live_business_thumbup_encourage/thumbup/";
            } else if ("encourage".equals(lottieStat)) {
                path = "live_business_thumbup_encourage/encourage/";
            }
        }
        // Example: business "abc" and textType "normal" look up key "abc_normal"; if that yields
        // nothing, "normal" falls back to the praise default.
        String tip = getRandomTip(textType, business);
        if (TextUtils.isEmpty(tip)) {
            if ("praise".equals(textType) || "normal".equals(textType)) {
                tip = "s%同学，老师给你点了赞";
            } else if ("encourage".equals(textType) || "encourage".equals(lottieStat)) {
                tip = "s%同学，要继续努力哦";
            }
        }
        playLottie(tip, path, isAssetResourse);
    }

    private View mLottieView;
    private LottieAnimationView lottieAnimationView;

    /**
     * Path must end with "/", since "images" and "data.json" are appended to it directly.
     */
    private void playLottie(String tip, String path, final boolean isAssetResourse) {
        // One view and animation instance are inflated once and reused for every play.
        if (mLottieView == null) {
            mLottieView = LayoutInflater.from(mContext).inflate(R.layout.live_business_thumb_up_and_encourage, null);
            lottieAnimationView = (LottieAnimationView) mLottieView.findViewById(R.id.live_business_lottie);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        // A play still on screen is cancelled and detached first, so a new notice replaces it
        // instead of stacking a second copy.
        if (mLottieView.getParent() != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        String lottieImagePath = path + "images";
        String lottieJsonPath = path + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(lottieImagePath, lottieJsonPath);

        // Either source may yield an empty string, and then nothing is played or logged.
        String jsonStr = isAssetResourse ? bubbleEffectInfo.getJsonStrFromAssets(mContext) : bubbleEffectInfo.getJsonStr();
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // Parsed only to reject malformed JSON before Lottie sees it; the parsed object is
            // discarded and the raw text is sent to the crash report.
            new JSONObject(jsonStr);
        } catch (JSONException e) {
            XrsCrashReport.postCatchedException(new Exception(jsonStr));
            return;
        }
        // The folder path is passed as the second argument, the cache key for the loaded
        // composition.
        lottieAnimationView.setAnimationFromJson(jsonStr, path);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Images come from bundled assets or from the downloaded folder to match where the
                // JSON was read.
                return isAssetResourse ? bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext)
                        : bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        };

        // A leading "s%" or "%s" is replaced literally with the name.
        if (!TextUtils.isEmpty(tip)) {
            //s%替换名字
            if (tip.startsWith("s%")) {
                // Example: "s%同学，测试文案" with name "ABC" gives "ABC同学，测试文案".
                tip = tip.replaceFirst("s%", getStuName());
            } else if (tip.startsWith("%s")) {
                tip = getStuName() + tip.substring(2);
            }
        }
        // Created once against the single animation view and reused; setText replaces the
        // "${text}" layer text with the caption.
        if (textDelegate == null) {
            textDelegate = new TextDelegate(lottieAnimationView);
        }
        textDelegate.setText("${text}", tip);
        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                // Every font family the animation asks for gets the default bold-italic typeface.
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        // Attached only when detached, at a fixed level, filling the parent.
        if (mLottieView.getParent() == null && liveViewAction != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_THUMP_UP_COMMON, mLottieView, layoutParams);
        }
        // Dropping any pending removal first gives each play its own full three seconds before
        // LottieEndRunnable detaches the view.
        removeCallbacks(LottieEndRunnable);
        postDelayed(LottieEndRunnable, 3000);
        // Old listeners are cleared so earlier plays do not keep calling playAnimation; playback
        // starts once the composition has loaded.
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
        snoLog(true);
        if (mLogtf != null) {
            mLogtf.d("interactionId=" + interactionId + "   show");
        }
    }

    private TextDelegate textDelegate;

    /**
     * Picks the name for the caption, always returning non-empty text.
     */
    private String getStuName() {
        // 名字太长时截断：非英语学科最长显示 5 个字，英语学科英文名最长显示 12 个字符，多余的用...替代。
        String personName = "";
        if (mGetInfo != null) {
            boolean mIsEng = false;
            String[] split_els = mGetInfo.getSubjectIds();
            if (split_els != null) {
                List<String> split_e = Arrays.asList(split_els);
                // Subject ids "3" or "24" select the English name and the 12-character limit.
                mIsEng = split_e.contains("3") || split_e.contains("24");
            }
            // 英文名
            String enName = mGetInfo.getEn_name();
            // 昵称
            String nickName = mGetInfo.getNickname();
            // 真名
            String name = mGetInfo.getStuName();
            String currentName;
            if (mIsEng) {
                currentName = enName;
            } else {
                currentName = name;
            }
            // 当前的名字为空
            if (TextUtils.isEmpty(currentName)) {
                // 若真实名字不为空，则直接赋值
                if (!TextUtils.isEmpty(name)) {
                    currentName = name;
                }
                // 昵称
                else if (!TextUtils.isEmpty(nickName)) {
                    currentName = nickName;
                }
            }
            // The 5-character limit also applies when that mode is on but the English name is
            // empty and the real name or nickname was used. Example: "abcdefg" becomes "abcde...".
            if (!mIsEng || TextUtils.isEmpty(enName)) {
                if (currentName != null && currentName.length() > 5) {
                    currentName = currentName.substring(0, 5) + "...";
                }
            } else {
                if (currentName.length() > 12) {
                    currentName = currentName.substring(0, 12) + "...";
                }
            }
            personName = currentName;
        }
        // Covers a missing mGetInfo and all three names being empty.
        if (TextUtils.isEmpty(personName)) {
            personName = "网校学员";
        }
        return personName;
    }

    /**
     * Runs on the worker thread started from onLiveInited; does nothing when the live info has no
     * "publicConfigUrl" property.
     */
    private void initTips(LiveGetInfo getInfo) {
        String publicConfigUrl = getInfo.getProperties(322, "publicConfigUrl");
        if (TextUtils.isEmpty(publicConfigUrl)) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject params = new JSONObject();
        // If building the body fails, the request is still sent with whatever fields were added.
        try {
            params.put("planId", Integer.valueOf(mGetInfo.getId()));
            params.put("bizid", mGetInfo.getBizId());

        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(params.toString());
        getLiveHttpAction().sendJsonPostDefault(publicConfigUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Fields are only overwritten when present, so a reply missing them leaves earlier
                // lists in place.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    JSONObject testPraiseCopyWriting = jsonObject.optJSONObject("testPraiseCopyWriting");
                    if (testPraiseCopyWriting != null) {
                        mPraiseArray = testPraiseCopyWriting.optJSONArray("praise");
                        mEncourageArray = testPraiseCopyWriting.optJSONArray("encourage");
                    }
                    mPraiseCopyWriting = jsonObject.optJSONObject("praiseCopyWriting");
                }
            }
        });
    }

    /**
     * Ends a play: cancels the animation and detaches the view. Posted by playLottie with a
     * three-second delay.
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
        }
    };

    /**
     * Maps each randomly chosen folder path to the animation directory found inside it, so that
     * directory is listed only once.
     */
    private HashMap<String, String> lottiesPath;
    /**
     * Maps each top-level folder name under the download root to the names of its children.
     */
    private HashMap<String, String[]> lottieDirs;

    /**
     * Returns a random downloaded animation directory for the folder name, or null when none
     * exists.
     */
    private String getlottieDir(String texttype) {
        if (lottieDirs == null) {
            lottieDirs = new HashMap<>();
        }
        // Cached listings are tried first; the disk is rescanned only when that fails, for
        // instance the first time a name is asked for.
        String lottieDir = getRandomLottie(texttype, lottieDirs.get(texttype));
        if (!TextUtils.isEmpty(lottieDir)) {
            return lottieDir;
        }
        File file = new File(DownloadFiler.getLottieDir());
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                lottieDirs.put(file1.getName(), file1.list());
            }
        }
        lottieDir = getRandomLottie(texttype, lottieDirs.get(texttype));
        if (!TextUtils.isEmpty(lottieDir)) {
            return lottieDir;
        }
        return null;
    }

    /**
     * Picks one child at random, then returns its first subdirectory other than "__MACOSX", with a
     * trailing slash. Example: children ["a","b"] and index 1 give root/praise/b, and subdirectory
     * "x" gives root/praise/b/x/.
     */
    private String getRandomLottie(String texttype, String[] strings) {
        String lottiePath;
        if (strings != null && strings.length > 0) {
            int index = getRandomNum(strings.length);
            lottiePath = DownloadFiler.getLottieDir() + "/" + texttype + "/" + strings[index];
            if (lottiesPath == null) {
                lottiesPath = new HashMap<>();
            }
            String dir = lottiesPath.get(lottiePath);
            if (!TextUtils.isEmpty(dir)) {
                return dir;
            }
            File lottieFile = new File(lottiePath);
            File[] files = lottieFile.listFiles();
            // A chosen child that cannot be listed yields null even if other children would work.
            if (files == null) {
                return null;
            }
            for (File file : files) {
                if (file.isDirectory() && !"__MACOSX".equals(file.getName())) {
                    String lottieDir = lottiePath + "/" + file.getName() + "/";
                    lottiesPath.put(lottiePath, lottieDir);
                    return lottieDir;
                }
            }
        }
        return null;
    }

    /**
     * Returns a random caption for key business + "_" + textType, or null when the copy is not
     * loaded or the key has no entries.
     */
    private String getRandomTip(String texttype, String business) {
        if (mPraiseCopyWriting != null && mPraiseCopyWriting.length() > 0) {
            String key = business + "_" + texttype;
            JSONArray jsonArray = mPraiseCopyWriting.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                int index = getRandomNum(jsonArray.length());
                return jsonArray.optString(index);
            }
        }
        return null;
    }

    private Random random;

    /**
     * Shares one lazily created Random; length must be positive, which every caller checks first.
     */
    private int getRandomNum(int length) {
        if (random == null) {
            random = new Random();
        }
        return random.nextInt(length);
    }

    /**
     * Builds one tracking event: "start" when a notice arrives, "show" when a play is set up.
     */
    private void snoLog(boolean isShow) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(isShow ? "show" : "start");
            stableLogHashMap.addStable("1");
            // Praise means praiseStat 1 after a 10128 notice or praiseStatStr "praise" after a
            // 10136 notice. Example: a 10136 "praise" play logs sno "101.1", and any other stat
            // logs "101.2".
            if (lastNoticeType == 10128 ? praiseStat == 1 : "praise".equals(praiseStatStr)) {
                stableLogHashMap.addSno(isShow ? "101.1" : "100.1");
            } else {
                stableLogHashMap.addSno(isShow ? "101.2" : "100.2");
            }
            if (!TextUtils.isEmpty(business)) {
                stableLogHashMap.put("business", business);
            }
            stableLogHashMap.addInteractionId(interactionId);
            if (isShow) {
                umsAgentDebugPv(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, stableLogHashMap.getData());
            } else {
                umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any play in progress and detaches the view before this object goes away.
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        if (mLottieView != null) {
            if (mLottieView.getParent() != null) {
                ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
            }
        }
        // Removes a pending delayed config request; a thread already started is unaffected.
        if (mInitTipRunnable != null) {
            removeCallbacks(mInitTipRunnable);
        }
    }
}
