/*
 * Hosts the courseware canvas and lays a loading and status overlay over it for the triple-screen
 * layout. Show, hide and failure updates are posted to a Handler that the caller supplies. Both
 * show methods share one loadingTask runnable, so a newer request replaces any pending one.
 * initViews binds the views and shows the start-study message, so it has to run before the other
 * calls. attachCanvasView has to precede resetCanvasViewSize, scrollTo and scrollToTop, which
 * forward to the attached IGraffitiContainerView. The Observer receives retry clicks and the
 * on-screen bounds of the retry button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;

public class CanvasTripleScreenTopView extends BaseLivePluginView {

    private FrameLayout flContainer;
    private LinearLayout llStateLayout;
    private View loadingViewGroup;
    private TextView loadingTView;
    private String loadingText;
    private View loadingView;
    private View stateLayout;
    private TextView stateTv;
    private TextView retryTv;

    /**
     * Shared by showLoading and showLoadingDelay. If the loading group is already visible it
     * returns without touching the text, so a second request made while loading is shown keeps the
     * first text.
     */
    private final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingViewGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingViewGroup.setVisibility(View.VISIBLE);
            loadingTView.setText(loadingText);
        }
    };

    private Observer mObserver;

    public CanvasTripleScreenTopView(Context context, Observer observer) {
        super(context);
        this.mObserver = observer;
    }

    public void onDestroy() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_canvas_triple_screen_layout_top_new;
    }

    @Override
    public void initViews() {
        super.initViews();

        flContainer = (FrameLayout) findViewById(R.id.fl_live_business_canvas_triple_screen_container);
        llStateLayout = (LinearLayout) findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        loadingViewGroup = findViewById(R.id.live_business_canvas_triple_screen_loading_layout);
        loadingView = findViewById(R.id.live_business_canvas_triple_screen_loading_iv);
        loadingTView = (TextView) findViewById(R.id.live_business_canvas_triple_screen_loading_text);
        stateLayout = findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        stateTv = (TextView) findViewById(R.id.live_business_canvas_triple_screen_state_tv);
        retryTv = (TextView) findViewById(R.id.live_business_canvas_triple_screen_retry_tv);
        showStartStudy();
    }

    /**
     * Set only by attachCanvasView, and dereferenced without a check by the resize and scroll
     * methods, so a canvas must be attached before they are called.
     */
    private IGraffitiContainerView mGraffitiView;


    public void attachCanvasView(IGraffitiContainerView view) {
        this.mGraffitiView = view;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 makes the canvas draw beneath any other children of the container.
        flContainer.addView(view.getView(), 0, params);
    }

    public void resetCanvasViewSize(int w,int h) {
        mGraffitiView.resetCanvasSize(w, h);
    }

    public void showLoading(Handler handler, final String text) {
        loadingText = text;
        // Removing first leaves at most one pending loadingTask. loadingText is read only when the
        // task runs, so the text from the last call wins.
        handler.removeCallbacks(loadingTask);
        handler.post(loadingTask);
    }

    public void showLoadingDelay(Handler handler, final String text) {
        loadingText = text;
        handler.removeCallbacks(loadingTask);
        // A hideLoading within the 400 ms window removes this task, so the indicator never appears
        // for short loads.
        handler.postDelayed(loadingTask, 400L);
    }

    public void hideLoading(Handler handler) {
        // Cancels any pending show before posting the hide, so a delayed loadingTask cannot reopen
        // the overlay after it has been hidden.
        handler.removeCallbacks(loadingTask);
        handler.post(() -> {
            stateLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadingViewGroup.setVisibility(View.GONE);
        });

    }

    /**
     * 显示失败发生的状态
     */
    public void showLoadFail(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                HelpCenterUtils.addHelpCenter("课件加载失败，请刷新重试", stateTv, mContext);
                retryTv.setVisibility(View.VISIBLE);

                if (mObserver != null) {
                    // Waits until the retry button has been laid out, then reports its screen
                    // rectangle. The listener removes itself on its first callback, so it reports
                    // once for each failure display.
                    retryTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            retryTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (retryTv.getVisibility() == View.VISIBLE) {
                                int[] location = new int[2];
                                retryTv.getLocationOnScreen(location);
                                if (mObserver != null) {
                                    // The rectangle is the screen location plus the measured size.
                                    // For example, location (100, 200) with a 80x40 button gives
                                    // (100, 200, 180, 240).
                                    mObserver.onShownClickBtn(new RectF(location[0] * 1.0f, location[1] * 1.0f, location[0] * 1.0f + retryTv.getMeasuredWidth(), location[1] * 1.0f + retryTv.getMeasuredHeight()));
                                }
                            }
                        }
                    });
                }


                retryTv.setOnClickListener(v -> {
                    if (mObserver != null) {
                        mObserver.onRetry(v);
                        // Passing null tells the observer the retry button no longer needs a
                        // reported area once retry has started.
                        mObserver.onShownClickBtn(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });

    }

    /**
     * 显示开始学习
     */
    void showStartStudy() {
        stateLayout.setVisibility(View.VISIBLE);
        stateTv.setText("马上开始上课了，打起精神来");
        retryTv.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the whole inflated view, and does nothing before the view has been inflated.
     */
    public void changeMode(boolean splayMains) {
        if (getInflateView() != null) {
            getInflateView().setVisibility(splayMains ? View.VISIBLE : View.GONE);
        }
    }

    public void scrollTo(float x, float y) {
        mGraffitiView.scrollToContent(x, y);
    }

    public void scrollToTop() {
        mGraffitiView.scrollToTop();
    }


    public interface Observer {
        void onRetry(View v);

        void onShownClickBtn(RectF rectF);
    }
}
