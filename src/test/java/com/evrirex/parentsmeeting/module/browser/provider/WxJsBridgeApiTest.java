package com.evrirex.parentsmeeting.module.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;
import com.evrirex.parentsmeeting.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The page's bridge calls (window.WXJsBridge.call(method, json, callbackId) and the speech object
 * xesAppSpeechAssessment) in the browser screen, the way a page served from the app's host makes
 * them; the answers are the scripts the screen runs back in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WxJsBridgeApiTest {

    private LocalServer server;
    private ActivityController<BrowserActivity> controller;
    /**
     * Shadow of the web view under the browser's view, set in openThePage; every registered bridge
     * object and every answer script is read from it.
     */
    private ShadowWebView page;

    @Before
    public void openThePage() throws Exception {
        server = new LocalServer().pointAppAtIt();
        // the browser's host list, as the server's browser configuration gives it
        WHostsHelper.setWHost(Collections.singletonList("127.0.0.1"));
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("20417");
        user.setTalToken("token-20417");
        // The saved user is what the userInformation call reports, with stu id 20417 as userId.
        UserBll.getInstance().saveMyUserInfo(user);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.openBrowser(from, "http://127.0.0.1:" + server.getPort() + "/h5/bridge.html");
        Intent opened = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(BrowserActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        com.tencent.smtt.sdk.WebView x5 = controller.get().findViewById(R.id.wv_browser);
        page = shadowOf((WebView) x5.getView());
        // Confirms the page was loaded before any test drives its bridges.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/bridge.html", page.getLastLoadedUrl());
    }

    @After
    public void closeThePage() throws Exception {
        controller.pause().stop().destroy();
        UserBll.getInstance().clearMyUserInfo();
        WHostsHelper.setWHost(null);
        server.close();
    }

    /** What window.WXJsBridge.call(...) does in the page; returns the answer the page gets. */
    private JSONObject callFromPage(String method, String json, String callbackId) throws Exception {
        callFromPageWithoutAnswer(method, json, callbackId);
        return answer(callbackId);
    }

    /** The page's last answer, to the call of the callback id. */
    private JSONObject answer(String callbackId) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        assertNotNull(script);
        // For an answer like window.WXJsBridge.onCallback("cb-1",{...}), the JSON is everything
        // after this prefix up to the last ')'.
        String head = "window.WXJsBridge.onCallback(\"" + callbackId + "\",";
        int start = script.indexOf(head);
        // The script is the failure message, so a missing callback shows what was actually
        // evaluated.
        assertTrue(script, start >= 0);
        return new JSONObject(script.substring(start + head.length(), script.lastIndexOf(')')));
    }

    private void callFromPageWithoutAnswer(String method, String json, String callbackId) throws Exception {
        Object bridge = page.getJavascriptInterface("WXJsBridge");
        assertNotNull("the screen gives the page its bridge", bridge);
        // The bridge is typed only as Object, so call(String, String, String) is found by
        // reflection; setAccessible lets the call through even if its class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, json, callbackId);
        // Runs work the call posted to the main looper before any answer is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageCallReachesItsHandlerAndUnknownCallIsRefused() throws Exception {
        JSONObject user = callFromPage("userInformation", "{}", "cb-1");
        // A handled call answers with code 0.
        assertEquals(0, user.getInt("code"));
        assertEquals("20417", user.getJSONObject("data").getString("userId"));

        // An empty string in place of JSON is still answered with code 0 for this method.
        JSONObject bar = callFromPage("navigationBarInfo", "", "cb-2");
        assertEquals(0, bar.getInt("code"));
        assertTrue(bar.getJSONObject("data").getInt("height") > 0);

        // A method name with no handler comes back with code -404 and a message naming it.
        JSONObject unknown = callFromPage("formatDisk", "{\"all\":true}", "cb-3");
        assertEquals(-404, unknown.getInt("code"));
        assertEquals("no native method formatDisk", unknown.getString("msg"));
    }

    /**
     * The page's share opens the share panel; its WeChat target hands the page's message to WeChat,
     * and WeChat's answer reaches the page.
     */
    @Test
    public void sharePanelSendsThePagesMessageToWeChatAndThePageHearsItsAnswer() throws Exception {
        // Installing a package named com.tencent.mm lets the share panel and the SDK find WeChat
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(controller.get().getPackageManager()).installPackage(wechat);
        // Nothing is read here because cb-9 is answered only after WeChat's reply comes back.
        callFromPageWithoutAnswer("share", "{\"title\":\"期末复习课\",\"describe\":\"三节课讲完重点\","
                + "\"shareURL\":\"https://share.example/course/42\",\"isHideWindow\":true}", "cb-9");

        Fragment panel = controller.get().getSupportFragmentManager().findFragmentByTag("xes_share_fragment");
        assertNotNull("the page's share opens the panel", panel);
        // The panel's share object and its API field are private, so they are reached by
        // reflection with these field names.
        Field bllField = ShareFragment.class.getDeclaredField("shareBll");
        bllField.setAccessible(true);
        XesShareBll bll = (XesShareBll) bllField.get(panel);
        Field api = XesShareBll.class.getDeclaredField("mApi");
        api.setAccessible(true);
        assertNotNull("the panel's share reaches the WeChat SDK with the app's id", api.get(bll));
        // A test package cannot carry WeChat's release signature, so the API skips that check.
        api.set(bll, WXAPIFactory.createWXAPI(controller.get(), AppSDkInfo.getWxAppId(), false));
        // Clears starts recorded so far, so the next started activity is the one sent to WeChat.
        shadowOf(controller.get().getApplication()).clearNextStartedActivities();

        // The WeChat friends target is found by its label in the panel's view tree.
        View weChat = findText(panel.getView(), "微信好友");
        assertNotNull(weChat);
        weChat.performClick();
        ShadowLooper.idleMainLooper();

        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("the WeChat SDK hands the message to WeChat", sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("期末复习课", sent.getStringExtra("_wxobject_title"));
        assertEquals("三节课讲完重点", sent.getStringExtra("_wxobject_description"));
        // The shared URL goes through AppBaseInfo.uaCheck before it is sent, so the expected value
        // is run through it as well.
        assertEquals(AppBaseInfo.uaCheck("https://share.example/course/42"), sent.getStringExtra("_wxwebpageobject_webpageUrl"));

        // WeChat answers through the SDK's channel, which opens the app's entry screen for WeChat
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Builds the reply as the SDK's channel carries it: this app as target, the sendresp
        // content, and the response in a bundle with the token key.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = controller.get().getPackageName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(controller.get().getApplication(), answer);
        Intent toApp = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals(controller.get().getPackageName() + ".wxapi.WXEntryActivity", toApp.getComponent().getClassName());
        // Taking WXEntryActivity through its lifecycle delivers the reply into the app, which then
        // answers the page's pending cb-9.
        Robolectric.buildActivity(WXEntryActivity.class, toApp).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        JSONObject heard = answer("cb-9");
        // The page hears status 1 for the completed share.
        assertEquals(heard.toString(), 1, heard.getJSONObject("data").getInt("status"));
    }

    /** A page saves a picture while the app may write storage: the picture is saved and the page hears where. */
    @Test
    public void saveImageWithStoragePermissionSavesThePictureAndAnswersThePage() throws Exception {
        // Write permission is granted first, unlike the speech test, which shows the refusal path
        // without permissions.
        shadowOf(controller.get().getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        callFromPageWithoutAnswer("saveImage", "{\"mode\":1,\"base64\":\"data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==\"}", "cb-7");
        // Saving is answered asynchronously, so this waits up to 10 seconds for a script
        // containing the quoted id "cb-7", idling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (page.getLastEvaluatedJavascript() == null
                || !page.getLastEvaluatedJavascript().contains("\"cb-7\""))) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        JSONObject saved = answer("cb-7");
        assertEquals(saved.toString(), 1, saved.getJSONObject("data").getInt("status"));
        // The path in the answer must name a file that exists.
        assertTrue(saved.toString(), new java.io.File(saved.getJSONObject("data").getString("path")).isFile());
    }

    /**
     * Returns the first TextView with exactly this text, visible or not, or null when there is
     * none, including for a null view.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page's "closeWebview" message through window.xesApp.postMessage closes the screen. */
    @Test
    public void closeMessageOfThePageClosesTheScreen() throws Exception {
        // The registered xesApp object is a WebFunctionProvider; calling postMessage directly is
        // what the page's script would do.
        WebFunctionProvider app = (WebFunctionProvider) page.getJavascriptInterface("xesApp");
        // The message is a JSON string whose nested message object's type names the action.
        app.postMessage("{\"where\":\"h5\",\"message\":{\"type\":\"closeWebview\"}}");
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void speechEvaluationWithoutMicrophonePermissionIsRefusedToThePage() throws Exception {
        Object speech = page.getJavascriptInterface("xesAppSpeechAssessment");
        assertTrue(speech instanceof SpeechFunctionProvider);
        // No microphone permission is granted, so the call returns an empty string and the screen
        // loads a javascript: URL that reports code 1102.
        String saved = ((SpeechFunctionProvider) speech).translateVoice("good morning", 1, true, "v1");
        ShadowLooper.idleMainLooper();
        assertEquals("", saved);
        // The refusal text says storage or microphone permission is missing.
        assertEquals("javascript:xesAppSpeechAssessmentJs.onResultJs(1102,\"没有存储或麦克风权限\")",
                page.getLastLoadedUrl());
    }
}
