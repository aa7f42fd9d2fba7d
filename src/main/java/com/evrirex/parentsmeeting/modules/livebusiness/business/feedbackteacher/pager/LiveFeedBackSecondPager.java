/*
 * Builds its view in code: a FrameLayout holding a WebView that fills it and a close label pinned
 * to the top end, added second so it is drawn over the page. The url given to the constructor is
 * only loaded when startLoading is called. That call needs initView to have run first, since the
 * WebView is created there. A tap on close notifies onPagerClose first and then the feedback
 * interface, each only when it is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener.FeedBackTeacherInterface;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * The feedback page on the teacher: the server's feedback form (its url) in a web view over the
 * room, with a close button that leaves the room through the driver.
 */
public class LiveFeedBackSecondPager extends LiveBasePager {
    private final String url;
    private WebView webView;
    private FeedBackTeacherInterface feedbackSelectInterface;

    public LiveFeedBackSecondPager(Context context, LiveGetInfo getInfo, String url) {
        super(context, getInfo, true);
        this.url = url;
    }

    @Override
    public View initView() {
        FrameLayout root = new FrameLayout(mContext);
        webView = new WebView(mContext);
        // With a plain WebViewClient, links in the form open inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(mContext);
        close.setText("关闭");
        // The padding is in pixels, not dp, so the size of the touch area changes with screen
        // density.
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPagerClose != null) {
                    onPagerClose.onClose(LiveFeedBackSecondPager.this);
                }
                if (feedbackSelectInterface != null) {
                    feedbackSelectInterface.onClose();
                }
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        mView = root;
        return root;
    }

    /**
     * May be left unset or set to null; the close handler checks for null before calling it.
     */
    public void setFeedbackSelectInterface(FeedBackTeacherInterface feedbackSelectInterface) {
        this.feedbackSelectInterface = feedbackSelectInterface;
    }

    /** Loads the feedback form. */
    public void startLoading() {
        webView.loadUrl(url);
    }
}
