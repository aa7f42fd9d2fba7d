/*
 * Bottom layer of the canvas triple screen: a plugin view whose inflated layout holds a courseware
 * container. Either an ICourseWareView or a web view is inserted into that container at index 0.
 * In non-publish builds it adds a debug button and reports the button's screen bounds and clicks
 * to an Observer, along with whether a web view is currently attached. initViews must run before
 * the attach methods, because they add to the container it finds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.ICourseWareView;

public class CanvasTripleScreenBottomView extends BaseLivePluginView {
    private Observer mObserver;
    private ICourseWareView mCourseWareView;
    private FrameLayout courseContainer;
    /**
     * True from attachWebView until detachWebView. It is passed to onShowDebugView so the observer
     * knows which kind of courseware is showing.
     */
    private boolean attachWebView;

    public interface Observer {
        void onShownClickBtn(RectF rectF);

        void onShowDebugView(boolean isWebView);
    }

    public CanvasTripleScreenBottomView(Context context, Observer observer) {
        super(context);
        mObserver = observer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_canvas_triple_screen_layout_bottom_new;
    }

    public void hide() {
        getInflateView().setVisibility(GONE);
    }

    @Override
    public void initViews() {
        courseContainer = findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
    }

    /**
     * The view is stored even when the container or view is null, so scrolling still forwards to
     * it. In non-publish builds each call adds another debug button.
     */
    public void attachCourseView(ICourseWareView courseWareView, boolean isLongCourseWare) {
        mCourseWareView = courseWareView;
        if (courseContainer != null && courseWareView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 puts the courseware beneath any children the container already holds.
            courseContainer.addView(courseWareView.getView(), 0, layoutParams);
        }
        if (!AppConfig.isPulish) {
            showDebugButton(getContext());
        }
    }

    /**
     * Unlike attachCourseView, this does not check courseContainer, so initViews must have run
     * first. The flag is set here; detachWebView clears it.
     */
    public void attachWebView(final View webView) {
        if (webView == null) {
            return;
        }
        attachWebView = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        courseContainer.addView(webView, 0, layoutParams);
    }

    private void showDebugButton(Context context) {
        if (context == null) {
            return;
        }
        Button debugButton = new Button(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        debugButton.setText(" 调试 ");
        debugButton.setTextColor(Color.RED);
        debugButton.setBackgroundResource(R.color.COLOR_7F000000);
        addView(debugButton, params);
        // A global layout listener runs on every layout pass of the tree and is never removed, so
        // the bounds are sent again after each layout. For example, a button at screen (40, 100)
        // measuring 120x60 gives RectF(40, 100, 160, 160).
        debugButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int[] arrayPos = new int[2];
            debugButton.getLocationOnScreen(arrayPos);
            if (mObserver != null) {
                mObserver.onShownClickBtn(new RectF(
                        1.0f * arrayPos[0],
                        1.0f * arrayPos[1],
                        1.0f * arrayPos[0] + debugButton.getMeasuredWidth(),
                        1.0f * arrayPos[1] + debugButton.getMeasuredHeight()
                ));
            }
        });
        debugButton.setOnClickListener(view -> {
            if (mObserver != null) {
                mObserver.onShowDebugView(attachWebView);
            }
            // The analytics tracking call runs after the observer, whether or not an observer is
            // set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Clears the flag even if this web view was never attached. Like attachWebView, it assumes
     * initViews has already set courseContainer.
     */
    public void detachWebView(View webView) {
        attachWebView = false;
        courseContainer.removeView(webView);
    }

    /**
     * @param normalized_x 0 ~ 1.0f
     * @param normalized_y 0 ~ 1.0f
     */
    public void scrollTo(float normalized_x, float normalized_y) {
        // Before attachCourseView has stored a view, scroll requests are silently ignored.
        if (mCourseWareView != null) {
            mCourseWareView.cScrollTo(normalized_x, normalized_y);
        }
    }

    public void scrollToTop() {
        if (mCourseWareView != null) {
            mCourseWareView.cScrollToTop();
        }
    }

    public void changeMode(boolean showFlag) {
        // Unlike hide, this checks for a missing inflated view before changing its visibility.
        if (getInflateView() != null) {
            getInflateView().setVisibility(showFlag ? VISIBLE : GONE);
        }
    }

    public void onDestroy() {

    }
}
