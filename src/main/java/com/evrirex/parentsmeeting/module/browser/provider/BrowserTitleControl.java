/*
 * Drives a web page's native title bar from per-URL settings: flags in the page URL and JSON sent
 * by the page are parsed into a TitleBarConfig stored under the lowercased, decoded URL.
 * setTitleBar picks one of three styles: an opaque default bar that pushes the page below it, a
 * transparent bar the page draws under, or a gradient bar whose white background fades in with
 * scrolling. Back and right-button clicks first call a page JS function and fall back to native
 * back or share unless it returns "true". onUrlForTitleBar sets the key that later JSON is stored
 * under, and setProgressBarLoading must come before setProcess.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncResultListener;
import com.evrirex.parentsmeeting.module.browser.Utils.WebviewUtil;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BrowserTitleControl {
    private Logger logger = LoggerFactory.getLogger("BrowserTitleControl");
    private View rlTitleContainer;
    private ImageView vBack;
    private TextView tvRightText;
    private ImageView ivRightMenu;
    private ImageView ivRightIcon;
    private AppTitleBar tvTitle;
    private XesWebView mWebview;
    private Activity mActivity;
    //是否渐变
    private boolean startTrans = false;
    /**
     * startTrans and endScroll make the gradient listener apply the full transparent or default
     * style once per crossing of the bar height, not on every scroll event.
     */
    private boolean endScroll = false;
    /**
     * Read only by the next setTitleBar; changing it doesn't hide a bar that is already shown.
     */
    private boolean alwaysHidden;
    /**
     * Keyed by the lowercased, decoded URL, so the same page reached with different case or
     * escaping shares one config.
     */
    private Map<String, TitleBarConfig> mTitleBarConfigMap = new HashMap<>();
    private String curUrl = "";
    /**
     * Config from the last setTitleBar; during a setTitleBar call, setMenuType still sees the
     * previous call's config here.
     */
    private TitleBarConfig curConfig;
    private boolean isFromHomework;

    private IJsBridge mJsBridge;

    /**
     * Right-button options above this value (1 << 30 = 1073741824) take the previous config's
     * option in setMenuType.
     */
    public static int menuOptionFlag = 1 << 30;
    private FrameLayout flContainer;

    public BrowserTitleControl(View rlTitleContainer, ImageView vBack, ImageView ivRightMenu, TextView tvRightText, ImageView ivRightIcon, AppTitleBar tvTitle, final XesWebView webview, Activity activity, FrameLayout flContainer) {
        this.rlTitleContainer = rlTitleContainer;
        this.vBack = vBack;
        this.ivRightMenu = ivRightMenu;
        this.ivRightIcon = ivRightIcon;
        this.tvTitle = tvTitle;
        this.tvRightText = tvRightText;
        this.mWebview = webview;
        this.mActivity = activity;
        this.flContainer = flContainer;
        // Passes the web view the system-window insets with the bottom one set to 0, keeping left,
        // top and right.
        ViewCompat.setOnApplyWindowInsetsListener(webview, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets systemBars = Insets.of(
                        insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        0);
                return new WindowInsetsCompat.Builder(insets).setSystemWindowInsets(systemBars).build();
            }
        });
    }

    public BrowserTitleControl(View rlTitleContainer, ImageView vBack, ImageView ivRightMenu, TextView tvRightText, ImageView ivRightIcon, AppTitleBar tvTitle, final XesWebView webview, Activity activity, FrameLayout flContainer, boolean isFromHomework) {
        this(rlTitleContainer, vBack, ivRightMenu, tvRightText, ivRightIcon, tvTitle, webview, activity, flContainer);
        // This flag hides the title bar at the end of every setTitleBar.
        this.isFromHomework = isFromHomework;
    }

    public BrowserTitleControl(View rlTitleContainer, ImageView vBack, ImageView ivRightMenu, TextView tvRightText, ImageView ivRightIcon, AppTitleBar tvTitle, final XesWebView webview, Activity activity, FrameLayout flContainer, boolean isFromHomework, IJsBridge iJsBridge) {
        this(rlTitleContainer, vBack, ivRightMenu, tvRightText, ivRightIcon, tvTitle, webview, activity, flContainer);
        this.isFromHomework = isFromHomework;
        // The bridge handles back navigation when the activity isn't a BrowserActivity.
        this.mJsBridge = iJsBridge;
    }

    public boolean isAlwaysHidden() {
        return alwaysHidden;
    }

    public void setAlwaysHidden(boolean alwaysHidden) {
        this.alwaysHidden = alwaysHidden;
    }

    public void setTitleBar(JSONObject configData) {
        setTitleBar(configData, false);
    }

    /**
     * 设置标题栏
     */
    public void setTitleBar(JSONObject configData, boolean ignoreScreenDirection) {
        // The key is decoded and lowercased; a null URL maps to the empty key.
        String url = curUrl;
        if (url == null) {
            url = "";
        } else {
            url = Uri.decode(url).toLowerCase();
        }
        TitleBarConfig config = mTitleBarConfigMap.get(url);
        if (config == null) {
            config = new TitleBarConfig();
        }
        // New JSON for a URL is parsed into that URL's existing config object, or into a new one
        // if none is stored.
        config.parseConfig(configData);
        mTitleBarConfigMap.put(url, config);

        // The bar is hidden when alwaysHidden is set, when the config says so, or when the
        // activity requests landscape on a device the pad rules don't support, unless
        // ignoreScreenDirection is true. setSteep gets true (dark status text) only when
        // statusBarType is 0.
        if (alwaysHidden || config.isHidden() || (!ignoreScreenDirection && mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity))) {
            rlTitleContainer.setVisibility(View.GONE);
            mWebview.setOnScrollListener(null);
            setSteep(config.getStatusBarType() == 0);
        } else {
            rlTitleContainer.setVisibility(View.VISIBLE);
            // A null title leaves the previous text in place.
            if (config.getTitle() != null) {
                tvTitle.setTitle(config.getTitle());
            }

            // Types 1 (transparent) and 2 (gradient) force the right-button option to 0, which
            // setMenuType turns into a hidden menu; any other value gets the default bar.
            if (config.getNavigationBarType() == 1) {
                config.setRightButtonOption(0);
                setTransBarType(config, 0, false);
            } else if (config.getNavigationBarType() == 2) {
                config.setRightButtonOption(0);
                setGradientBarType(config);
            } else {
                setDefaultBarType(config, false);
            }
            // The click listener captures this config; the next setTitleBar replaces the listener
            // with one for its own config.
            final TitleBarConfig finalConfig = config;
            vBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewUtil.getJsFuncResult(mWebview, finalConfig.getLeftButtonCallback(), new JsFuncResultListener() {
                        @Override
                        public void jsFuncResult(String result) {
                            // A result of "true" means the page handled back itself; any other
                            // result triggers native back.
                            if (!"true".equals(result)) {
                                if (mActivity instanceof BrowserActivity) {
                                    ((BrowserActivity) mActivity).onBackPressed();
                                } else {
                                    if (mJsBridge != null) {
                                        mJsBridge.onBackPressed();
                                    }
                                }
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        curConfig = config;
        //从作业列表进去的,不展示头部.
        if (isFromHomework) {
            // Applied last, so it overrides the visibility chosen above, though the config is
            // still stored and styled.
            rlTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 默认标题栏
     */
    private void setDefaultBarType(TitleBarConfig config, boolean scroll) {
        // Styling is skipped when the activity is absent or finishing; errors from resources or
        // layout params are only logged.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            rlTitleContainer.setBackgroundColor(mActivity.getColor(R.color.white));
            vBack.setImageResource(R.drawable.ic_broswer_back_dark);
            tvRightText.setTextColor(mActivity.getColor(R.color.COLOR_333333));
            // scroll is true when the gradient listener calls this: the listener must stay
            // installed and the container keeps its position under the bar, so both steps are
            // skipped.
            if (!scroll) {
                mWebview.setOnScrollListener(null);
                ((RelativeLayout.LayoutParams) flContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, rlTitleContainer.getId());
            }
            tvTitle.showTitle();
            tvTitle.setTitleTextColor(mActivity.getColor(R.color.COLOR_333333));
            setRightBtnContent(config, scroll);
            setSteep(true);
            if (!scroll) {
                setTransBar(false);
            }
        } catch (Exception e) {
            logger.e("setDefaultBarType", e);
        }

    }

    /**
     * 透明标题栏
     */
    private void setTransBarType(TitleBarConfig config, int alpha, boolean scroll) {

        // The back icon, right text and title are dark for type 0 and white for any other value.
        vBack.setImageResource(config.getLeftButtonType() == 0 ? R.drawable.ic_broswer_back_dark : R.drawable.ic_broswer_back_white);
        if (config.isTitleHiddenTransparent()) {
            tvTitle.hideTitle();
        } else {
            tvTitle.showTitle();
        }
        tvRightText.setTextColor(mActivity.getColor(config.getRightButtonTextType() == 0 ? R.color.COLOR_333333 : R.color.white));
        // Keeps the gradient listener installed when the listener itself calls this.
        if (!scroll) {
            mWebview.setOnScrollListener(null);
        }
        tvTitle.setTitleTextColor(mActivity.getColor(config.getTitleType() == 0 ? R.color.COLOR_333333 : R.color.white));
        ((RelativeLayout.LayoutParams) flContainer.getLayoutParams()).removeRule(RelativeLayout.BELOW);
        tvTitle.setTitleBackGround(mActivity.getColor(R.color.transparent));
        // Builds #AARRGGBB on white: alpha 5 gives "#05ffffff" and alpha 200 gives "#c8ffffff";
        // the leading zero keeps two alpha digits for values under 16.
        String alphaHex = "#" + (alpha < 0x10 ? "0" : "") + Integer.toHexString(alpha) + "ffffff";
        rlTitleContainer.setBackgroundColor(Color.parseColor(alphaHex));
        setRightBtnContent(config, false);
        setSteep(config.getStatusBarType() == 0);
        setTransBar(true);
    }

    /**
     * 渐变标题栏
     */
    private void setGradientBarType(final TitleBarConfig config) {
        // A negative status-bar height falls back to 20 pixels; barHeight adds 50 dp in pixels,
        // and this is the scroll distance over which the bar fades in.
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mActivity);
        if (statusBarHeight < 0) {
            statusBarHeight = 20;
        }
        final float barHeight = statusBarHeight + XesDensityUtils.dp2px(50);
        // Starts fully transparent before any scroll.
        setTransBarType(config, 0, true);
        mWebview.setOnScrollListener(new XesWebView.OnScrollListener() {
            @Override
            public void scrollHeight(int h) {
                if (h < barHeight) {
                    endScroll = false;
                    // Alpha rises linearly with scroll: with barHeight 200, h 50 gives 63 and h
                    // 150 gives 191.
                    int alpha = (int) ((((float) h) / barHeight) * 255f);
                    // The first event inside the band reapplies the whole transparent style; later
                    // events only change the background.
                    if (!startTrans) {
                        setTransBarType(config, alpha, true);
                        startTrans = true;
                    } else {
                        String alphaHex = "#" + (alpha < 0x10 ? "0" : "") + Integer.toHexString(alpha) + "ffffff";
                        rlTitleContainer.setBackgroundColor(Color.parseColor(alphaHex));
                    }
                } else {
                    // Past the bar height, the default style is applied once; clearing startTrans
                    // makes scrolling back into the band restore the transparent style.
                    if (!endScroll) {
                        setDefaultBarType(config, true);
                        endScroll = true;
                    }
                    startTrans = false;
                }
            }
        });
    }

    /**
     * 设置右侧内容(优先级:隐藏>滑动后图标>图标>文本>菜单)
     *
     * @param config
     * @param appearAfterScrollIfSet 滑动后，若设置了滑动图标则显示该图标
     */
    private void setRightBtnContent(final TitleBarConfig config, boolean appearAfterScrollIfSet) {
        // The text, icon and menu views share this one listener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For this callback name, the page function runs and native share follows unless
                // it returns "true". Any other non-empty callback only runs the page function and
                // ignores the result. With no callback, a BrowserActivity shares directly.
                if ("wxAppRightButtonClick".equals(config.getRightButtonCallback())) {
                    WebviewUtil.getJsFuncResult(mWebview, config.getRightButtonCallback(), new JsFuncResultListener() {
                        @Override
                        public void jsFuncResult(String result) {
                            if (!"true".equals(result)) {
                                if (mActivity instanceof BrowserActivity) {
                                    ((BrowserActivity) mActivity).shareClick(getShareScene());
                                }
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(config.getRightButtonCallback())) {
                    WebviewUtil.getJsFuncResult(mWebview, config.getRightButtonCallback(), new JsFuncResultListener() {
                        @Override
                        public void jsFuncResult(String result) {
                        }
                    });
                } else if (mActivity instanceof BrowserActivity) {
                    ((BrowserActivity) mActivity).shareClick(getShareScene());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        tvRightText.setOnClickListener(onClickListener);
        ivRightIcon.setOnClickListener(onClickListener);
        ivRightMenu.setOnClickListener(onClickListener);

        //默认隐藏所有
        tvRightText.setVisibility(View.GONE);
        ivRightIcon.setVisibility(View.GONE);
        ivRightMenu.setVisibility(View.GONE);
        if (config.isRightButtonHidden()) {
            //隐藏右侧所有按钮
            tvRightText.setVisibility(View.GONE);
            ivRightIcon.setVisibility(View.GONE);
            ivRightMenu.setVisibility(View.GONE);
            return;
        }

        // Priority after the hidden check: the scroll icon (only when called after scrolling),
        // then the icon, then the text, then the menu; icons are loaded from the config string by
        // ImageLoader.
        if (appearAfterScrollIfSet && !TextUtils.isEmpty(config.getRightButtonIconScroll())) {
            ivRightMenu.setVisibility(View.GONE);
            tvRightText.setVisibility(View.GONE);
            ivRightIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(mActivity)
                    .load(config.getRightButtonIconScroll())
                    .into(ivRightIcon);
        } else if (!TextUtils.isEmpty(config.getRightButtonIcon())) {
            ivRightMenu.setVisibility(View.GONE);
            tvRightText.setVisibility(View.GONE);
            ivRightIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(mActivity)
                    .load(config.getRightButtonIcon())
                    .into(ivRightIcon);
        } else if (!TextUtils.isEmpty(config.getRightButtonText())) {
            ivRightMenu.setVisibility(View.GONE);
            tvRightText.setText(config.getRightButtonText());
            tvRightText.setVisibility(View.VISIBLE);
            ivRightIcon.setVisibility(View.GONE);
        } else {
            setMenuType(config);
        }
    }

    private void setMenuType(TitleBarConfig config) {
        // A negative option leaves the menu hidden.
        if (config.getRightButtonOption() < 0) {
            return;
        }

        if (config.getRightButtonOption() > menuOptionFlag) {
            // An option above menuOptionFlag takes curConfig's option when that lies between 0 and
            // menuOptionFlag, then returns with the menu left hidden.
            if (curConfig != null && curConfig.getRightButtonOption() >= 0 && curConfig.getRightButtonOption() <= menuOptionFlag) {
                config.setRightButtonOption(curConfig.getRightButtonOption());
                return;
            }
        }

        // 0 hides the menu; any other non-negative option shows it, including a value above the
        // flag whose previous option didn't qualify.
        if (config.getRightButtonOption() == 0) {
            ivRightMenu.setVisibility(View.GONE);
        } else {
            ivRightMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置状态栏字体颜色
     *
     * @param isDarkText
     */
    private void setSteep(boolean isDarkText) {
        XesBusinessUtils.setSteep(mActivity, isDarkText);
    }

    /**
     * url must not be null, since contains is called on it without a check.
     */
    public void onUrlForTitleBar(String url) {
        this.curUrl = url;
        TitleBarConfig.Builder builder = new TitleBarConfig.Builder();
        // rightButtonType is parsed as an int, falling back to 0 for non-numeric text; an empty
        // value leaves the builder's option unset.
        if (url.contains("rightButtonType=")) {
            Uri uri = Uri.parse(url);
            String rightButtonType = uri.getQueryParameter("rightButtonType");
            if (!TextUtils.isEmpty(rightButtonType)) {
                builder.setRightButtonOption(XesConvertUtils.tryParseInt(rightButtonType, 0));
            }
        }
        // Matching is by substring on the raw URL, so titleBarType=1 anywhere, even at the start
        // of a longer value such as 12, picks type 1; any other value picks 0, and no parameter
        // leaves the type unset.
        if (url.contains("titleBarType=")) {
            if (url.contains("titleBarType=1")) {
                builder.setNavigationBarType(1);
            } else if (url.contains("titleBarType=2")) {
                builder.setNavigationBarType(2);
            } else {
                builder.setNavigationBarType(0);
            }
        }
        // steepType=1 maps to statusBarType 0, which the hidden and transparent styles turn into
        // dark status-bar text.
        if (url.contains("steepType=1")) {
            builder.setStatusBarType(0);
        }

        // Runs even when no flag matched, so every new URL gets a stored config and a restyled
        // bar.
        setTitleBar(builder.build());
    }

    private int getShareScene() {
        // Bit value 2 of the current option selects between two share scene codes; curConfig must
        // be non-null here.
        if ((curConfig.getRightButtonOption() & 2) > 0) {
            return 1567;
        } else {
            return 1536;
        }
    }

    private ProgressBar progressBarLoading;

    public void setProgressBarLoading(ProgressBar progressBarLoading) {
        this.progressBarLoading = progressBarLoading;
    }

    /**
     * The transparent style sets it to true and a direct default style sets it to false;
     * setProcess reads it.
     */
    boolean isTransBar;

    public void setTransBar(boolean isTransBar) {
        this.isTransBar = isTransBar;
    }

    public void setProcess() {
        // With an opaque visible bar, the progress bar gets no top padding; otherwise it is padded
        // down 44 dp. progressBarLoading must already be set.
        if (rlTitleContainer.getVisibility() == View.VISIBLE && !isTransBar) {
            progressBarLoading.setPadding(0, 0, 0, 0);
            progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            int topHeight = XesDensityUtils.dp2px(44);
            progressBarLoading.setPadding(0, topHeight, 0, 0);
            progressBarLoading.setVisibility(View.VISIBLE);
        }
    }
}
