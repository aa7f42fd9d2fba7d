/*
 * Robolectric tests drive XesShareBll.share and XesShare.openXesShare against a real Activity,
 * then read the outcome back from the shadows: the intent started toward WeChat or QQ, the latest
 * toast, and the strings a recording listener appends to results. Each test builds its own
 * activity and XesShareBll. WeChat's presence is simulated by installing a package into the shadow
 * package manager, and where a WeChat message must actually be sent, the test swaps in an API
 * object created without signature checking. Every share call is followed by idling the main
 * looper, so work posted by the share runs before the assertions.
 */
package com.evrirex.lib.share.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.XesShareActivity;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XesShareBllTest {

    private static final String WX_APP_ID = "wx_test_app";

    /**
     * Each listener callback appends "<kind> <type>", so tests compare plain strings such as
     * "failed 1". JUnit makes a new test instance for each test method, so the list starts empty
     * every time.
     */
    private final List<String> results = new ArrayList<>();

    private XesShareListener recorder() {
        return new XesShareListener() {
            @Override
            public void onSuccess(int type) {
                results.add("success " + type);
            }

            @Override
            public void onFailed(int type) {
                results.add("failed " + type);
            }

            @Override
            public void onCancel(int type) {
                results.add("cancel " + type);
            }
        };
    }

    /**
     * A web-page share (type 1) with title, description and URL. Tests change the share type on
     * the returned entity to reuse these fields for the PDF and big-image cases.
     */
    private static ShareEntity webPage() {
        ShareEntity entity = new ShareEntity();
        entity.setShareType(1);
        entity.setTitle("期末复习课");
        entity.setDescription("三节课讲完重点");
        entity.setUrl("https://share.example/course/42");
        entity.setHideJumpDialog(true);
        return entity;
    }

    /**
     * Registers a package named com.tencent.mm, carrying one signature entry, in the shadow
     * package manager, so installed-app checks on this application find WeChat.
     */
    private static void installWeChat(Application app) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void webPageShareGoesToWeChatWithTitleTextAndLink() {
        Application app = RuntimeEnvironment.getApplication();
        installWeChat(app);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XesShareBll bll = new XesShareBll(activity, WX_APP_ID, "");
        // A test package cannot carry WeChat's release signature, so the API skips that check.
        bll.mApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        bll.setXesShareListener(recorder());
        // Drops intents queued earlier, such as by the activity's setup, so the next one read is
        // the share's own.
        shadowOf(app).clearNextStartedActivities();

        // The first argument of XesShareEntity is the type the listener reports, as the "failed 1"
        // in the refusal test shows.
        bll.share(new XesShareEntity(1, "微信", 0), webPage());
        ShadowLooper.idleMainLooper();

        // The intent may be recorded on the activity's shadow or on the application's, depending
        // on which context started it, so both are checked.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        if (sent == null) {
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the WeChat SDK hands the message to WeChat", sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Bundle extras = sent.getExtras();
        // These extras are the keys under which the WeChat SDK's bundle carries the media
        // message's fields.
        assertEquals("期末复习课", extras.getString("_wxobject_title"));
        assertEquals("三节课讲完重点", extras.getString("_wxobject_description"));
        // ShareEntity.setUrl passes the link through AppBaseInfo.uaCheck, which marks it as the app's
        assertEquals(AppBaseInfo.uaCheck("https://share.example/course/42"),
                extras.getString("_wxwebpageobject_webpageUrl"));
    }

    /** A plain screen's share panel opens in XesShareActivity; a finished share releases its receivers once. */
    @Test
    public void sharePanelOfAPlainScreenReleasesItsReceiversOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity link = webPage();
        // With this scene the panel's first row starts with the 复制链接 (copy link) entry that the
        // test clicks.
        link.setShareScene(0x10);
        XesShare.openXesShare(screen, link, WX_APP_ID, "", recorder());
        // Robolectric does not launch started activities itself, so the host is built from the
        // intent that openXesShare started from the screen.
        ActivityController<XesShareActivity> host = Robolectric.buildActivity(XesShareActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // Follows the first child three levels down from the share fragment's view, so a change to
        // the panel's layout nesting breaks this lookup.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) host.get().getSupportFragmentManager()
                .findFragmentByTag("xes_share_fragment").getView()).getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("复制链接", ((TextView) row.getChildAt(0)).getText().toString());

        // Standard error is captured while the click and teardown run, so the check below can see
        // whether "Receiver not registered" was printed. The finally block restores the stream
        // even if a step throws.
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            row.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            host.pause().stop().destroy();
        } finally {
            System.setErr(err);
        }
        // Copying the link reports success with type 3.
        assertEquals("success 3", results.get(0));
        assertFalse(logged.toString(), logged.toString().contains("Receiver not registered"));
        // After destroy, no registered receiver may belong to XesShareBll or to a class nested in
        // it, whose names begin with "XesShareBll$".
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver().getClass().getName().startsWith(XesShareBll.class.getName()));
        }
    }

    /** A PDF shared to QQ by a screen that set no share listener goes to QQ. */
    @Test
    public void pdfShareToQQWithoutAListenerGoesToQQ() {
        Application app = RuntimeEnvironment.getApplication();
        // QQ is installed with no signatures, and no WeChat API is swapped in, since this share
        // goes to QQ.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XesShareBll bll = new XesShareBll(activity, WX_APP_ID, "");
        ShareEntity pdf = webPage();
        // Type 5 with a .pdf file name should produce a send intent addressed to QQ by package,
        // not by component, with the PDF MIME type.
        pdf.setShareType(5);
        pdf.setFileName("错题本.pdf");

        bll.share(new XesShareEntity(4, "QQ", 0), pdf);
        ShadowLooper.idleMainLooper();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the PDF is handed to QQ", sent);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("application/pdf", sent.getType());
    }

    @Test
    public void shareWithoutWeChatIsRefused() {
        // WeChat is not installed here, so the share must start nothing, show the toast and report
        // exactly one failure.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XesShareBll bll = new XesShareBll(activity, WX_APP_ID, "");
        bll.setXesShareListener(recorder());

        bll.share(new XesShareEntity(1, "微信", 0), webPage());
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("还未安装微信哦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
        assertEquals("failed 1", results.get(0));
    }

    @Test
    public void bigImageShareWithoutAnImageIsRefused() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        installWeChat(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XesShareBll bll = new XesShareBll(activity, WX_APP_ID, "");
        bll.mApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        bll.setXesShareListener(recorder());
        shadowOf(app).clearNextStartedActivities();

        // Type 2 with no image set, so loading the image fails and the share is refused.
        ShareEntity bigImage = webPage();
        bigImage.setShareType(2);
        bll.share(new XesShareEntity(1, "微信", 0), bigImage);
        // the image loader answers on the main thread once its (empty) source has failed
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // Neither the activity nor the application may have started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("图片加载失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
        assertEquals("failed 1", results.get(0));
    }
}
