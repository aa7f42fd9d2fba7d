/*
 * QR scanning screen built on ScanCodeActivity, with a looping animation and a back button.
 * onBackCode accepts at most one result every three seconds, checks it with a reflective
 * BrowserBll.isLoading call and a prefix whitelist taken from the launch extras, and logs the
 * outcome with grade and user type. A valid, whitelisted code is returned through setResult and an
 * EventBus event, optionally routed onward, and the screen finishes. The PadAdaptionPage methods
 * pick the orientation each time setTheme runs and size the content area for tablets.
 */
package com.evrirex.common.scan;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.google.zxing.Result;
import com.belritec.library.ScanCodeActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.event.ScanQRCodeEvent;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesdebug.asprofiler.no.op.ActivityStackHelper;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.base.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class XwxScanActivity extends ScanCodeActivity implements PadAdaptionPage {
    private long lastBackCodeTime = 0; //最近一次返回扫描结果的时间戳，用于限制扫码结果的返回间隔
    /**
     * Minimum gap in milliseconds between two handled scan results.
     */
    private static final long SCAN_INTERVAL = 3000L;
    private LottieAnimationView animationView;
    /**
     * Set after the first tablet orientation change; a later call that finds landscape with this
     * set switches to portrait.
     */
    private boolean hasOrientationSetted = false;
    private boolean isPadFullScreen;
    /**
     * Prefixes a scanned text may start with; an empty list accepts any non-empty text.
     */
    private ArrayList<String> whiteList = new ArrayList<>();
    /**
     * Message shown for codes that pass validation but match no whitelist prefix.
     */
    private String toastMsg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xwx_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> map = new HashMap<>();
        putCommonInfoToMap(map);
        BuryUtil.show4("view_01_28_01_01", map);
        animationView = findViewById(R.id.scan_lottie_animation_view);
        animationView.setAnimation("scan/scan.json");
        // Loops until onDestroy cancels it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.playAnimation();
        findViewById(R.id.scan_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The launch intent must carry extras, since getExtras() is used directly; a missing
        // "whiteList" leaves the list empty, which accepts all content.
        ArrayList<String> bundleWhiteList = getIntent().getExtras().getStringArrayList("whiteList");
        if(bundleWhiteList != null){
            whiteList.addAll(bundleWhiteList);
        }
        // Falls back to NOT_IN_WHITE_LIST_TOAST when the caller passes no "msg".
        toastMsg = getIntent().getExtras().getString("msg", XwxScanConstants.NOT_IN_WHITE_LIST_TOAST);
    }

    @Override
    public void setTheme(int resid) {
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XwxScanActivity>>>" + this.getClass().getName() + "页面调用setTheme resId方法");
        // Orientation is requested before super.setTheme applies the theme.
        setPadOrientationIfNeed();
        super.setTheme(resid);
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XwxScanActivity>>>" + this.getClass().getName() + "页面调用setTheme theme方法");
        setPadOrientationIfNeed();
        super.setTheme(theme);
    }

    @Override
    public void setPadOrientationIfNeed() {

        String pageName = getClass().getName();
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            int orientation = getRequestedOrientation();
            // Calls alternate on tablets: first call with UNSPECIFIED goes landscape and sets the
            // flag, the next finds landscape and goes portrait, the one after goes landscape
            // again.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && hasOrientationSetted) {
                // 此时属于已设置过方向且当前为横屏的情况，改为竖屏
                UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XwxScanActivity2>>>设置竖屏方向>>>orientation=" + orientation + "，hasOrientationSetted=" + hasOrientationSetted + "，pageName=" + pageName);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XwxScanActivity1>>>设置横屏方向>>>orientation=" + orientation + "，hasOrientationSetted=" + hasOrientationSetted + "，pageName=" + pageName);
                // On this branch any value other than UNSPECIFIED is logged as a reset
                // orientation.
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // 当检测到页面orientation被重置，及时给予报警
                    UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "横竖屏被重置，请确定是否PAD适配方案出现问题，pageName=" + pageName);
                }
                setDefaultPadWindowBackgroud();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            hasOrientationSetted = true;
        } else {
            int orientation = getRequestedOrientation();
            UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XwxScanActivity3>>>不启用pad方案>>>orientation=" + orientation + "，hasOrientationSetted=" + hasOrientationSetted + "，pageName=" + pageName);
            // 不启用PAD方案时，将这几种方向重置为竖屏
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND || orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR || orientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }



    @Override
    public boolean isPadFullScreen() {
        // The stored full-screen flag counts only when tablet adaptation applies.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            return isPadFullScreen;
        } else {
            return false;
        }
    }


    @Override
    public void setPadFullScreen(boolean fullScreen) {
        this.isPadFullScreen = fullScreen;
    }

    @Override
    public boolean isPadAlwaysFullScreen() {
        return false;
    }

    @Override
    public boolean isSupportPadPageAdapter() {
        return true;
    }

    @Override
    public void setDefaultPadWindowBackgroud() {
        getWindow().setBackgroundDrawableResource(R.color.COLOR_PAD_ADAPTER_BACKGROUD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        animationView.cancelAnimation();
    }

    @Override
    public void onBackCode(Result result) {
        // Example: a result accepted at 10000 ms blocks one at 12500 ms, and one at 13000 ms goes
        // through; the timestamp is set before validation, so invalid codes also start the window.
        if (System.currentTimeMillis() - lastBackCodeTime < SCAN_INTERVAL) {
            return;
        }
        lastBackCodeTime = System.currentTimeMillis();
        // The reflected method must return a non-null Boolean, since the cast result is unboxed.
        boolean isValidCode = (Boolean) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.browser.business.BrowserBll", "isLoading", new Class[]{String.class}, new Object[]{result.getText()});
        boolean isInWhiteList = isInH5WhiteList(result.getText());
        Map<String, String> map = new HashMap<>();
        putCommonInfoToMap(map);
        // "1" only when the code is both valid and whitelisted, "2" for every other outcome.
        map.put("result", isInWhiteList && isValidCode ? "1" : "2");
        BuryUtil.show4("result_01_28_01_01", map);
        if (isValidCode) {
            if (isInWhiteList) {
                Intent intent = new Intent();
                intent.putExtra(XwxScanConstants.SCAN_RESULT_CONTENT, result.getText());
                setResult(XwxScanConstants.XWX_SCAN_RESULT_CODE_SUCCESS, intent);
                // The result goes to both the starting activity and EventBus subscribers.
                ScanQRCodeEvent scanQRCodeEvent = new ScanQRCodeEvent(XwxScanConstants.XWX_SCAN_REQUEST_CODE,
                        XwxScanConstants.XWX_SCAN_RESULT_CODE_SUCCESS, intent);
                EventBus.getDefault().post(scanQRCodeEvent);
                // With no "jumpType" the default "1" equals JUMP_BY_APP, so routing happens unless
                // the caller passes another value.
                if (XwxScanConstants.JUMP_BY_APP.equals(getIntent().getExtras().getString("jumpType", "1"))) {
                    jumpToNextH5(result.getText());
                }
                finish();
            } else {
                XesToastUtils.showToast(toastMsg);
            }
        } else {
            XesToastUtils.showToast("该二维码无效，请扫描示例应用二维码");
        }
    }

    public boolean isInH5WhiteList(String content) {
        // Empty content is rejected before the list is checked, so an empty whitelist still
        // refuses it.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (whiteList.size() == 0) {
            return true;
        }
        for (String whiteListPrefix : whiteList) {
            if (!TextUtils.isEmpty(whiteListPrefix) && content.startsWith(whiteListPrefix)) {
                return true;
            }
        }
        return false;
    }

    public void jumpToNextH5(String content) {
        // "http" also covers "https"; those open the browser module with the url, any other text
        // goes to StartPath with the activity on top of the stack.
        if ((content != null) && (content.startsWith("http"))) {
            Bundle bundle = new Bundle();
            bundle.putString("url", content);
            EvriRexRouter.startModule(this, "/module/Browser", bundle);
        } else {
            StartPath.start(ActivityStackHelper.getInstance().peek(), content);
        }
    }

    public void putCommonInfoToMap(Map<String, String> map) {
        String gradeId = XesGradeUtils.getSelectGradeId();
        map.put("grade_id", gradeId);
        String userType = UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt();
        map.put("user_type_ext", userType);
    }

    @Override
    public int getContentAreaWidth() {
        // Tablets use the suggested width, other devices the full screen width.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            return XesScreenUtils.getSuggestWidth(this, true);
        } else {
            return XesScreenUtils.getScreenWidth();
        }
    }
}
