/*
 * Receives outside links and sends them into the app. initData logs the scheme and the link's
 * source parameters, marks the link with isExternalJump=1 and asks JumpBll to build a jump entity
 * from it. If there is a link and an entity, the entity is queued as a jump task. When the home
 * activity is already in the task, the jump runs at once. Otherwise the app is brought forward
 * through LaunchActivity with the task still queued. When there is no link or no entity, or any
 * exception is thrown, the activity only brings the app forward.
 */
package com.evrirex.parentsmeeting.module.home;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.ActivityJumpEntity;
import com.evrirex.common.http.HttpCall;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.Loger;

public class JumpActivity extends XesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The incoming link is read right after the base setup. Every path through initData ends
        // by finishing this activity or by calling resumApp, which also finishes it.
        super.onCreate(savedInstanceState);
        /**初始化相关参数*/
        initData(getIntent());
    }

    /**
     * 初始化数据
     */
    private void initData(Intent intent) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        if (scheme != null) {
            UmsAgentManager.umsAgentDebug(this, "XrsJumpCenter", "scheme:" + scheme);
        }
        // These parameters are only logged. Missing ones appear as null in the log line.
        if (uri != null) {
            UmsAgentManager.umsAgentDebug(this, "XrsJumpCenter", "Uri:" + uri.toString());
            UmsAgentManager.umsAgentDebug(this, "XrsJumpCenter", "sourceId:" + uri.getQueryParameter("xeswx_sourceid") +
                    ",adSiteId:" + uri.getQueryParameter("xeswx_adsiteid") +
                    ",siteId:" + uri.getQueryParameter("xeswx_siteid") +
                    ",xetra:" + uri.getQueryParameter("xeswx_extra"));
        }
        try {
            if (uri != null) {
                Uri.Builder builder = uri.buildUpon();
                if (builder != null) {
                    // The marker is added to the link before the entity is built, so the entity is
                    // created from the marked link.
                    builder.appendQueryParameter("isExternalJump", "1");
                    uri = builder.build();
                }
            }
            // The uri may still be null here, because no link was given. The entity is built
            // anyway, and the null case is handled just below.
            ActivityJumpEntity jumpEntity = JumpBll.getInstance(this).createJumpEntity(uri);

            if (uri != null && jumpEntity != null) {
                JumpBll.getInstance(this).addJumpTask(jumpEntity);
                // The direct jump needs the home activity to be running already. Without it, the
                // queued task is left in place while the app starts normally.
                if (isHomeActivityInTask()) {
                    JumpBll.getInstance(JumpActivity.this).jump2TargetActivity();
                    Loger.e("JumpActivity", "=====> direct jump:" );
                    finish();
                } else {
                    resumApp();
                    Loger.e("JumpActivity", "=====>cache jumpTask and resumApp :" );
                }
            } else {
                resumApp();
                Loger.e("JumpActivity", "=====>scheme  not leagl  just reasum app" );
            }
        } catch (Exception e) {
            e.printStackTrace();
            resumApp();
        }
    }

    /**
     * Opens LaunchActivity by explicit component. REORDER_TO_FRONT brings an existing instance
     * forward instead of creating a new one. This activity then finishes.
     */
    private void resumApp() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(JumpActivity.this, LaunchActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
    /**
     * 跳转至界面
     */
    private void startLogin() {
        Loger.e("JumpActivity", "========>startLogin " );
        Intent intent = new Intent();
        // Same intent as resumApp, except that it is also limited to this app's package.
        intent.setPackage(getPackageName());
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(JumpActivity.this, LaunchActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    /**
     * 判断用户是否登录
     *
     * @return
     */
    public boolean isUserLogin() {
        boolean isUserLogin = AppBll.getInstance().isAlreadyLogin();
        Loger.e("JumpActivity", "=====>isUserLogin:" + isUserLogin);
        return isUserLogin;
    }

    /**
     * 首页界面是否存在栈中
     *
     * @return
     */
    private boolean isHomeActivityInTask() {
        // The home activity is found by its class name string. Renaming or moving that class means
        // updating this literal.
        return JumpBll.getInstance(this).isActivityInTask("com.evrirex.parentsmeeting.module.home.HomeV2Activity");
    }

    /**
     * Both request-tracking hooks are left empty, so this activity keeps no list of HTTP calls.
     */
    @Override
    public void addHttpRequest(HttpCall call) {

    }

    @Override
    public void removeHttpRequest(HttpCall call) {

    }
}
