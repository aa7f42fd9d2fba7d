/*
 * Lets a viewer mark a moment of a live class. A popup lists mark types parsed from the room
 * config; picking one either starts a mark at once or opens a text editor for a custom note. A
 * mark captures the screen in one of three ways (PixelCopy from a SurfaceView, MediaProjection, or
 * a player bitmap), scales it to 240 px high, saves a JPEG and uploads it to cloud storage, then
 * posts a mark request with the returned URL. The class-started, tutoring-mode and cooldown flags
 * gate clicks, and enable changes reach the Observer through a main-thread Handler message;
 * initialize or init must set the Observer first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.input.EmojiFilter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间标记的基类
 *
 */

public abstract class BaseYwMarkBll {

    protected static final String TAG = "LiveMarkBll";
    protected Context mContext;

    protected LiveHttpAction mLiveHttpAction;

    private XesCloudUploadBusiness mCloudUploadBusiness;
    /**
     * Time of the last toast actually shown by showToast; a toast suppressed by the throttle
     * leaves it unchanged.
     */
    private long lastShowToastMillions;
    private PopupWindow mPopupWindow;
    protected LiveViewAction mLiveViewAction;
    protected LiveGetInfo mGetInfo;
    /**
     * Receives enable changes and failure messages; set by initialize or init, and every use
     * checks it for null.
     */
    private Observer mObserver;
    /**
     * True during the 5-second cooldown after a mark starts; checkCanClick refuses clicks while it
     * is set.
     */
    private boolean isCounting;
    /**
     * Class-state flags pushed in from outside through setIsStartClass and setIsTrainMode; both
     * feed the enable calculation and the click checks.
     */
    private boolean isStartClass;
    private boolean isTrainMode;
    /**
     * Set by startMarkState and cleared by setMarkingEnd, which every failure path in the capture,
     * upload and request chain calls with false.
     */
    private boolean isMarking;
    //两次标记之间的间隔时间
    private long DELAY_TIME = 5 * 1000;
    /**
     * Message code that makes mHandler recompute the enable state and pass it to the Observer.
     */
    private static final int UPDATE_STATE = 0X6F;

    /**
     * Mark types parsed from the config in initialize; cleared and refilled on each call, then
     * handed to YwMarkData and to the popup adapter.
     */
    private ArrayList<YwMarkTypeBean> mTypeList = new ArrayList<>();
    /**
     * Bound to the main looper, so Observer.setEnable and the delayed runnables posted here always
     * run on the UI thread whatever thread changed the flags.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_STATE) {
                boolean isStartClass = BaseYwMarkBll.this.isStartClass;
                boolean isTrainMode = BaseYwMarkBll.this.isTrainMode;
                boolean enableMark = enableMark();
                // isCounting plays no part here, so the Observer can show marking as enabled
                // during the cooldown; checkCanClick is what blocks clicks then.
                final boolean enable = isStartClass && !isTrainMode && enableMark;
                if (mObserver != null) {
                    mObserver.setEnable(enable);
                }
            }
            return false;
        }
    });

    /**
     * One entry of the popup list. type is compared with TYPE_CUSTOMIZE to decide between marking
     * at once and opening the text editor.
     */
    public static class YwMarkTypeBean {
        public static final int TYPE_CUSTOMIZE = 2;
        public static final int TYPE_IMPORTANCE = 0;
        public static final int TYPE_NOT_UNDERSTAND = 1;
        public String name;
        public int type;
        public String icon;

        public YwMarkTypeBean(String name, int type, String icon) {
            this.name = name;
            this.type = type;
            this.icon = icon;
        }
    }

    /**
     * Closes the type popup so it does not stay on screen while paused.
     */
    public void onPause() {
        dismissPopUpWindow();
    }

    /**
     * Callback the host view supplies. setEnable is optional and defaults to doing nothing;
     * onMarkFailure gets a short reason string from each failing step.
     */
    public abstract static class Observer {
        public void setEnable(boolean enable) {
        }

        public abstract void onMarkFailure(String msg);

        public abstract void dismissMediaControl();
    }

    /**
     * Only stores the collaborators; initialize or init must follow before marking can report to
     * an Observer.
     */
    public BaseYwMarkBll(Context context, LiveHttpAction liveHttpAction, LiveViewAction liveViewAction) {
        mContext = context;
        mLiveHttpAction = liveHttpAction;
        mLiveViewAction = liveViewAction;
        // Ends the cooldown; startDelayTime posts it DELAY_TIME (5000 ms) after a mark starts.
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    /**
     * Must run before the first showPopUpWindow, because the adapter is built from mTypeList when
     * the popup is first created.
     */
    protected void initialize(LiveGetInfo liveGetInfo, Observer observer) {
        mGetInfo = liveGetInfo;
        mObserver = observer;
        // The config is a JSON array of {name, icon, type}. A missing "type" reads as 0, which is
        // TYPE_IMPORTANCE. Entries that are not objects are skipped. A parse error is logged,
        // leaving the entries read before it in mTypeList, and YwMarkData.init still runs. An
        // empty config still calls init with an empty list.
        String ywMarkTypeListStr = liveGetInfo.getProperties(233, "canInputContentConfig");
        mTypeList.clear();
        try {
            if (!TextUtils.isEmpty(ywMarkTypeListStr)) {
                JSONArray jsonArray = new JSONArray(ywMarkTypeListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    String name = jsonObject.optString("name");
                    String icon = jsonObject.optString("icon");
                    int type = jsonObject.optInt("type");
                    YwMarkTypeBean ywMarkTypeBean = new YwMarkTypeBean(name, type, icon);
                    mTypeList.add(ywMarkTypeBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing failed, so YwMarkData always sees the current list, possibly
        // empty.
        YwMarkData.init(mTypeList);
    }

    private View mClickView;

    /**
     * Builds the popup once, on the first call; later calls reuse the same window, content view
     * and click listener and only reposition and show it.
     */
    protected void showPopUpWindow(View view) {
        //创建展示的View
        if (mPopupWindow == null) {
            //初始化数据
            mPopupWindow = new PopupWindow();
            // The content view and adapter are created together, so a missing adapter also
            // rebuilds the view before the listener is attached to it.
            if (mClickView == null || ywMarkAdapter == null) {
                mClickView = createMarkClickView();
            }
            // Installed once together with the popup. It runs the onClickMark hook first, then
            // starts the mark or opens the editor, and closes the popup in both cases.
            ywMarkAdapter.setOnItemClickListener(new YwMarkAdapter.OnItemClickListener() {
                @Override
                public void onClick(YwMarkTypeBean ywMarkTypeBean, int pos) {
                    if (ywMarkTypeBean == null) {
                        return;
                    }
                    onClickMark(ywMarkTypeBean.type);
                    // Every type except TYPE_CUSTOMIZE marks at once with no text; the custom type
                    // defers onStartMark until confirmEditText has non-empty text.
                    if (ywMarkTypeBean.type != YwMarkTypeBean.TYPE_CUSTOMIZE) {
                        //进入开始标记的状态
                        onStartMark(ywMarkTypeBean.type, null);
                    } else {
                        if (mObserver != null) {
                            mObserver.dismissMediaControl();
                        }
                        addEditTextView();
                    }
                    // Runs after the mark has started or the editor was added, so the popup closes
                    // last.
                    dismissPopUpWindow();
                }
            });
            mPopupWindow.setContentView(mClickView);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // measure(0, 0) passes UNSPECIFIED specs, giving the view its natural size; the
            // offsets below need that size before the popup has ever been laid out.
            int measuredHeight = mClickView.getMeasuredHeight();
            if (measuredHeight <= 0) {
                mClickView.measure(0, 0);
            }
        }
        //如果之前在展示 先关闭
        dismissPopUpWindow();
        //弹出的view显示在锚点view上方并水平居中
        int offsetX = -mClickView.getMeasuredWidth() / 2 + view.getMeasuredWidth() / 2;
        // showAsDropDown places the popup under the anchor's bottom-left corner. offsetX centers
        // it: a 200 px popup over a 40 px anchor gives -100 + 20 = -80. offsetY lifts it by the
        // anchor height, a 4 dp gap and its own height: a 40 px anchor and 300 px popup give -(340
        // px + 4 dp), so it sits just above the anchor.
        int offsetY = -view.getMeasuredHeight() - XesDensityUtils.dp2px(4) - mClickView.getMeasuredHeight();
        mPopupWindow.showAsDropDown(view, offsetX, offsetY);
        // Subclass hook, called after each show.
        onPopupWindowShow();
    }

    /**
     * Safe to call at any time; it does nothing if the popup was never built or is already hidden.
     */
    public void dismissPopUpWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private View editTextView;
    private TextView tvInputCount;
    private KPSwitchFSPanelLinearLayout kps;
    private YwMarkAdapter ywMarkAdapter;
    /**
     * Longest custom note; enforced by the LengthFilter and shown as the denominator of the
     * counter.
     */
    private static final int MAX_LENGTH = 50;
    private EditText editText;

    /**
     * Inflates the editor once and then reuses it. Each call resets the counter to (0/50),
     * attaches the view at the customize level, and shows the keyboard after 200 ms.
     */
    private void addEditTextView() {
        if (editTextView == null) {
            editTextView = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_ywmark_customize, null);
            ImageView ivBack = (ImageView) editTextView.findViewById(R.id.iv_livebusiness_ywmark_customize_back);
            kps = (KPSwitchFSPanelLinearLayout) editTextView.findViewById(R.id.key_board_layout);
            editText = (EditText) editTextView.findViewById(R.id.et_livebusiness_ywmark_customize);
            tvInputCount = (TextView) editTextView.findViewById(R.id.tv_livebusiness_ywmark_keyboard_count);
            TextView tvSend = (TextView) editTextView.findViewById(R.id.tv_livebusiness_ywmark_send);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeEditTextView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Editor action code 4 confirms the note the same way the send button does;
                    // returning false leaves default handling in place.
                    if (4 == i) {
                        confirmEditText();
                    }
                    return false;
                }
            });
            // The emoji filter runs first, and the 50-character limit applies to what it lets
            // through.
            InputFilter[] filters = {new EmojiFilter(), new InputFilter.LengthFilter(
                    MAX_LENGTH)};
            editText.setFilters(filters);
            // Removing before adding keeps the watcher from being registered twice on the same
            // EditText.
            editText.removeTextChangedListener(mTextWatcher);
            editText.addTextChangedListener(mTextWatcher);
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmEditText();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Posted so that keyboard wiring runs after the view is attached. It needs an Activity
            // context; with any other context the panel is not linked to the keyboard.
            editTextView.post(new Runnable() {
                @Override
                public void run() {
                    if(mContext == null || kps == null || editText == null){
                        return;
                    }
                    if (mContext instanceof Activity) {
                        KeyboardUtil.attach((Activity) mContext, kps, new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                if(kps == null){
                                    return;
                                }
                                if (isShowing) {
                                    kps.setVisibility(View.VISIBLE);
                                } else {
                                    kps.setVisibility(View.GONE);
                                }
                            }
                        });
                        KPSwitchConflictUtil.attach(kps, null, editText);
                    }
                }
            });
        }
        // The count is reset on every open, since the view and its EditText are reused.
        if (tvInputCount != null) {
            tvInputCount.setText(String.format(INPUT_TEXT_FORMAT, 0, MAX_LENGTH));
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mLiveViewAction != null) {
            // The reused view may still have a parent from an earlier open; it is removed first so
            // it is not added twice.
            if (editTextView != null && editTextView.getParent() != null) {
                mLiveViewAction.removeView(editTextView);//防止重复添加被挤压
            }
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_YWMARK_CUSTOMIZE, editTextView, layoutParams);
        }
        // The 200 ms delay gives the newly added view time to be laid out before it takes focus
        // and the keyboard opens.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editText != null && mContext != null) {
                        editText.requestFocus();
                        KPSwitchConflictUtil.showKeyboard(kps, editText);
                    }
                }
            }, 200);
        }
    }

    /**
     * Used by the back button and after a successful confirm. Clearing the text also resets the
     * counter through mTextWatcher.
     */
    private void removeEditTextView() {
        if (editText != null) {
            //隐藏键盘并让 edittext失去焦点
            editText.setText("");
            editText.clearFocus();
            KeyboardUtil.hideKeyboard(editText);
        }
        //移除edittext
        if (mLiveHttpAction != null) {
            if (editTextView != null) {
                mLiveViewAction.removeView(editTextView);
            }
        }
    }

    /**
     * Counter text, typed characters over MAX_LENGTH, for example "(12/50)".
     */
    private String INPUT_TEXT_FORMAT = "(%d/%d)";

    /**
     * Updates the counter from the text after filtering, so its value never exceeds 50.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // length counts UTF-16 chars of the current text; null or empty gives 0.
            int length = 0;
            if (s != null && !TextUtils.isEmpty(s)) {
                length = s.length();
            }
            if (tvInputCount != null) {
                tvInputCount.setText(String.format(INPUT_TEXT_FORMAT, length, MAX_LENGTH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * An empty note shows a toast and keeps the editor open. Otherwise the mark starts with
     * TYPE_CUSTOMIZE and the text, and the editor is closed.
     */
    private void confirmEditText() {
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            BigLiveToast.showToast("输入内容为空");
            return;
        } else {
            //开始标记
            onStartMark(YwMarkTypeBean.TYPE_CUSTOMIZE, content);
            removeEditTextView();
        }
    }

    /**
     * Also assigns ywMarkAdapter as a side effect; showPopUpWindow relies on that before it sets
     * the click listener.
     */
    private View createMarkClickView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_ywmark_container, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_ywmark_container);
        //展开按钮的样式
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        //设置adapter
        ywMarkAdapter = new YwMarkAdapter(mTypeList);
        recyclerView.setAdapter(ywMarkAdapter);
        return contentView;
    }

    /**
     * Checks run in order, cooldown, then class started, then tutoring mode; only the first
     * failing check shows its toast, and that toast can itself be suppressed by the 3-second
     * throttle.
     */
    public boolean checkCanClick() {
        if (isCounting) {
            showToast(("不要频繁标记哦~"));
            return false;
        } else if (!isStartClass) {
            showToast("还没有开始上课哦~");
            return false;
        } else if (isTrainMode) {
            showToast("正在辅导模式,不能标记哦~");
            return false;
        }
        return true;
    }

    /**
     * Chooses the capture path in getScreenShortBitmap: true tries the SurfaceView or
     * MediaProjection, false uses the player bitmap.
     */
    protected abstract boolean enableSurfaceViewScreenshot();

    /**
     * 子类控制生成bitmap的方式
     */
    protected void getScreenShortBitmap(final int type, final String message) {
        // The time is taken before any asynchronous capture, so the mark refers to the moment of
        // the click rather than the moment the image is ready.
        final long timeMillions = getTimeMillions();
        if (enableSurfaceViewScreenshot()) {
            if (mObserver != null) {
                mObserver.dismissMediaControl();
            }
            // PixelCopy from a SurfaceView needs API 24 or later; older devices, or a capture view
            // that is not a SurfaceView, go straight to MediaProjection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                View surfaceView = getScreenShotSurfaceView();
                if (surfaceView != null && surfaceView instanceof SurfaceView) {
                    try {
                        // Only an exception thrown while the copy is being requested falls back
                        // here; a failure reported later in the PixelCopy callback ends the mark
                        // instead.
                        usePixelCopyScreenShot((SurfaceView) surfaceView, timeMillions, type, message);
                    } catch (Exception e) {
                        useMediaProjectionScreen(timeMillions, type, message);
                    }
                } else {
                    useMediaProjectionScreen(timeMillions, type, message);
                }
            } else {
                useMediaProjectionScreen(timeMillions, type, message);
            }
        } else {
            buildBitmapCache(timeMillions, type, message);
        }
    }

    /**
     * Drops any toast that arrives within 3000 ms of the last shown one; for example, toasts at 0
     * ms and 2500 ms show only the first, and one at 3100 ms shows again.
     */
    protected void showToast(String text) {
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        lastShowToastMillions = System.currentTimeMillis();
        BigLiveToast.showToast(text, true);
    }

    /**
     * Copies the SurfaceView's pixels, overlays the courseware graffiti layer, then scales, saves
     * and uploads on a pool thread.
     */
    private void usePixelCopyScreenShot(final SurfaceView surfaceView, final long timeMillions, final int type,
                                        final String message) {
        // The target bitmap has the SurfaceView's current size and uses ARGB_4444, two bytes per
        // pixel.
        final Bitmap mOriginBitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(),
                Bitmap.Config.ARGB_4444);
        // new Handler() binds to the calling thread's looper, so the callback, and the graffiti
        // view capture inside it, run on that thread.
        PixelCopy.request(surfaceView, mOriginBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    // The graffiti view is required; without it the mark fails even though the
                    // video copy succeeded.
                    View graffitiScrollview = mLiveViewAction.findViewById(R.
                            id.live_business_canvas_triple_screen_courseware_graffiti_scrollview);
                    if (graffitiScrollview != null) {
                        final Bitmap graffitiBitmap = YwMarkData.buildBitmapCacheByView(graffitiScrollview);
                        // Combining, scaling, saving and uploading run off the callback thread on
                        // a cached pool.
                        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap combine;
                                // With graffiti present, the combined bitmap replaces the
                                // original, which is then recycled. Without it, the original is
                                // used as is.
                                if (!YwMarkData.isEmptyBitmap(graffitiBitmap)) {
                                    combine = YwMarkData.combineBitmap(mOriginBitmap, graffitiBitmap);
                                    if (!YwMarkData.isEmptyBitmap(mOriginBitmap)) {
                                        mOriginBitmap.recycle();
                                    }
                                } else {
                                    combine = mOriginBitmap;
                                }
                                // The graffiti bitmap is recycled once it has been drawn into the
                                // combined image or found empty.
                                if (!YwMarkData.isEmptyBitmap(graffitiBitmap)) {
                                    graffitiBitmap.recycle();
                                }
                                // createScaleBitmap recycles its input, so combine is invalid
                                // after this line.
                                Bitmap scaleBitmap = createScaleBitmap(combine);
                                createLocalFileAndUpload(scaleBitmap, timeMillions, type, message);
                            }
                        });
                    } else {
                        // Each failure ends the mark and tells the Observer why; the cooldown
                        // keeps running.
                        setMarkingEnd(false);
                        if (mObserver != null) {
                            mObserver.onMarkFailure("use PixelCopy graffitiView == null");
                        }
                    }
                } else {
                    setMarkingEnd(false);
                    if (mObserver != null) {
                        mObserver.onMarkFailure("use PixelCopy screenshot failure");
                    }
                }
            }
        }, new Handler());
    }

    /**
     * Requests a full-screen capture through MediaProjectionFragment, then crops it to the
     * courseware area and scales, saves and uploads it on a pool thread.
     */
    private void useMediaProjectionScreen(final long timeMillions, final int type, final String message) {
        // The cast needs mContext to be an Activity; any other context throws ClassCastException
        // here.
        MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
            @Override
            public void onGetBitmap(final Bitmap bitmap) {
                // An empty result is handled like a failed capture: the mark ends and the Observer
                // gets a reason.
                if (YwMarkData.isEmptyBitmap(bitmap)) {
                    setMarkingEnd(false);
                    if (mObserver != null) {
                        mObserver.onMarkFailure("screen shoot bitmap == null");
                    }
                    return;
                }
                // Cropping and scaling are done on a pool thread rather than inside the capture
                // callback.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap fullBitmap = clipFullScreenBitmap(bitmap);
                        Bitmap scaleBitmap2 = createScaleBitmap(fullBitmap);
                        createLocalFileAndUpload(scaleBitmap2, timeMillions, type, message);
                    }
                });
            }

            @Override
            public void onFail() {
                setMarkingEnd(false);
                if (mObserver != null) {
                    mObserver.onMarkFailure("get screenshot bitmap failure");
                }
            }
        });
    }

    /**
     * Crops a full-screen capture to the courseware area. If there is no view action, no area
     * view, or the clip fails or comes back empty, the whole capture is returned instead; only an
     * empty input gives null.
     */
    private Bitmap clipFullScreenBitmap(Bitmap currentBitmap) {
        if (YwMarkData.isEmptyBitmap(currentBitmap)) {
            return null;
        }
        if (mLiveViewAction == null) {
            return currentBitmap;
        }
        ViewGroup content = (ViewGroup) mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (content == null) {
            return currentBitmap;
        }
        // The area's position on screen is used directly as pixel offsets into the capture, which
        // assumes the capture starts at screen origin.
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        Bitmap bitmapNew = null;
        try {
            // The last argument is passed through to YwMarkData.clip; an exception is caught so
            // the method can fall back to the uncropped bitmap.
            bitmapNew = YwMarkData.clip(currentBitmap, location[0], location[1], content.getWidth(),
                    content.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!YwMarkData.isEmptyBitmap(bitmapNew)) {
            return bitmapNew;
        }
        return currentBitmap;
    }

    /**
     * Scales to a fixed height of 240 px and keeps the aspect ratio: 1440x1080 gives 320x240,
     * 1920x1080 gives 426x240 after truncation. The input is recycled, so callers must not use it
     * afterwards.
     */
    private Bitmap createScaleBitmap(Bitmap bitmap) {
        if (YwMarkData.isEmptyBitmap(bitmap)) {
            return null;
        }
        Bitmap ivBitmap;
        float toHeight = 240;
        float mWidth = bitmap.getWidth();
        float mHeight = bitmap.getHeight();
        // The width is truncated toward zero by the int cast.
        int newWidth =
                (int) (mWidth * toHeight / mHeight);
        int newHeight = (int) toHeight;
        ivBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
                true);
        // Runs only after the scaled copy exists, so the source can be recycled here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return ivBitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the app's external files dir and starts the upload; an empty
     * bitmap ends the mark instead. Runs on a pool thread in every capture path.
     */
    private void createLocalFileAndUpload(Bitmap bitmap, long timeMillions, int type, String text) {
        if (!YwMarkData.isEmptyBitmap(bitmap)) {
            // The folder is under the app-specific external files dir, created on first use.
            File folder = new File(mContext.getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Files are named by the current millisecond; two saves in the same millisecond would
            // share a name.
            File newFile = new File(folder, System.currentTimeMillis() + ".jpg");
            XesImageUtils.save(bitmap, newFile, Bitmap.CompressFormat.JPEG);
            // The bitmap is recycled after the save, so only the file carries the image from here
            // on.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            uploadImage(newFile, timeMillions, type, text);
        } else {
            setMarkingEnd(false);
            if (mObserver != null) {
                mObserver.onMarkFailure("create bitmap = null");
            }
        }
    }

    /**
     * Gets the frame from the player through PlayerView, keeps the left 960/1280 of its width,
     * then scales, saves and uploads on a pool thread. Only runs for an Activity context; anything
     * thrown while requesting the frame ends the mark.
     */
    private void buildBitmapCache(final long timeMillions, final int type, final String message) {
        try {
            if (mContext instanceof Activity) {
                // The player service is looked up through ProxUtil with the Activity context.
                PlayerView window = new PlayerView();
                PlayerService playerService = ProxUtil.getProxUtil().get(mContext, PlayerService.class);
                // PlayerView.getBitmap takes null as its first argument here and delivers the
                // frame to onGetBitmap.
                window.getBitmap(null, playerService,
                        (Activity) mContext, new PlayerView.OnGetBitmap() {
                            @Override
                            public void onGetBitmap(final Bitmap bitmap, final long time) {
                                try {
                                    if (YwMarkData.isEmptyBitmap(bitmap)) {
                                        setMarkingEnd(false);
                                        if (mObserver != null) {
                                            mObserver.onMarkFailure("screen shoot bitmap == null");
                                        }
                                        return;
                                    }
                                    ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Keeps the left 75% of the frame width at full
                                            // height: a 1280-wide frame keeps 960 px, a 1920-wide
                                            // one keeps 1440 px.
                                            Bitmap bitmap1 = YwMarkData.clip(bitmap, 0, 0, (int) (bitmap.getWidth() *
                                                            960f / 1280f),
                                                    bitmap.getHeight(), true);
                                            Bitmap bitmap2 = createScaleBitmap(bitmap1);
                                            // This path uses the player's current position divided
                                            // by 1000 as the mark time, not the timeMillions taken
                                            // at click time nor the time passed to the callback.
                                            createLocalFileAndUpload(bitmap2, playerService.getCurrentPosition() / 1000,
                                                    type, message);
                                        }
                                    });
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    setMarkingEnd(false);
                                    if (mObserver != null) {
                                        mObserver.onMarkFailure("screen shoot bitmap == null");
                                    }
                                }
                            }

                            // Alternate handler that reads the decor view's drawing cache, then
                            // crops, scales and uploads the given bitmap on a pool thread. It
                            // recycles both the given bitmap and the cache output on the calling
                            // thread after queuing that work.
                            public void onGetBitmap2(final Bitmap bitmap) {
                                View rootView = ((Activity) mContext).getWindow().getDecorView();
                                rootView.setDrawingCacheEnabled(true);
                                rootView.buildDrawingCache();

                                final Bitmap output = rootView.getDrawingCache();
                                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap blitmap = clipBitmap(bitmap);
                                        Bitmap scaleBitmap = createScaleBitmap(blitmap);
                                        createLocalFileAndUpload(scaleBitmap, timeMillions, type, message);
                                    }
                                });
                                rootView.destroyDrawingCache();
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                output.recycle();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            setMarkingEnd(false);
            if (mObserver != null) {
                mObserver.onMarkFailure("screen shoot bitmap == null");
            }
        }
    }

    /**
     * Crops a capture to the courseware area using the area's position relative to the view looked
     * up as rootView. Like clipFullScreenBitmap, it returns the whole input when a view is missing
     * or the clip fails or is empty, and null only for empty input.
     */
    private Bitmap clipBitmap(Bitmap currentBitmap) {
        if (YwMarkData.isEmptyBitmap(currentBitmap)) {
            return null;
        }
        if (mLiveViewAction == null) {
            return currentBitmap;
        }
        View rootView = mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (rootView == null) {
            return currentBitmap;
        }
        ViewGroup content = (ViewGroup) mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (content == null) {
            return currentBitmap;
        }
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int cx = location[0];
        int cy = location[1];
        // The location array is reused: cx and cy keep the area's screen position, and the array
        // is then overwritten with rootView's position to get the relative offset.
        rootView.getLocationOnScreen(location);
        int x = cx - location[0];
        int y = cy - location[1];
        Bitmap bitmapNew = null;
        try {
            bitmapNew = YwMarkData.clip(currentBitmap, x, y, content.getWidth(), content.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!YwMarkData.isEmptyBitmap(bitmapNew)) {
            return bitmapNew;
        }
        return currentBitmap;
    }

    /**
     * 图片上传到服务器
     */
    private void uploadImage(final File file, final long time, final int type, final String message) {
        // Uploads the saved JPEG to the LIVE_MARK cloud dir; on success it runs the
        // uploadImageSuccess hook and then createMark with the returned HTTP path. A missing file
        // or an upload error ends the mark.
        String filePath = file.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath) && file.exists()) {
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(filePath);
                cloudUploadEntity.setType(1);
                cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                // The upload client is created on first use and reused for later marks.
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int percent) {
                    }

                    @Override
                    public void onSuccess(final XesCloudResult result) {
                        // The hook runs before the mark request is sent, so subclasses see the URL
                        // even if the request later fails.
                        uploadImageSuccess(type, result.getHttpPath(), message);
                        createMark(file, result.getHttpPath(), time, type, message);
                    }

                    @Override
                    public void onError(final XesCloudResult result) {
                        // An upload error ends the mark, and the Observer receives the cloud error
                        // message when there is one.
                        setMarkingEnd(false);
                        if (mObserver != null) {
                            mObserver.onMarkFailure("xes clond update error =  " + (result != null ? result.getErrorMsg() : "result == null"));
                        }
                    }
                });
            } else {
                setMarkingEnd(false);
                if (mObserver != null) {
                    mObserver.onMarkFailure("file error ");
                }
            }
        } catch (Exception e) {
            // An exception thrown here is reported through LiveCrashReport with TAG as the module
            // name.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    protected void uploadImageSuccess(int type, String url, String message) {

    }

    /**
     * 标记内容
     */
    protected void createMark(final File file, final String url, long time, final int type, final String message) {
        // Builds the mark request from the room info, the image URL and the offset, then posts it
        // as JSON to the subclass URL. Success goes to onMarkSucceed; both failure callbacks end
        // the mark and notify the Observer.
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mGetInfo.getBizId();
        try {
            // A non-numeric room id leaves planId at its default while the request is still sent.
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        markRequestEntity.image = url;
        // setMarkParams runs before type, isUseOffset, offset and content are assigned, so those
        // four always take the values set here, whatever the subclass put in them.
        setMarkParams(markRequestEntity, time);
        markRequestEntity.type = type;
        markRequestEntity.isUseOffset = 1;
        markRequestEntity.offset = time;
        markRequestEntity.content = message;
        String markUrl = getMarkUrl(mGetInfo);
        // HttpCallBack is created with false; the callbacks below handle the three outcomes of the
        // post.
        mLiveHttpAction.sendJsonPost(markUrl, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // In publish builds the local JPEG is deleted before onMarkSucceed runs, so the
                // subclass may receive a File that no longer exists.
                if (AppConfig.isPulish) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                onMarkSucceed(file, url, type, message, markRequestEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                setMarkingEnd(false);
                if (mObserver != null) {
                    mObserver.onMarkFailure("onPmError ");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                setMarkingEnd(false);
                if (mObserver != null) {
                    mObserver.onMarkFailure("onPmFailure = " + msg);
                }
            }
        });
    }

    /**
     * Time captured at the start of a capture and passed on as the mark offset by every path
     * except the player-bitmap one.
     */
    protected abstract long getTimeMillions();

    /**
     * View that getScreenShortBitmap tries with PixelCopy; only a SurfaceView is used that way.
     */
    protected abstract View getScreenShotSurfaceView();

    /**
     * Hook run on every popup item click, before the mark starts or the editor opens.
     */
    protected abstract void onClickMark(int type);

    /**
     * Subclasses that override this must call super, or the cooldown and the isMarking flag are
     * never set.
     */
    protected void onStartMark(int type, String msg) {
        startMarkState();
    }

    /**
     * Lets subclasses fill request fields; called from createMark with the mark time.
     */
    protected abstract void setMarkParams(MarkRequestEntity markRequestEntity, long time);

    /**
     * Called after the mark request succeeds, with the file, URL, type, note text and the request
     * that was sent.
     */
    protected abstract void onMarkSucceed(File file, String url, int type, String message, MarkRequestEntity markRequestEntity);

    /**
     * Runs after each time the popup is shown.
     */
    protected abstract void onPopupWindowShow();

    /**
     * Cleans up in order: the popup, the text watcher, every pending Handler message and runnable
     * (the enable update, the delayed keyboard focus and the cooldown end), YwMarkData, then the
     * cooldown flag.
     */
    public void onDestroy() {
        dismissPopUpWindow();
        if (editText != null) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        if (mHandler != null) {
            // A null token removes every callback and message on this Handler, including
            // mRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }
        YwMarkData.onDestory();
        stopCountTime();
    }

    /**
     * Every change of the cooldown flag goes through here so the Observer's enable state is
     * recomputed.
     */
    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;
        updateMarkEnable();
    }

    /**
     * true 为上课状态
     */
    public void setIsStartClass(boolean isStartClass) {
        // Leaving class during a cooldown clears it at once, so the next class can mark without
        // waiting for the 5 seconds to run out.
        if (isCounting && !isStartClass) {
            stopCountTime();
        }
        this.isStartClass = isStartClass;
        updateMarkEnable();
    }

    /**
     * isTrainMode 为是否是老师辅导模式
     */
    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
        updateMarkEnable();
    }

    /**
     * Removing before sending collapses several quick flag changes into one pending update, so the
     * Observer gets only the latest state.
     */
    protected void updateMarkEnable() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_STATE);
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    /**
     * Subclass condition combined with class-started and not-tutoring to produce the enable state.
     */
    public abstract boolean enableMark();

    /**
     * Sets the Observer and immediately disables marking; unlike initialize it does not load mark
     * types.
     */
    public void init(Observer observer) {
        mObserver = observer;
        if (observer != null) {
            observer.setEnable(false);
        }
    }

    //开始标记
    private void startMarkState() {
        // Called for every started mark, through onStartMark; starts the 5-second cooldown.
        isMarking = true;
        startDelayTime();
    }

    //结束标记
    protected void setMarkingEnd(boolean success) {
        // The success argument is not used here; subclasses may override to react to it.
        isMarking = false;
    }

    //标记失败
    protected void markFailure(String msg) {
        // Only forwards the message; it neither clears isMarking nor ends the cooldown.
        if (mObserver != null) {
            mObserver.onMarkFailure(msg);
        }
    }

    public abstract String getMarkUrl(LiveGetInfo liveGetInfo);

    private Runnable mRunnable;

    /**
     * Sets the flag before posting, so checkCanClick refuses marks at once; mRunnable clears it
     * 5000 ms later.
     */
    private void startDelayTime() {
        setIsCounting(true);
        if (mHandler != null && mRunnable != null) {
            mHandler.postDelayed(mRunnable, DELAY_TIME);
        }
    }

    /**
     * Clears the flag directly, without updateMarkEnable, and cancels the pending mRunnable so it
     * cannot fire later.
     */
    private void stopCountTime() {
        isCounting = false;
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
