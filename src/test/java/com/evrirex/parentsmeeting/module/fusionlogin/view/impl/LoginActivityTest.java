/*
 * Drives the phone-and-code login screen through Robolectric after opening it through
 * LoginEnter.openLogin, so each test starts from the intent that route builds. A LocalServer is
 * started before each test, the app is pointed at it, and it is closed afterwards.
 * openFromSplashButton keeps both the host and the login controllers so tearDown can pause, stop
 * and destroy them. The tests type into the fields and idle the main looper so text watchers and
 * posted work run. They then read the buttons' enabled state, the latest toast and the stored
 * user.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen as the splash's login button opens it (LoginEnter.openLogin with isTourist 0):
 * the phone-and-code form refuses an empty or short number and a login without the agreement, and
 * sends a complete one to the account service, whose stand-in answers with a failure that the
 * screen shows; nobody is logged in then.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Local HTTP server that the app's requests go to; tests register answers on it and read back
     * the requests and bodies it received.
     */
    private LocalServer server;
    private ActivityController<LoginActivity> controller;
    private ActivityController<Activity> hostController;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test fails before opening the screen; the check keeps tearDown from throwing
        // and hiding that failure, and the server is still closed either way.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (hostController != null) {
            hostController.pause().stop().destroy();
        }
        server.close();
    }

    /** Opens the login screen the way SplashActivity's login button does. */
    private LoginActivity openFromSplashButton() {
        // A plain host activity gives openLogin a context whose started intents the shadow
        // records.
        hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        Bundle bundle = new Bundle();
        bundle.putInt("isTourist", 0);
        LoginEnter.openLogin(host, true, bundle);
        // openLogin only starts an activity. The intent is taken from the shadow and then built
        // into a real LoginActivity, so the test checks both the route's extras and the screen
        // those extras produce.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the login route opens a screen", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("openHome", false));
        // The default 1 makes this check meaningful: the extra must be present and 0, not merely
        // absent.
        assertEquals(0, intent.getIntExtra("isTourist", 1));
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // Runs work the screen posted during setup, such as the initial button states, before the
        // tests read them.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void theTitleBarSwitchesBetweenCodeAndPasswordLogin() {
        LoginActivity login = openFromSplashButton();
        // The switch is searched for rather than looked up by id, because more than one view may
        // carry tv_login_skip. shownSwitch returns the first shown one in depth-first order.
        TextView toPassword = shownSwitch(login.getWindow().getDecorView());
        assertEquals(login.getString(R.string.text_fast_login_password), toPassword.getText().toString());
        toPassword.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the password login shows", login.findViewById(R.id.spw_user_pwd).isShown());

        TextView toCode = shownSwitch(login.getWindow().getDecorView());
        assertEquals(login.getString(R.string.text_fash_login_title), toCode.getText().toString());
        toCode.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the code login shows again", login.findViewById(R.id.fast_login_auto_code).isShown());
    }

    /** The title bar's switch of the login that shows. */
    private static TextView shownSwitch(View view) {
        // isShown requires the view and every ancestor to be visible, so a switch inside the
        // hidden login layout is skipped.
        if (view.getId() == R.id.tv_login_skip && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyOrShortNumberIsRefused() {
        LoginActivity login = openFromSplashButton();
        assertFalse("no login before a number and code are typed", login.findViewById(R.id.fast_login_btn).isEnabled());
        assertFalse("no code for an empty number", login.findViewById(R.id.tv_get_auth_code).isEnabled());

        EditText phone = login.findViewById(R.id.et_phone_number);
        // With 3 digits the code button stays off. With the 11 digits of 13800138000 it turns on,
        // so the length threshold lies between these two values.
        phone.setText("138");
        ShadowLooper.idleMainLooper();
        assertFalse("no code for a short number", login.findViewById(R.id.tv_get_auth_code).isEnabled());

        phone.setText("13800138000");
        ShadowLooper.idleMainLooper();
        assertTrue("a complete number may ask for a code", login.findViewById(R.id.tv_get_auth_code).isEnabled());

        ((EditText) login.findViewById(R.id.et_auth_code)).setText("123");
        ShadowLooper.idleMainLooper();
        assertFalse("no login with a short code", login.findViewById(R.id.fast_login_btn).isEnabled());
    }

    @Test
    public void numberAndCodeAreRefusedWithoutTheAgreementAndSentWithIt() throws Exception {
        LoginActivity login = openFromSplashButton();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_auth_code)).setText("123456");
        ShadowLooper.idleMainLooper();
        assertTrue(login.findViewById(R.id.fast_login_btn).isEnabled());

        // This first click comes before the agreement is ticked, so the screen answers with the
        // agreement toast instead of sending the login.
        login.findViewById(R.id.fast_login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.text_checked_agreement), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.fast_login_agreement_btn).performClick();
        // The button takes one click per 500 ms.
        Thread.sleep(600);
        login.findViewById(R.id.fast_login_btn).performClick();
        // The account service answers on the main thread; the screen shows its message 500 ms later.
        ShadowLooper.idleMainLooper();
        // The second idle advances the looper clock by 600 ms, which passes the 500 ms delay
        // before the message is shown.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("account service not available", ShadowToast.getTextOfLatestToast());
        // An empty stuId shows that no user was saved after the failed login.
        assertTrue("nobody is logged in", android.text.TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
    }

    @Test
    public void theLoginCodeGoesToTheAppServerWhichAnswersTheUser() throws Exception {
        // The app's login call goes to its login host, the run's server, which answers it with a user.
        String login = new java.net.URL(com.evrirex.parentsmeeting.module.fusionlogin.config.Constant.REAL_LOGIN).getPath();
        // The path is taken from Constant.REAL_LOGIN so the test follows that constant;
        // answerWhole registers this JSON as the reply for that path.
        server.answerWhole(login, "{\"stat\":1,\"msg\":\"\",\"data\":{\"user_id\":\"1001\",\"name\":\"pupil\","
                + "\"tal_token\":\"token-1\",\"code_type\":0}}");
        // loginBywx is called directly with a code, bypassing the screen's buttons.
        openFromSplashButton().loginBywx("wx-code-1");
        // Polls up to 100 times, 50 ms apart (about 5 s), until a body has reached the login path,
        // idling the looper each round so main-thread callbacks run.
        for (int i = 0; i < 100 && server.bodiesTo(login).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Ten more rounds (about 500 ms) let the handling of the answer, including the logout,
        // finish before the stored user is read.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The request list goes into the failure message, so a failure shows what the server did
        // receive.
        assertTrue("login call received: " + server.getRequests(), server.getRequests().stream().anyMatch(r -> r.startsWith("POST " + login)));
        String loginCall = server.bodiesTo(login).get(0);
        assertTrue(loginCall, loginCall.contains("wx-code-1"));
        // The account stand-in refuses the token the server gave, so the code logs out and
        // stores nobody.
        assertTrue(android.text.TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
    }
}
