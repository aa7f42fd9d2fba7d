/*
 * Runs the in-class mark flow. A popup lists mark types parsed from the module config JSON, and
 * picking one (or confirming custom text) calls onStartMark, which sets isMarking and starts a
 * 5-second cooldown. Screenshots arrive through the IMarkScreenShot callback, are uploaded to
 * cloud storage, and the returned URL goes into a JSON create-mark request whose URL and body come
 * from the subclass. Whether marking is allowed is recomputed on a main-looper Handler from
 * isCounting, isStartClass, isTrainMode and enableMark(), then pushed to Observer.setEnable.
 * initializeInternal must run before showPopUpWindow, because it creates the tip view and
 * registers the screenshot callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Adapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view.MarkV2EditTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view.MarkV2TipView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMarkV2Bll {
    protected static final String TAG = "BaseMarkV2Bll";
    protected Context mContext;
    protected LiveHttpManager mLiveHttpManager;
    protected DLLogger mDLLogger;
    /**
     * Host supplied in initializeInternal; every call on it is null-guarded, so the class still
     * runs before it is set.
     */
    private Observer mObserver;
    /**
     * Set in initializeInternal and dereferenced there without a null check, so a null value fails
     * at initialize time.
     */
    private IMarkScreenShot mIMarkScreenShot;
    private MarkV2EditTextView mEditTextView;
    /**
     * 是否标记中
     */
    protected boolean isMarking;
    /**
     * 是否倒计时
     */
    protected boolean isCounting;

    /**
     * Hooks the host implements to attach or detach views and to learn about failures; setEnable
     * defaults to a no-op, so hosts that ignore the enabled state need not override it.
     */
    public static abstract class Observer {
        public abstract void dismissMediaControl();

        public abstract void onMarkFailure(String errMessage);

        public abstract void addView(BaseLivePluginView pluginView, String tag);

        public abstract void removeView(BaseLivePluginView pluginView);

        public void setEnable(boolean enable) {
        }
    }

    protected int mPlanId;
    protected int mBizId;

    /**
     * Reads the room pattern through a null-guarded chain; if any link is null, mPattern stays 0,
     * is1v6or3v3 returns false and the default popup layout is used.
     */
    public BaseMarkV2Bll(Context context, LiveHttpManager liveHttpManager, DLLogger logger, ILiveRoomProvider liveRoomProvider) {
        mContext = context;
        mLiveHttpManager = liveHttpManager;
        mDLLogger = logger;

        if (liveRoomProvider != null) {
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    mPattern = planInfo.getPattern();
                }
            }
        }
    }

    private MarkV2TipView mYwMarkTipView;
    private View mClickView;
    private MarkV2Adapter ywMarkAdapter;
    /**
     * Rebuilt by each initializeInternal call and handed to both MarkV2Data.init and the adapter
     * built in createMarkClickView.
     */
    private final ArrayList<MarkTypeBean> mTypeList = new ArrayList<>();
    protected boolean isStartClass;
    protected boolean isTrainMode;
    protected JSONObject mModuleConfigJSONObject;
    private XesCloudUploadBusiness mCloudUploadBusiness;

    private static final int UPDATE_STATE = 111;

    /**
     * Bound to the main looper, so the enable recomputation and the cooldown runnable always run
     * on the UI thread, whichever thread posts to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_STATE) {
                // Example: not counting, class started, not in train mode and enableMark() true
                // gives true; any one of those flipped gives false.
                boolean enable = !isCounting && isStartClass && !isTrainMode && enableMark();
                if (mObserver != null) {
                    mObserver.setEnable(enable);
                }
            }
            return false;
        }
    });
    private int mPattern;


    /**
     * Order matters: config is parsed before the type list is filled, the list is published to
     * MarkV2Data before the screenshot helper and views exist, and initView needs mObserver
     * already assigned.
     */
    protected void initializeInternal(int bizId, int planId, String moduleJson, Observer observer, IMarkScreenShot iScreenShot) {
        mBizId = bizId;
        mPlanId = planId;
        mIMarkScreenShot = iScreenShot;
        try {
            // On malformed JSON the exception is only printed and the previous object (null on the
            // first call) is kept, so the type list may come out empty or stale.
            mModuleConfigJSONObject = new JSONObject(moduleJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mObserver = observer;
        mBizId = bizId;
        mPlanId = planId;
        String canInputContentConfig = null;
        if (mModuleConfigJSONObject != null) {
            canInputContentConfig = mModuleConfigJSONObject.optString("canInputContentConfig");
        }
        // Cleared before refilling so repeated initialization does not duplicate entries.
        mTypeList.clear();
        try {
            if (!TextUtils.isEmpty(canInputContentConfig)) {
                JSONArray jsonArray = new JSONArray(canInputContentConfig);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Non-object array items are skipped; missing keys default to "" and 0, so an
                    // entry without "type" becomes TYPE_IMPORTANCE.
                    if (jsonObject == null) {
                        continue;
                    }
                    String name = jsonObject.optString("name");
                    String icon = jsonObject.optString("icon");
                    int type = jsonObject.optInt("type");
                    MarkTypeBean bean = new MarkTypeBean(name, type, icon);
                    mTypeList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarkV2Data.init(mTypeList);
        // Registers mCallBack, the entry point of the screenshot, upload and create-mark chain.
        mIMarkScreenShot.initialize(mContext, mCallBack);
        initView();
    }

    private void initView() {
        mYwMarkTipView = new MarkV2TipView(mContext);
        if (mObserver != null) {
            mObserver.addView(mYwMarkTipView, "mark_popup_window");
        }
    }

    /**
     * x, y, width and height with mPattern are passed to showAsDropUp to place the popup; it
     * returns silently when initView has not run.
     */
    void showPopUpWindow(int x, int y, int width, int height) {
        if (mYwMarkTipView == null) {
            return;
        }
        // The content view and adapter are created together in createMarkClickView, so either one
        // missing rebuilds both.
        if (mClickView == null || ywMarkAdapter == null) {
            mClickView = createMarkClickView();
        }
        // The click listener is set on every show, so it always closes over the current state.
        ywMarkAdapter.setOnItemClickListener((bean, pos) -> {
            if (bean == null) {
                return;
            }
            onItemClickMark(bean.type);

            if (mObserver != null) {
                mObserver.dismissMediaControl();
            }
            // Custom marks only open the text input; onStartMark runs later, when the text is
            // confirmed.
            if (bean.type != MarkTypeBean.TYPE_CUSTOMIZE) {
                onStartMark(bean.type, null);
            } else {
                addEditTextView();
            }

            dismissPopUpWindow();
        });
        // Closes any popup already showing before the content is set and it is shown again.
        dismissPopUpWindow();
        mYwMarkTipView.setContentView(mClickView);
        mYwMarkTipView.setOutsideTouchable(true);
        mYwMarkTipView.setFocusable(true);
        mYwMarkTipView.showAsDropUp(x, y, width, height, mPattern);

        onPopupWindowShow();
    }

    /**
     * The edit view is created once and reused; each call attaches it to the host again and resets
     * it through onAddEditTextView.
     */
    private void addEditTextView() {
        if (mEditTextView == null) {
            mEditTextView = new MarkV2EditTextView(mContext);
            mEditTextView.setCallBack(new MarkV2EditTextView.CallBack() {
                @Override
                public void onConfirmEditText(String name) {
                    onStartMark(MarkTypeBean.TYPE_CUSTOMIZE, name);
                }

                @Override
                public void removeView() {
                    if (mObserver != null) {
                        mObserver.removeView(mEditTextView);
                    }
                }
            });
        }
        if (mObserver != null) {
            mObserver.addView(mEditTextView, "mark_edit_text");
        }
        mEditTextView.onAddEditTextView();
    }

    public void dismissPopUpWindow() {
        if (mYwMarkTipView != null && mYwMarkTipView.isShowing()) {
            mYwMarkTipView.dismiss();
        }
    }

    private View createMarkClickView() {
        // Four pattern values pick the right-aligned layout; every other pattern, 0 included, uses
        // the default one.
        View ywMarkClickView = LayoutInflater.from(mContext).inflate(is1v6or3v3() ? R.layout.livebusiness_ywmark_container_new_right : R.layout.livebusiness_ywmark_container_new, null);
        RecyclerView rv_ywmark_container = ywMarkClickView.findViewById(R.id.rv_ywmark_container);
        rv_ywmark_container.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ywMarkAdapter = new MarkV2Adapter(mTypeList);
        rv_ywmark_container.setAdapter(ywMarkAdapter);

        return ywMarkClickView;
    }

    /**
     * Item shown in the popup; type selects the mark kind, and only TYPE_CUSTOMIZE gets special
     * handling here.
     */
    public static class MarkTypeBean {

        public static final int TYPE_IMPORTANCE = 0;
        public static final int TYPE_NOT_UNDERSTAND = 1;
        public static final int TYPE_CUSTOMIZE = 2;

        public int type;
        public String name;
        public String icon;

        public MarkTypeBean(String name, int type, String icon) {
            this.name = name;
            this.type = type;
            this.icon = icon;
        }
    }

    protected abstract boolean enableMark();

    protected abstract String getCreateMarkUrl();

    protected abstract void onItemClickMark(int type);

    protected abstract MarkRequestEntity buildCreateMarkRequestEntity(String url);

    protected void onUploadImageSuccess(MarkRequestEntity requestEntity) {
    }

    protected abstract IMarkScreenShot buildIScreenShot();

    protected abstract void onCreateMarkSucceed(File file, MarkRequestEntity requestEntity);

    protected abstract void onPopupWindowShow();

    /**
     * Checks in priority order, cooldown first, then class not started, then train mode, and
     * reports only the first failing reason; enableMark() is not consulted here.
     */
    public boolean checkCanClick() {

        if (isCounting) {
            showToastInternal("不要频繁标记哦~");
            return false;
        } else if (!isStartClass) {
            showToastInternal("上课后才可以标记哦~");
            return false;
        } else if (isTrainMode) {
            showToastInternal("正在辅导模式,不能标记哦~");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Shared callback given to the screenshot helper; failures go to markFailure, and valid files
     * continue to upload.
     */
    private IMarkScreenShot.CallBack mCallBack = new IMarkScreenShot.CallBack() {

        @Override
        public void screenShotSuccess(String path) {
            // An empty path or a missing file ends the flow through markFailure without any
            // upload.
            if (TextUtils.isEmpty(path)) {
                markFailure("截图失败.");
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                markFailure("截图失败.图片不存在");
                return;
            }

            uploadImage(file);
        }


        @Override
        public void screenShotFailure(String msg) {
            markFailure(msg);
        }

        @Override
        public void dismissMediaControl() {
            if (mObserver != null) {
                mObserver.dismissMediaControl();
            }
        }
    };

    private long lastShowToastMillions;

    /**
     * Throttles toasts to one per 3000 ms. Example: shown at t=0, suppressed at t=2000, shown at
     * t=3500; suppressed calls do not move the window.
     */
    protected void showToastInternal(final String msg) {
        if (System.currentTimeMillis() - lastShowToastMillions > 3000) {
            BigLiveToast.showToast(msg, true);
            lastShowToastMillions = System.currentTimeMillis();
        }
    }

    /**
     * Checks the file again before uploading; the uploader is created lazily and reused for later
     * uploads.
     */
    private void uploadImage(final File shotFile) {
        String filePath = shotFile.getAbsolutePath();
        try {
            // Exceptions thrown while the upload is being started are printed and sent to the
            // crash reporter.
            if (TextUtils.isEmpty(filePath) || !shotFile.exists()) {
                markFailure("file error ");
            } else {
                CloudUploadEntity uploadEntity = new CloudUploadEntity();
                uploadEntity.setFilePath(filePath);
                uploadEntity.setType(1);
                uploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onSuccess(XesCloudResult result) {
                        // The uploaded file's HTTP path becomes part of the request body, then the
                        // subclass hook runs before the request is sent.
                        MarkRequestEntity mMarkRequestEntity = buildCreateMarkRequestEntity(result.getHttpPath());
                        onUploadImageSuccess(mMarkRequestEntity);
                        createOrModifyMark(shotFile, mMarkRequestEntity);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        markFailure("xes clond update error =  " + (result != null ? result.getErrorMsg() : ""));
                    }

                    @Override
                    public void onProgress(XesCloudResult result, int currentSize) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("BaseMarkV2Bll", e));
        }
    }

    /**
     * Posts the subclass entity as JSON to the subclass URL; both error callbacks route to
     * markFailure after the base handling.
     */
    protected void createOrModifyMark(final File shotFile, final MarkRequestEntity markRequestEntity) {
        String url = getCreateMarkUrl();
        mLiveHttpManager.sendJsonPost(url, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // The local screenshot is deleted only when AppConfig.isPulish is true, so other
                // builds keep the file on disk.
                if (AppConfig.isPulish && shotFile != null && shotFile.exists()) {
                    shotFile.delete();
                }

                // Called after any deletion, so in builds where isPulish is true the file passed
                // to the hook may no longer exist.
                onCreateMarkSucceed(shotFile, markRequestEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFailure(" create mark onPmError ");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFailure(" create mark onPmFailure = " + msg);
            }
        });
    }


    /**
     * The base version only enters the marking state and starts the cooldown; type and paramName
     * are not used here.
     */
    protected void onStartMark(int type, String paramName) {
        startMarkState();
    }

    private Runnable mRunnable;

    {
        // Clears the cooldown when the delay posted by startDelayTime runs, which re-enables
        // marking through updateMarkEnable.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    /**
     * Removes every pending handler message and callback, including the cooldown runnable and any
     * queued UPDATE_STATE, before releasing the views, the screenshot helper and the shared mark
     * data.
     */
    public void onDestroy() {
        dismissPopUpWindow();
        if (mEditTextView != null) {
            mEditTextView.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mIMarkScreenShot != null) {
            mIMarkScreenShot.onDestroy();
        }
        MarkV2Data.onDestory();
        stopCountTime();
    }

    /**
     * Removing before sending merges bursts of state changes into one queued recomputation.
     */
    protected void updateMarkEnable() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_STATE);
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    private void startMarkState() {
        isMarking = true;
        startDelayTime();
    }

    protected void setMarkingSuccess() {
        isMarking = false;
    }

    /**
     * Clears isMarking and notifies the host but leaves the cooldown running, so a failed mark
     * still blocks new marks until it ends.
     */
    protected void markFailure(String errMessage) {
        isMarking = false;
        if (mObserver != null) {
            mObserver.onMarkFailure(errMessage);
        }
    }

    /**
     * Starts a 5000 ms cooldown: a mark at t=0 keeps isCounting true, checkCanClick false and the
     * enabled state off until t=5000.
     */
    private void startDelayTime() {
        setIsCounting(true);

        if (mHandler != null && mRunnable != null) {
            mHandler.postDelayed(mRunnable, 5000);
        }
    }

    /**
     * Writes the field directly, without updateMarkEnable, so callers that need the host informed
     * must trigger that themselves.
     */
    private void stopCountTime() {
        isCounting = false;
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private boolean is1v6or3v3() {
        return mPattern == 14 || mPattern == 16 || mPattern == 11 || mPattern == 15;
    }

    public void onPause() {
        dismissPopUpWindow();
    }

    /**
     * Every change to isCounting goes through here so the host's enabled state follows it.
     */
    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;
        updateMarkEnable();
    }

    /**
     * When class stops during a cooldown, the pending runnable is cancelled so it cannot fire
     * later; the enabled state is recomputed in either case.
     */
    public void setIsStartClass(boolean isStartClass) {
        this.isStartClass = isStartClass;
        // 停止倒计时
        if (isCounting && !isStartClass) {
            stopCountTime();
        }

        updateMarkEnable();
    }

    /**
     * Train mode blocks both checkCanClick and the enabled state, so every change triggers a
     * recomputation.
     */
    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
        updateMarkEnable();
    }
}
