/*
 * Manages the courseware part of a three-screen canvas layout: it finds child views under a
 * supplied root, hosts a courseware view or web view beneath a drawing canvas view, and shows
 * loading, load-failure and start-of-class overlays. initView must run first, because most other
 * methods dereference the views it finds. Overlay changes are posted to LiveMainHandler, and
 * loading requests share one runnable so that repeated calls collapse into one. Scrolling applies
 * fractional offsets to both the courseware view and the canvas scroll view, using sizes captured
 * on each layout pass. Screen rectangles of tappable buttons are reported through
 * CallBack.onShownClickBtn.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

public class CourseWarePager {

    /**
     * Preference key holding the debug choice "L" for the long control or "N" for the normal one.
     */
    private static final String KEY = "key_toggle_courseware";
    private Context mContext;
    private View mRootView;
    private ConstraintLayout graffitiArea;
    private FrameLayout courseWareArea;
    private CallBack callBack;
    private View mCanvasView;
    private ICourseWareView mCourseWareView;

    /**
     * Latest requested text, read when loadingTask runs, so a delayed task shows the most recent
     * text.
     */
    private String loadingText;
    private View stateLayout;
    private View loadingView;
    private View loadingViewGroup;
    private TextView loadingTView;
    private TextView stateTv;
    private TextView retryTv;

    ScrollView scrollViewGraffiti;
    /**
     * Sizes of the canvas area and its scroll view, refreshed on every layout pass and zero before
     * the first one.
     */
    int width;
    int height;
    int scrolllview_width;
    int scrolllview_height;

    public CourseWarePager(Context context) {
        mContext = context;
    }

    /**
     * Must be called before the show, attach, detach and scroll methods, which otherwise meet null
     * views.
     */
    public void initView(ViewGroup rootView) {
        mRootView = rootView;
        courseWareArea = rootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        //初始化涂鸦区域
        scrollViewGraffiti = rootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_graffiti_scrollview);
        graffitiArea = rootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_graffiti);
        // Keeps the window from treating this scroll view as a resizable scroll container when a
        // soft input area opens.
        scrollViewGraffiti.setScrollContainer(false);

        loadingViewGroup = rootView.findViewById(R.id.live_business_canvas_triple_screen_loading_layout);
        loadingView = rootView.findViewById(R.id.live_business_canvas_triple_screen_loading_iv);
        loadingTView = rootView.findViewById(R.id.live_business_canvas_triple_screen_loading_text);
        stateLayout = rootView.findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        stateTv = rootView.findViewById(R.id.live_business_canvas_triple_screen_state_tv);
        retryTv = rootView.findViewById(R.id.live_business_canvas_triple_screen_retry_tv);
        // Posted, so the start-of-class state appears after the current message finishes.
        showStartStudy();
        // This listener is never removed and runs on every layout pass, keeping the four sizes
        // current for scrollTo.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = graffitiArea.getHeight();
                width = graffitiArea.getWidth();
                scrolllview_height = scrollViewGraffiti.getHeight();
                scrolllview_width = scrollViewGraffiti.getWidth();
            }
        });
    }

    /**
     * 重设canvas区域比例
     */
    public void resetCanvasViewSize(int imageWidth, int imageHeight) {
        if (mCanvasView == null) {
            return;
        }
        // Falls back to 4:3 when either dimension is not positive; e.g. 1920 by 1080 gives the
        // ratio "1920:1080".
        int width = 4;
        int height = 3;
        if (imageWidth > 0 && imageHeight > 0) {
            width = imageWidth;
            height = imageHeight;
        }
        // The cast holds only for a view added through attachCanvasView, which sets
        // ConstraintLayout parameters.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCanvasView.getLayoutParams();
        params.dimensionRatio = width + ":" + height;
        mCanvasView.requestLayout();

    }

    public void attachCanvasView(View canvasView) {
        if (graffitiArea == null || canvasView == null) {
            return;
        }
        // Height 0 with constraints on all four parent sides lets the layout derive the height
        // from the width and dimensionRatio.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.dimensionRatio = "4:3";
        graffitiArea.addView(canvasView, params);
        // Draws the canvas above the other children of the area so that strokes cover the
        // courseware.
        canvasView.bringToFront();
        mCanvasView = canvasView;
    }

    public void attachCourseView(ICourseWareView view, boolean isLongCourseWare) {
        // Stored before the null checks, so scrollTo and scrollToTop reach the view even when it
        // was not added.
        this.mCourseWareView = view;
        if (courseWareArea == null || view == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the courseware beneath any later children, such as the debug overlay.
        courseWareArea.addView(view.getView(), 0, params);

        // Debug controls appear only when the build is unpublished and in debug mode.
        if (!AppConfig.isPulish && AppConfig.DEBUG) {
            addDebugText(courseWareArea, isLongCourseWare);
        }
    }

    /**
     * 绑定webview
     *
     * @param webView webView
     */
    public void attachWebView(final View webView) {
        if (webView == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike attachCourseView, this assumes initView has already set courseWareArea.
        courseWareArea.addView(webView, 0, params);

        if (!AppConfig.isPulish && AppConfig.DEBUG) {
            debugWebView(webView.getContext());
        }
    }

    /**
     * 调试课件
     */
    private void debugWebView(Context context) {
        if (context == null) {
            return;
        }
        final Button debug = new Button(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        debug.setText(" 调试 ");
        debug.setTextColor(Color.RED);
        debug.setBackgroundResource(R.color.COLOR_7F000000);
        // The cast requires the root passed to initView to be a ConstraintLayout.
        ConstraintLayout constraintLayout = (ConstraintLayout) mRootView;
        constraintLayout.addView(debug, params);

        // Not removed after the first call, so the button rectangle is reported again on every
        // layout pass.
        debug.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] numArr = new int[2];
                debug.getLocationOnScreen(numArr);
                if (callBack != null) {
                    callBack.onShownClickBtn(new RectF(numArr[0] * 1.0f, numArr[1] * 1.0f, numArr[0] * 1.0f + debug.getMeasuredWidth(), numArr[1] * 1.0f + debug.getMeasuredHeight()));
                }
            }
        });
        debug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onShowDebugView();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void detachWebView(View webView) {
        courseWareArea.removeView(webView);
    }

    /**
     * Cancelling first leaves at most one pending loadingTask.
     */
    public void showLoading(final String loadingText) {
        this.loadingText = loadingText;
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.post(loadingTask);
    }

    public void showLoadingDelay(final String loadingText) {
        this.loadingText = loadingText;
        LiveMainHandler.removeCallbacks(loadingTask);
        // A hideLoading within 400 ms cancels the task, so a quick load never shows the spinner.
        LiveMainHandler.postDelayed(loadingTask, 400);
    }

    //loading提示
    private final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            // When the overlay is already visible, the new text is not applied.
            if (loadingViewGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingViewGroup.setVisibility(View.VISIBLE);
            loadingTView.setText(loadingText);

        }
    };

    /**
     * Cancels a pending delayed show before hiding, and also hides the state layout.
     */
    void hideLoading() {
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingViewGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the failure message with a help entry and a retry button, then reports the retry
     * button's screen rectangle once it is laid out.
     */
    void showLoadFail() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                HelpCenterUtils.addHelpCenter("课件加载失败，请刷新重试", stateTv, mContext);
                retryTv.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    // Registered only when a callback exists at the time this runnable runs.
                    retryTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing itself first means the rectangle is reported once per
                            // failure display.
                            retryTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (retryTv.getVisibility() == View.VISIBLE) {
                                int[] numArr = new int[2];
                                retryTv.getLocationOnScreen(numArr);
                                if (callBack != null) {
                                    callBack.onShownClickBtn(new RectF(numArr[0] * 1.0f, numArr[1] * 1.0f, numArr[0] * 1.0f + retryTv.getMeasuredWidth(), numArr[1] * 1.0f + retryTv.getMeasuredHeight()));
                                }
                            }
                        }
                    });
                }
                retryTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onRetry(v);
                            // Passing null tells the listener that no button rectangle is shown
                            // any longer.
                            callBack.onShownClickBtn(null);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    void showStartStudy() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                stateTv.setText("马上开始上课了，打起精神来");
                retryTv.setVisibility(View.GONE);
            }
        });
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        this.callBack = null;
    }

    public interface CallBack {
        void onRetry(View retryTv);

        void onShowDebugView();

        /**
         * 状态栏按钮显示结果回调
         *
         * @param rectF 为按钮的坐标位置，可能为null
         */
        void onShownClickBtn(RectF rectF);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Only the loading task is cancelled; other runnables already posted still run.
     */
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(loadingTask);
    }


    /**
     * 滚动涂鸦区域
     *
     * @param dx 当前显示区域相对左侧偏移的百分比
     * @param dy 当前显示区域相对顶部偏移的百分比
     */
    public void scrollTo(float dx, float dy) {
        // The fraction scales the scrollable range; e.g. canvas height 2000, scroll view height
        // 800 and dy 0.5 give scrollY 600.
        int scrollY = (int) ((height - scrolllview_height) * dy);
        int scrollX = (int) ((width - scrolllview_width) * dx);
        if (mCourseWareView != null) {
            mCourseWareView.cScrollTo(dx, dy);
        }
        scrollViewGraffiti.scrollTo(scrollX, scrollY);
    }

    public void scrollToTop() {
        // Posted to the scroll view so the reset runs after pending layout work.
        scrollViewGraffiti.post(new Runnable() {
            @Override
            public void run() {
                if (mCourseWareView != null) {
                    mCourseWareView.cScrollToTop();
                }
                scrollViewGraffiti.scrollTo(0, 0);
            }
        });
    }

    /**
     * Adds a label naming the control in use and a button that stores the opposite choice for the
     * next session.
     */
    private void addDebugText(ViewGroup container, final boolean isLongCourseWare) {
        // 创建一个容器
        LinearLayout llContainer = new LinearLayout(container.getContext());
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 加一个文本
        TextView debugText = new TextView(container.getContext());
        debugText.setText(isLongCourseWare ? "长控件显示图片" : "普通控件显示图片");
        debugText.setTextColor(Color.RED);
        debugText.setTextSize(15);
        debugText.setPadding(20, 30, 20, 0);
        llContainer.addView(debugText);
        // 加一个按钮
        final Button btn = new Button(container.getContext());
        btn.setText(isLongCourseWare ? "下次使用普通控件" : "下次使用长控件");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the choice opposite to the current one; it takes effect only through a
                // later isUseLongCourseWare read.
                ShareDataManager.getInstance().put(KEY, isLongCourseWare ? "N" : "L", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] numArr = new int[2];
                btn.getLocationOnScreen(numArr);
                if (callBack != null) {
                    callBack.onShownClickBtn(new RectF(numArr[0] * 1.0f, numArr[1] * 1.0f, numArr[0] * 1.0f + btn.getMeasuredWidth(), numArr[1] * 1.0f + btn.getMeasuredHeight()));
                }
            }
        });
        llContainer.addView(btn);
        // 容器放到根布局上
        container.addView(llContainer);
    }

    /**
     * 调试方法，直接返回，无其他判定条件，如果未配置则返回-1
     *
     * @return 1：使用长控件 0：使用普通控件 -1：未设置或其他值
     */
    public int isUseLongCourseWare() {
        // An absent key returns the empty default, which maps to -1.
        String key = ShareDataManager.getInstance().getString(KEY, "", 1);
        if (TextUtils.equals(key, "L")) {
            return 1;
        } else if (TextUtils.equals(key, "N")) {
            return 0;
        } else {
            return -1;
        }
    }
}
