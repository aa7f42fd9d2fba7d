package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a playback business. The playback core ({@link LiveBackBll}) creates it with
 * {@link #onCreateF}, gives it the views with {@link #initViewF} and then the player's progress;
 * a question whose category is in {@link #getCategorys()} is shown to it through
 * {@link #showQuestion} and ended with {@link #onQuestionEnd}.
 */
public class LiveBackBaseBll implements LiveViewAction {
    /** Log tag: the simple name of the running class. */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity activity;
    protected ViewGroup mRootViewBottom;
    protected VideoLivePlayBackEntity mVideoEntity;
    protected LiveGetInfo liveGetInfo;
    protected LiveBackBll liveBackBll;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected LiveAndBackDebug contextLiveAndBackDebug;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ShareDataManager mShareDataManager = ShareDataManager.getInstance();
    protected RelativeLayout mRootView;
    protected AtomicBoolean mIsLand = new AtomicBoolean(false);
    protected HashMap<String, Object> businessShareParamMap = new HashMap<>();
    private LiveViewAction liveViewAction;
    private int pluginId = -1;
    private String sourceId;
    private LiveVideoPoint videoLayout;

    public LiveBackBaseBll(Context context, LiveBackBll liveBackBll) {
        this.mContext = context;
        this.liveBackBll = liveBackBll;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        contextLiveAndBackDebug = new ContextLiveAndBackDebug(context);
    }

    /** Called by the playback core: keeps the data, then calls the subclass's onCreate. */
    public final void onCreateF(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> shareParams) {
        this.mVideoEntity = videoEntity;
        this.liveGetInfo = getInfo;
        if (shareParams != null) {
            this.businessShareParamMap = shareParams;
            // The page's view layer, which businesses already use when they are created.
            if (liveViewAction == null && shareParams.get("liveViewAction") instanceof LiveViewAction) {
                liveViewAction = (LiveViewAction) shareParams.get("liveViewAction");
            }
        }
        onCreate(videoEntity, getInfo, businessShareParamMap);
    }

    /** Subclasses build their state here; the data is already kept in the fields. */
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> shareParams) {
    }

    /** Gives the business the playback's view layer, then calls {@link #initView()}. */
    public void initViewF(LiveViewAction liveViewAction, RelativeLayout bottomContent, RelativeLayout questionContent, AtomicBoolean isLand) {
        this.liveViewAction = liveViewAction;
        this.mRootViewBottom = bottomContent;
        this.mRootView = questionContent;
        if (isLand != null) {
            this.mIsLand = isLand;
        }
        initView();
    }

    public void initView() {
    }

    /** The question categories this business shows; none by default. */
    public int[] getCategorys() {
        return new int[0];
    }

    /** Whether the category is among {@link #getCategorys()}. */
    public boolean handlesCategory(int category) {
        int[] categorys = getCategorys();
        if (categorys == null) {
            return false;
        }
        for (int c : categorys) {
            if (c == category) {
                return true;
            }
        }
        return false;
    }

    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
    }

    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
    }

    // ---------------------------------------------------------------- room data

    public <T> T getInstance(Class<T> clazz) {
        return ProxUtil.getProxUtil().get(mContext, clazz);
    }

    public <T> void putInstance(Class<T> clazz, T obj) {
        ProxUtil.getProxUtil().put(mContext, clazz, obj);
    }

    public LiveHttpManager getmHttpManager() {
        return liveBackBll != null ? liveBackBll.getmHttpManager() : new LiveHttpManager(mContext);
    }

    public LiveHttpManager getCourseHttpManager() {
        return getmHttpManager();
    }

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser getCourseHttpResponseParser() {
        return new com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser(mContext);
    }

    public LiveHttpAction getLiveHttpAction() {
        return getmHttpManager();
    }

    public LiveViewAction getLiveViewAction() {
        return liveViewAction;
    }

    public Object getBusinessShareParam(String key) {
        return businessShareParamMap.get(key);
    }

    private int pattern() {
        return liveGetInfo != null ? liveGetInfo.getPattern() : -1;
    }

    public boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern());
    }

    public boolean isVertical() {
        return pattern() == LiveVideoConfig.LIVE_PATTERN_VERTICAL;
    }

    public boolean isTripleGroup() {
        return LiveVideoConfig.is1v6(pattern()) || LiveVideoConfig.is3v3(pattern());
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    /** The plugin id of the business's configuration; text that is not a number gives -1. */
    public void setPluginId(String pluginId) {
        try {
            this.pluginId = TextUtils.isEmpty(pluginId) ? -1 : Integer.parseInt(pluginId.trim());
        } catch (NumberFormatException e) {
            this.pluginId = -1;
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public LiveVideoPoint getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayoutF(LiveVideoPoint videoLayout) {
        this.videoLayout = videoLayout;
    }

    // ---------------------------------------------------------------- main thread and views

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void addView(View view) {
        if (liveViewAction != null) {
            liveViewAction.addView(view);
        }
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        if (liveViewAction != null) {
            liveViewAction.addView(view, params);
        }
    }

    public void addView(LiveVideoLevel level, View view) {
        if (liveViewAction != null) {
            liveViewAction.addView(level, view);
        }
    }

    public void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params) {
        if (liveViewAction != null) {
            liveViewAction.addView(level, view, params);
        }
    }

    public void addView(View view, int typeLevel, int mainLevel) {
        if (liveViewAction != null) {
            liveViewAction.addView(view, typeLevel, mainLevel);
        }
    }

    /** A view of the room's view layer (or of its page). */
    public <T extends View> T findViewById(int id) {
        if (liveViewAction != null) {
            return liveViewAction.findViewById(id);
        }
        return activity != null ? (T) activity.findViewById(id) : null;
    }

    public View inflateView(int layoutId) {
        return liveViewAction != null ? liveViewAction.inflateView(layoutId)
                : android.view.LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public void removeView(View view) {
        if (liveViewAction != null) {
            liveViewAction.removeView(view);
        } else if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---------------------------------------------------------------- hooks

    public void onModeChange(String oldMode, String mode, String isPresent) {
    }

    /** The player's position in seconds, the unit of the questions' begin and end times. */
    public void onPositionChanged(long position) {
    }

    /** The player's position in milliseconds. */
    public void onPlayerPositionChanged(long position) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void setSpeed(float speed) {
    }

    protected void onResume() {
    }

    protected void onRestart() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    /** The playback's video plays (after it opened). */
    public void onPlaySuccess() {
    }

    /** The playback's video opened (told with onOpenSuccess and onPlaySuccess). */
    public void onPlayOpenSuccess() {
    }

    public void onOpenSuccess() {
    }

    public void resultComplete() {
    }

    public void onStartPlayer() {
    }

    public void onPausePlayer() {
    }

    /** Whether the business consumed the back key. */
    public boolean onUserBackPressed() {
        return false;
    }

    /** An H5 event of the given type, handed on by {@link LiveBackBll#dispatchH5EventToModule}. */
    public void onNewH5Event(int type, org.json.JSONObject data) {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
