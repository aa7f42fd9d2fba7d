/*
 * Screen for trying the text-live message driver by hand. It lays out a container and wraps it in
 * a view action the driver adds its views through. Two buttons then feed the driver a mode notice
 * and a sample private message. The driver is built with a null AuditClassLiveBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLiveBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditTestActivity extends XesBaseActivity {

    private TextLiveMsgDriver textLiveDriver;
    /**
     * Toggled on each mode click. It starts false, so the first click sends the second mode
     * string.
     */
    boolean assistMode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_test);

        // Live info built on an empty topic, with no server data behind it.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_audit_test_container);
        new LiveBll2(mContext, "", "", "", 0, getInfo);
        // Only the two plain addView overloads reach the container. The level-based overloads and
        // removeView do nothing, and both lookups return null, so views the driver adds by level
        // never appear.
        LiveViewAction liveViewAction = new LiveViewAction() {

            @Override
            public void addView(View view, ViewGroup.LayoutParams params) {
                rl.addView(view, params);
            }

            @Override
            public void addView(View view) {
                rl.addView(view);
            }

            @Override
            public void addView(LiveVideoLevel level, View view) {

            }

            @Override
            public void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params) {

            }

            @Override
            public void addView(View view, int typeLevel, int mainLevel) {

            }

            @Override
            public void removeView(View view) {

            }

            @Override
            public <T extends View> T findViewById(int id) {
                return null;
            }

            @Override
            public View inflateView(int layoutId) {
                return null;
            }
        };
        // Listeners are registered before textLiveDriver is assigned below, but clicks can only
        // arrive after onCreate returns, by which time the driver exists.
        findViewById(R.id.bt_audit_test_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each click sends the mode the flag selects and then flips the flag. False
                    // sends "辅导" and becomes true; true sends "主讲" and becomes false.
                    if (assistMode) {
                        jsonObject.put("mode", "主讲");
                        assistMode = assistMode ? false : true;
                    } else {
                        assistMode = assistMode ? false : true;
                        jsonObject.put("mode", "辅导");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Delivered as notice type 102 with placeholder teacher and student ids.
                textLiveDriver.onNotice("t_", "s_", jsonObject, 102);
            }
        });

        findViewById(R.id.bt_audit_test_add_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed sample text message. Its timestamp is replaced next, so each added message
                // carries the click time in milliseconds rather than the fixed value.
                TextLiveMsgEntity entity = JsonUtil.jsonToObject("{\"eventType\":1,\"viewType\":1,\"interactId\":2222,\"parentInteractId\":111," +
                        "\"isMerge\":false,\"stuId\":1111,\"timestamp\":1231242141," +
                        "\"params\":{\"text\":\"纯文本\"}}", TextLiveMsgEntity.class);
                entity.setTimestamp(System.currentTimeMillis());
                textLiveDriver.onPrivateMessage(false, "t_", "", "",
                        "s_", JsonUtil.toJson(entity));
            }
        });

        // The cast selects the constructor overload that takes an AuditClassLiveBll. initViewF
        // then gets the container both as the root and as the last argument.
        textLiveDriver = new TextLiveMsgDriver(this, (AuditClassLiveBll) null);
        textLiveDriver.initViewF(liveViewAction, rl, new AtomicBoolean(false), rl);

    }
}
