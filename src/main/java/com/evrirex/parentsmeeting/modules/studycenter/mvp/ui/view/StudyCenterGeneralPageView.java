package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.GeneralPageClickCallBack;

/**
 * The study centre's full-screen state pages, one at a time: {@link #TYPE_LOGIN} (not signed in,
 * with an advertisement), {@link #TYPE_ERROR} (load failed, retry button), {@link #TYPE_EMPTY} (no
 * course) and {@link #TYPE_LOADING}.
 */
public class StudyCenterGeneralPageView extends FrameLayout {

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_LOADING = 6;

    private LoginPageView mLoginPage;
    private EmptyPageView mErrorPage;
    private EmptyPageView mEmptyPage;
    private ProgressBar mLoading;
    private GeneralPageClickCallBack mCallback;
    private AdvertEntity mAdvert;
    private int mType;

    public StudyCenterGeneralPageView(Context context) {
        this(context, null);
    }

    public StudyCenterGeneralPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyCenterGeneralPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void setGeneralPageClickCallback(GeneralPageClickCallBack callback) {
        this.mCallback = callback;
    }

    /** Shows the page of the type with its default look. */
    public void showView(int type) {
        showView(type, null);
    }

    /** Shows the page of the type; config overrides the picture, tip and button of the page. */
    public void showView(int type, GeneralPageConfig config) {
        mType = type;
        removeAllViews();
        View page;
        switch (type) {
            case TYPE_LOGIN:
                if (mLoginPage == null) {
                    mLoginPage = new LoginPageView(getContext());
                }
                mLoginPage.initData(config);
                mLoginPage.refreshAds(mAdvert);
                page = mLoginPage;
                break;
            case TYPE_ERROR:
                if (mErrorPage == null) {
                    mErrorPage = new EmptyPageView(getContext());
                }
                GeneralPageConfig errorConfig = config != null ? config : new GeneralPageConfig();
                if (errorConfig.getTipText() == null) {
                    errorConfig.setTipText("网络异常，请稍后重试");
                }
                // The error page's button loads again (the empty page's own default is "去选课").
                if (errorConfig.getButtonText() == null) {
                    errorConfig.setButtonText("重新加载");
                }
                mErrorPage.initData(errorConfig);
                mErrorPage.setButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onErrorRetryClick();
                        }
                    }
                });
                page = mErrorPage;
                break;
            case TYPE_LOADING:
                if (mLoading == null) {
                    mLoading = new ProgressBar(getContext());
                }
                page = mLoading;
                break;
            default:
                if (mEmptyPage == null) {
                    mEmptyPage = new EmptyPageView(getContext());
                }
                mEmptyPage.initData(config);
                page = mEmptyPage;
                break;
        }
        LayoutParams lp = type == TYPE_LOADING
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (page instanceof BaseGeneralPage) {
            page.setVisibility(VISIBLE);
        }
        addView(page, lp);
        setVisibility(VISIBLE);
        if (mCallback != null) {
            mCallback.showViewCallback(page, type, config);
        }
    }

    public void hideView() {
        setVisibility(GONE);
    }

    /** Whether a state page is on screen. */
    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }

    /** The type of the page last shown. */
    public int getType() {
        return mType;
    }

    /** The advertisement of the not-signed-in page (null for none). */
    public void refreshNoLoginViewAds(AdvertEntity advert) {
        mAdvert = advert;
        if (mLoginPage != null) {
            mLoginPage.refreshAds(advert);
        }
    }
}
