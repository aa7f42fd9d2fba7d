/*
 * Base business logic that owns one operation H5 view, feeds it messages and routes host events to
 * it. showPager builds the view from a URL, level key and region supplied by the subclass and adds
 * it to the live room. sendMessage2H5 wraps JSON into JavaScript commands and runs them at once if
 * the page has reported h5Loaded; otherwise it queues them until then. onClose drops the view and
 * resets the loaded flag, so later commands queue again. Back keys, the back button click and
 * "event_study_room" events go to the view while one exists, and subclasses decide in onMessage
 * which room messages reach the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager.OperationH5View;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Desc: 运营H5
 */

public abstract class OperationH5BllAbs implements LifecycleOwner, IOperationH5PageAction {

    protected final Context mContext;
    protected final BaseLivePluginDriver mH5Driver;
    protected final ILiveRoomProvider mLiveRoomProvider;
    protected DLLoggerToDebug mDebugLog;
    protected OperationH5View mOperationH5View;
    /**
     * FIFO buffer for commands made before the page is ready. It is a concurrent queue, so offers
     * need not come from the thread that drains it in h5Loaded.
     */
    private final Queue<String> jsCmdQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set by h5Loaded and cleared by onClose; together with a non-null view it decides whether a
     * command runs at once.
     */
    protected boolean h5Loaded;
    // 已注册监听的消息类型
    protected final List<String> msgTypes = new ArrayList<>();
    /**
     * Dispatches on the event's operation string; every branch does nothing when no view is
     * attached, and unknown operations are ignored.
     */
    private final Observer<PluginEventData> payStudyRoomObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            //event_study_room
            String operation = pluginEventData.getOperation();
            if (TextUtils.equals(operation, "study_room_pay_study_room")) {
                int type = pluginEventData.getInt("type");
                boolean isOldUser = pluginEventData.getBoolean("isOldUser");
                String startTime = pluginEventData.getString("startTime");
                if (mOperationH5View != null) {
                    mOperationH5View.onPayStudyRoom(type, isOldUser, startTime);
                }
            } else if (TextUtils.equals(operation, "study_room_unity_ready")) {
                boolean takeControl = pluginEventData.getBoolean("takeControl");
                if (mOperationH5View != null) {
                    mOperationH5View.onUnityReady(takeControl);
                }
            } else if (TextUtils.equals(operation, "guide_camera_take_photo")) {
                int type = pluginEventData.getInt("type");
                String base64Data = pluginEventData.getString("base64Data");
                if (mOperationH5View != null) {
                    // Type 1 pushes the photo data to the page, and any other type only starts the
                    // loading state.
                    if (type == 1) {
                        mOperationH5View.onPushTakePhoto(base64Data);
                    } else {
                        mOperationH5View.onTakePhotoFinishStartLoading();
                    }
                }
            } else if (TextUtils.equals(operation, "show_soft_keyboard")) {
                int maxTextLength = pluginEventData.getInt("maxTextLength");
                String callback = pluginEventData.getString("callback");
                if (mOperationH5View != null) {
                    mOperationH5View.onShowSoftKeyboard(maxTextLength, callback);
                }
            } else if (TextUtils.equals(operation, "start_video")) {
                if (mOperationH5View != null) {
                    mOperationH5View.onStartVideoH5();
                }
            } else if (TextUtils.equals(operation, "study_room_enter_dynamic_end")) {
                if (mOperationH5View != null) {
                    mOperationH5View.onEnterDynamicEnd();
                }
            }
        }
    };

    public OperationH5BllAbs(Context context, BaseLivePluginDriver h5Driver, DLLoggerToDebug debugLog) {
        mContext = context;
        mDebugLog = debugLog;
        mLiveRoomProvider = h5Driver.getLiveRoomProvider();
        mH5Driver = h5Driver;
        // Registered with this object as the lifecycle owner, whose lifecycle getLifecycle takes
        // from the live room provider; onDestroy unregisters it.
        PluginEventBus.register(this,"event_study_room",payStudyRoomObserver);
        mLiveRoomProvider.addActivityCallback(new LiveActivityCallback() {
            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                // The hardware back key, and the player's back button in the next listener, both
                // ask the view whether it consumes back; without a view the event passes on.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mOperationH5View != null) {
                    return mOperationH5View.onUserBackPressed();
                }
                return false;
            }

            @Override
            public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
                return false;
            }
        });
        mLiveRoomProvider.addPluginOnClickListener(new PluginClickListener() {
            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public boolean onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_video_mediacontroller_back && mOperationH5View != null) {
                    return mOperationH5View.onUserBackPressed();
                }
                return false;
            }
        });
        mLiveRoomProvider.getDLLogger();
    }

    public void onResume() {
        if (mOperationH5View != null) {
            mOperationH5View.onResume();
        }
    }

    /**
     * Destroys the view but leaves it attached and referenced; only onClose removes it from the
     * room.
     */
    public void onDestroy() {
        if (mOperationH5View != null) {
            mOperationH5View.onDestroy();
        }
        PluginEventBus.unregister("event_study_room",payStudyRoomObserver);
    }

    public abstract void onMessage(String type, String message);

    /**
     * @param requestCode 请求code
     * @param resultCode  结果code
     * @param data        回传数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mOperationH5View != null) {
            mOperationH5View.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Replaces the whole list on each call. A null or empty array leaves it empty, which
     * OperationH5BllLec treats as accepting every type.
     */
    public void registerMsgTypes(String[] types) {
        msgTypes.clear();
        if (types != null){
            msgTypes.addAll(Arrays.asList(types));
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLiveRoomProvider.getLifecycleOwner();
    }


    @Override
    public void mediaControllerOnShow() {

    }

    @Override
    public void mediaControllerOnHide() {

    }

    @Override
    public void mediaControllerAuto() {

    }

    @Override
    public void onClose() {
        // Runs on the main thread. Clearing h5Loaded and nulling the view makes later
        // sendMessage2H5 calls queue, and it lets showPager create a fresh view.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                h5Loaded = false;
                if (mOperationH5View == null) {
                    return;
                }
                mOperationH5View.onDestroy();
                mLiveRoomProvider.removeView(mOperationH5View);
                mOperationH5View = null;
            }
        });
    }

    @Override
    public void h5Loaded() {
        h5Loaded = true;
        // With no view the queued commands stay where they are.
        if (mOperationH5View == null) {
            return;
        }
        // Drains the queue in arrival order until it is empty.
        String jsCmd = jsCmdQueue.poll();
        while (jsCmd != null) {
            mOperationH5View.executeJsCmd(jsCmd);
            jsCmd = jsCmdQueue.poll();
        }
    }

    public void onSeekRangeOut() {
    }

    protected void showPager() {
        // Does nothing when the subclass returns a null or empty URL, or when the current view
        // already has a parent, so repeated calls never add a second page.
        String url = getLoadUrl();
        if (XesStringUtils.isEmpty(url)) {
            return;
        }
        if (mOperationH5View != null && mOperationH5View.getParent() != null) {
            return;
        }

        // The driver must also implement ILiveInfoProvider, as OperationH5IRCDriver does, because
        // the view takes it as its info source; otherwise no view is created.
        if (mH5Driver instanceof ILiveInfoProvider) {
            mOperationH5View = new OperationH5View(mContext, url, this, (ILiveInfoProvider) mH5Driver, mDebugLog);
            // The view is added to the room with the subclass's level key and region before its
            // URL is loaded.
            mOperationH5View.delegateTouchEvent();
            mLiveRoomProvider.addView(mH5Driver, mOperationH5View, getLevelKey(), getViewRegion());
            mOperationH5View.loadUrl();
        }
    }

    /**
     * Default region; OperationH5Bll1v6 overrides it with "ppt".
     */
    protected LiveViewRegion getViewRegion(){
        return new LiveViewRegion("live_video");
    }

    protected void sendMessage2H5(String jsonStr, int type) {
        String jsCmd = generateJsCmd(jsonStr, type);
        // A command runs now only if a view exists and has reported h5Loaded; otherwise it waits
        // in jsCmdQueue.
        if (canSend()) {
            mOperationH5View.executeJsCmd(jsCmd);
        } else {
            jsCmdQueue.offer(jsCmd);
        }
    }

    private boolean canSend() {
        return mOperationH5View != null && h5Loaded;
    }

    protected String generateJsCmd(String jsonStr, int type) {
        String jsCmd = "";
        // Type 1 calls the page's topic listener and type 2 its notice listener, each guarded so
        // that a page without that function ignores it. For example, type 2 with {"a":1} gives
        // javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener({"a":1});};.
        // Any other type returns an empty string, which sendMessage2H5 still runs or queues.
        switch (type) {
            case 1:
                jsCmd = "javascript:if(window.nativeChatTopicListener){window.nativeChatTopicListener(" + jsonStr + ");};";
                break;
            case 2:
                jsCmd = "javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener(" + jsonStr + ");};";
                break;
            default:
                break;
        }
        return jsCmd;
    }

    protected String generateJsCmdNew(String jsonStr) {
        // Uses the same guarded-call pattern as generateJsCmd but targets the IRC message
        // listener.
        return "javascript:if(window.nativeIRCMessageListener){window.nativeIRCMessageListener(" + jsonStr + ");};";
    }

    /**
     * Subclasses supply the page URL; a null or empty value stops showPager.
     */
    protected abstract String getLoadUrl();

    /**
     * Layer key passed to addView when the page is shown.
     */
    protected abstract String getLevelKey();

}
