/*
 * Creates the two stacked layers of the canvas triple screen: a bottom courseware view and a top
 * canvas view. Both are added to the "ppt" region of the live room, bottom first, and most calls
 * fan out to one or both of them. Events from each layer's Observer, plus the bottom view's layout
 * changes, are forwarded to a single CallBack that can be set or cleared at any time. Loading and
 * failure display goes only to the top view, together with a Handler on the main looper. onDestroy
 * unregisters the layout listener that the constructor registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

public class CanvasTripleScreenPager {
    private final CanvasTripleScreenTopView mTopView;
    private final CanvasTripleScreenBottomView mBottomView;
    private CallBack mCallBack;
    /**
     * Bound to the main looper. This same instance is handed to every loading-state call on the
     * top view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each forwarder checks mCallBack, so events arriving before setCallBack or after
     * removeCallBack are dropped.
     */
    private CanvasTripleScreenTopView.Observer topObserver = new CanvasTripleScreenTopView.Observer() {
        @Override
        public void onShownClickBtn(RectF rectF) {
            if (mCallBack != null) {
                mCallBack.onShownClickBtn(rectF);
            }
        }

        @Override
        public void onRetry(View pager) {
            if (mCallBack != null) {
                mCallBack.onRetry(pager);
            }
        }
    };

    /**
     * Both layers report debug-button bounds through the same onShownClickBtn, so the callback
     * cannot tell which layer sent them.
     */
    private CanvasTripleScreenBottomView.Observer bottomObserver = new CanvasTripleScreenBottomView.Observer() {
        @Override
        public void onShownClickBtn(RectF rectF) {
            if (mCallBack != null) {
                mCallBack.onShownClickBtn(rectF);
            }
        }

        @Override
        public void onShowDebugView(boolean isWebView) {
            if (mCallBack != null) {
                mCallBack.onShowDebugView(isWebView);
            }
        }
    };

    public CanvasTripleScreenPager(BaseLivePluginDriver pluginDriver, Context context,
                                   ILiveRoomProvider liveRoomProvider) {
        mBottomView = new CanvasTripleScreenBottomView(context, bottomObserver);
        liveRoomProvider.addView(pluginDriver, mBottomView, "canvas_triple_screen_bottom",
                new LiveViewRegion("ppt"));

        mTopView = new CanvasTripleScreenTopView(context, topObserver);
        liveRoomProvider.addView(pluginDriver, mTopView, "canvas_triple_screen_top",
                new LiveViewRegion("ppt"));

        // The listener field is declared at the end of the class, but it is initialized with the
        // other fields before this constructor body runs, so it is non-null here.
        if (mBottomView.getViewTreeObserver() != null) {
            mBottomView.getViewTreeObserver().addOnGlobalLayoutListener(mBottomViewLayoutChangeListener);
        }
    }

    public void changeMode(boolean showFlag) {
        if (mTopView != null) {
            mTopView.changeMode(showFlag);
        }
        if (mBottomView != null) {
            mBottomView.changeMode(showFlag);
        }
    }

    /**
     * @param normalizedX 0 ~ 1.0f
     * @param normalizedY 0 ~ 1.0f
     */
    public void scrollTo(float normalizedX, float normalizedY) {
        if (mTopView != null) {
            mTopView.scrollTo(normalizedX, normalizedY);
        }
        if (mBottomView != null) {
            mBottomView.scrollTo(normalizedX, normalizedY);
        }
    }

    public void scrollToTop() {
        if (mTopView != null) {
            mTopView.scrollToTop();
        }
        if (mBottomView != null) {
            mBottomView.scrollToTop();
        }
    }

    public void onDestroy() {
        if (mTopView != null) {
            mTopView.onDestroy();
        }
        if (mBottomView != null) {
            // Removal needs the same listener instance that the constructor registered; otherwise
            // layout callbacks would keep reaching a destroyed pager.
            if (mBottomView.getViewTreeObserver() != null) {
                mBottomView.getViewTreeObserver().removeOnGlobalLayoutListener(mBottomViewLayoutChangeListener);
            }
            mBottomView.onDestroy();
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void removeCallBack() {
        mCallBack = null;
    }

    public void showLoadingDelay(String loadTipText) {
        if (mTopView != null) {
            mTopView.showLoadingDelay(mHandler, loadTipText);
        }
    }

    public void hideLoading() {
        if (mTopView != null) {
            mTopView.hideLoading(mHandler);
        }
    }

    public void showLoadFail() {
        if (mTopView != null) {
            mTopView.showLoadFail(mHandler);
        }
    }

    public void showLoading(String loadTipText) {
        if (mTopView != null) {
            mTopView.showLoading(mHandler, loadTipText);
        }
    }

    public void attachCanvasView(IGraffitiContainerView canvasView) {
        if (mTopView != null) {
            mTopView.attachCanvasView(canvasView);
        }
    }

    public void resetCanvasViewSize(int width, int height) {
        if (mTopView != null) {
            mTopView.resetCanvasViewSize(width, height);
        }
    }

    /**
     * Returns 0 when the bottom layout has not been inflated, and also before it has been laid
     * out, because a view's width is 0 until then.
     */
    public int getCourseViewWidth() {
        if (mBottomView != null && mBottomView.getInflateView() != null) {
            return mBottomView.getInflateView().getWidth();
        }
        return 0;
    }

    public void attachCourseView(ICourseWareView courseWareView, boolean isLongCourseWare) {
        if (mBottomView != null) {
            mBottomView.attachCourseView(courseWareView, isLongCourseWare);
        }
    }

    public void attachWebView(WebView webView) {
        if (mBottomView != null) {
            mBottomView.attachWebView(webView);
        }
    }

    /**
     * Each area is captured from its own layer, so the courseware capture comes only from the
     * bottom view.
     */
    public Bitmap screenShootCourseWareArea() {
        return YwMarkUtils.buildBitmapCache(mBottomView);
    }

    public Bitmap screenShootGraffitiArea() {
        return YwMarkUtils.buildBitmapCache(mTopView);
    }

    public interface CallBack {
        void onShownClickBtn(RectF rectF);

        void onRetry(View pager);

        void onCourseWareLayoutChange(int x, int y, int width, int height);

        void onShowDebugView(boolean isWebView);
    }

    /**
     * Runs on every global layout pass of the bottom view's tree and reports its screen position
     * and size. A view at screen (0, 200) sized 1080x600 produces onCourseWareLayoutChange(0, 200,
     * 1080, 600).
     */
    ViewTreeObserver.OnGlobalLayoutListener mBottomViewLayoutChangeListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mBottomView == null) {
                return;
            }
            int[] positions = new int[2];
            mBottomView.getLocationOnScreen(positions);
            if (mCallBack != null) {
                mCallBack.onCourseWareLayoutChange(positions[0], positions[1], mBottomView.getWidth(), mBottomView.getHeight());
            }
        }
    };
}
