/*
 * Base class for one live-room business. It holds the room's context, core, room information, view
 * layer and a main-thread handler, and gives subclasses empty lifecycle hooks plus helpers. A
 * constructor either copies the live id, type, room info and training mode from a LiveBll2, or
 * takes the id and type directly. Either way, setContext builds the file and context loggers. View
 * helpers forward to the LiveViewAction handed over by initViewF, and notices and messages go
 * through LiveBll2, so both do nothing until those are present. onDestroy marks the object
 * destroyed and clears every pending main-thread callback.
 */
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
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a live room business. It is created with the room's {@link LiveBll2}, given its views
 * by {@link #initViewF}, the room information by {@link #onLiveInited} and then the room's
 * lifecycle. The hooks (onLiveInited, onModeChange, onResume...) are for the subclasses to
 * override; the helpers post to the main thread, add views at a level, send notices and log.
 */
public class LiveBaseBll implements LiveViewAction {
    /** Log tag: the simple name of the running class. */
    protected String TAG = getClass().getSimpleName();
    /**
     * Keyed by the runtime class name, so each subclass logs under its own name rather than this
     * base class's.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected LogToFile mLogtf;
    protected Context mContext;
    protected LiveBll2 mLiveBll;
    protected LiveViewAction liveViewAction;
    protected LiveGetInfo mGetInfo;
    protected String mLiveId;
    protected int mLiveType;
    protected Activity activity;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    protected ViewGroup mContentView;
    protected Activity mBaseActivity;
    protected RelativeLayout mRootView;
    /**
     * Starts as a private false flag. initViewF may swap in the room's shared AtomicBoolean, and
     * from then on onConfigurationChanged writes to that shared flag.
     */
    protected AtomicBoolean mIsLand = new AtomicBoolean(false);
    protected ShareDataManager mShareDataManager = ShareDataManager.getInstance();
    /**
     * Bound to the main looper, so post and postDelayed run their Runnables on the UI thread
     * whichever thread calls them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only while the mode string equals "in-training". It is set at construction and again by
     * onModeChange.
     */
    private boolean inTraningMode;
    /**
     * Created lazily, and only used when the room core has no http manager of its own.
     */
    private LiveHttpManager httpManager;
    private String sourceId;
    private LiveVideoPoint videoLayout;
    /**
     * Set only by onDestroy and never reset.
     */
    private boolean destroyed;
    private String pluginId;

    /**
     * With a null liveBll, the id, room info and training mode stay unset and the type stays 0.
     * onLiveInited can fill the id later.
     */
    public LiveBaseBll(Context context, LiveBll2 liveBll) {
        this.mLiveBll = liveBll;
        setContext(context);
        if (liveBll != null) {
            mLiveId = liveBll.getLiveId();
            mLiveType = liveBll.getLiveType();
            mGetInfo = liveBll.getGetInfo();
            // The literal is compared against the mode, so a null mode simply gives false.
            inTraningMode = "in-training".equals(liveBll.getMode());
        }
    }

    /** A business without a room core (tests, audit rooms): it has its own http manager. */
    public LiveBaseBll(Context context, String liveId, int liveType) {
        // This business has no LiveBll2, so notices, messages and the core's http manager are
        // unavailable. getHttpManager therefore builds its own.
        setContext(context);
        this.mLiveId = liveId;
        this.mLiveType = liveType;
    }

    public LiveBaseBll(LiveEnvironment environment, LiveBll2 liveBll) {
        // A null environment passes a null context on, which leaves activity null and disables the
        // Activity-based fallbacks.
        this(environment == null ? null : environment.getActivity(), liveBll);
    }

    public LiveBaseBll(LiveEnvironment environment, String liveId, int liveType) {
        this(environment == null ? null : environment.getActivity(), liveId, liveType);
    }

    /**
     * Leaves mLiveBll null and mLiveType 0; only the id and sourceId are kept.
     */
    public LiveBaseBll(Context context, String liveId, String sourceId) {
        setContext(context);
        this.mLiveId = liveId;
        this.sourceId = sourceId;
    }

    /**
     * Only an Activity context fills activity and mBaseActivity. Any other context leaves them
     * null, so findViewById's fallback returns null and postDelayedIfNotFinish always posts.
     */
    private void setContext(Context context) {
        this.mContext = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.mBaseActivity = (Activity) context;
        }
        mLogtf = new LogToFile(context, getClass().getSimpleName());
        contextLiveAndBackDebug = new ContextLiveAndBackDebug(context);
    }

    /** The object registered for the class in this live room (see ProxUtil). */
    public <T> T getInstance(Class<T> clazz) {
        // The registry is keyed by mContext, so businesses built on the same context see the same
        // registered objects.
        return ProxUtil.getProxUtil().get(mContext, clazz);
    }

    public <T> void putInstance(Class<T> clazz, T obj) {
        ProxUtil.getProxUtil().put(mContext, clazz, obj);
    }

    protected boolean isInTraningMode() {
        return inTraningMode;
    }

    public LiveHttpAction getLiveHttpAction() {
        return getHttpManager();
    }

    /**
     * The room core's manager wins whenever it exists. Otherwise one manager is created on first
     * call and reused by this business afterwards.
     */
    public LiveHttpManager getHttpManager() {
        if (mLiveBll != null && mLiveBll.getHttpManager() != null) {
            return mLiveBll.getHttpManager();
        }
        if (httpManager == null) {
            httpManager = new LiveHttpManager(mContext);
        }
        return httpManager;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser getHttpResponseParser() {
        // Each call builds a new parser; nothing is cached.
        return new com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser(mContext);
    }

    public LiveViewAction getLiveViewAction() {
        return liveViewAction;
    }

    /** The room's logger: the LiveBll2 itself, or the one registered for the context. */
    public LiveAndBackDebug getLiveAndBackDebug() {
        if (mLiveBll != null) {
            return mLiveBll;
        }
        return contextLiveAndBackDebug;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setPluginId(int pluginId) {
        // The number is kept as its decimal string, e.g. 12 becomes "12".
        this.pluginId = String.valueOf(pluginId);
    }

    public LiveVideoPoint getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayout(LiveVideoPoint videoLayout) {
        this.videoLayout = videoLayout;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---------------------------------------------------------------- main thread

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** Posts unless the room is closing. */
    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        // The finishing check needs an Activity context. With activity null the Runnable is always
        // queued.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Removes only pending runs of this Runnable from this business's own handler.
        mainHandler.removeCallbacks(runnable);
    }

    public void showToast(String msg) {
        com.evrirex.lib.frameutils.toast.XesToastUtils.showToast(msg);
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    // ---------------------------------------------------------------- views

    /**
     * Gives the business the room's view layer, then calls {@link #initView()}; called once
     * before onLiveInited.
     */
    public void initViewF(LiveViewAction liveViewAction, RelativeLayout bottomContent, AtomicBoolean isLand, ViewGroup contentView) {
        this.liveViewAction = liveViewAction;
        this.mRootView = bottomContent;
        if (isLand != null) {
            this.mIsLand = isLand;
        }
        this.mContentView = contentView;
        initView();
    }

    /** Builds the business's views once the room's view layer is given. */
    public void initView() {
    }

    /** The room's player failed. */
    public void onPlayFail(com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo errorInfo) {
    }

    public void addView(View view) {
        // Each addView variant silently drops the view when initViewF has not yet supplied a view
        // layer.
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
        // Unchecked cast to the caller's type. Returns null when there is neither a view layer nor
        // an Activity.
        return activity != null ? (T) activity.findViewById(id) : null;
    }

    public View inflateView(int layoutId) {
        // Without a view layer the layout is inflated with a null root, so the root's layout_*
        // attributes are not applied until the view is added somewhere.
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

    // ---------------------------------------------------------------- notices and logs

    public void sendNoticeToMain(JSONObject data) {
        // Without a room core the notice is dropped with no error.
        if (mLiveBll != null) {
            mLiveBll.sendNoticeToMain(data);
        }
    }

    public void sendNoticeToCoun(JSONObject data) {
        if (mLiveBll != null) {
            mLiveBll.sendNoticeToCoun(data);
        }
    }

    /** Sends the message to the room's chat. */
    public void sendMsg(JSONObject data) {
        if (mLiveBll != null) {
            mLiveBll.sendMessage(data);
        }
    }

    /**
     * Whether a notice may be handled: a notice addressed to other students ("stuIds" or
     * "stuId" present) is only for the students it names.
     */
    public boolean noticePermissionCheck(JSONObject data) {
        if (data == null) {
            return false;
        }
        String stuId = mGetInfo != null ? mGetInfo.getStuId() : null;
        // With no known student id (room info missing or id empty), every non-null notice passes.
        if (TextUtils.isEmpty(stuId)) {
            return true;
        }
        // A "stuIds" array takes precedence over "stuId". With stuId "7": ["3","7"] passes, while
        // ["3"] and an empty array both fail.
        org.json.JSONArray stuIds = data.optJSONArray("stuIds");
        if (stuIds != null) {
            for (int i = 0; i < stuIds.length(); i++) {
                if (stuId.equals(stuIds.optString(i))) {
                    return true;
                }
            }
            return false;
        }
        // Only checked when no "stuIds" array exists. With stuId "7": {"stuId":"5"} fails,
        // {"stuId":"7"} passes, and a missing or empty "stuId" passes.
        String target = data.optString("stuId", "");
        return TextUtils.isEmpty(target) || stuId.equals(target);
    }

    public void umsAgentDebugSys(String eventId, Map<String, String> data) {
        // A null map is replaced by an empty HashMap before logging. Events go to the LiveBll2
        // when present, otherwise to the context logger.
        getLiveAndBackDebug().umsAgentDebugSys(eventId, data == null ? new HashMap<String, String>() : data);
    }

    public void umsAgentDebugInter(String eventId, Map<String, String> data) {
        getLiveAndBackDebug().umsAgentDebugInter(eventId, data == null ? new HashMap<String, String>() : data);
    }

    public void umsAgentDebugPv(String eventId, Map<String, String> data) {
        getLiveAndBackDebug().umsAgentDebugPv(eventId, data == null ? new HashMap<String, String>() : data);
    }

    // ---------------------------------------------------------------- hooks

    public void onCreate(HashMap<String, Object> data) {
    }

    /** The room information arrived; subclasses call super to keep it. */
    public void onLiveInited(LiveGetInfo getInfo) {
        // Room info is always replaced, but the id is taken from it only when no id was given at
        // construction, so a constructor id wins.
        this.mGetInfo = getInfo;
        if (getInfo != null && mLiveId == null) {
            mLiveId = getInfo.getId();
        }
    }

    public void onArtsExtLiveInited(LiveGetInfo getInfo) {
    }

    public void onRefreshGetInfo(LiveGetInfo getInfo) {
        // Unlike onLiveInited, this replaces the room info without touching mLiveId.
        this.mGetInfo = getInfo;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Any mode other than "in-training", including null, turns training mode off. Overrides
        // that skip super leave the old flag.
        inTraningMode = "in-training".equals(mode);
    }

    /** The user pressed back; true when the business handled it. */
    public boolean onUserBackPressed() {
        return false;
    }

    public void onPlayOpenSuccess() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            // Landscape sets true; portrait or undefined orientation sets false. When initViewF
            // supplied a shared flag, the whole room sees the change.
            mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onNewH5Event(int type, JSONObject data) {
    }

    public void onVisitorLogin() {
    }

    public void onDestroy() {
        destroyed = true;
        // The null token removes every queued Runnable and message on this handler, including
        // postDelayed ones that have not fired yet.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
