/*
 * Extends the live controller with a danmu bar made of a switch icon, a divider and a send button
 * that opens the chat input. The view registers itself on the plugin event bus under
 * "chat_message_provider". A "chat_question_status" of 1 disables chat and closes the danmu, and
 * any other value re-enables chat. danmuOpen, disableChat and quesDisableChat are shared between
 * the user toggle and these events, so a danmu closed by an event is reopened when chat returns,
 * while one the user closed stays closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;

public class LiveRecordDanmuMediaControlView extends LiveMediaControlView implements Observer<PluginEventData> {
    private ImageView ivDanmuOpen;
    private View vDanmuLine;
    private Button etDanmusend;
    private boolean disableChat = false;
    /**
     * Starts true to match the open icon; both the switch and the chat events toggle it.
     */
    private boolean danmuOpen = true;
    /**
     * Set only when a disable event closed an open danmu. enableChat reopens the danmu only in
     * that case, then always clears the flag.
     */
    private boolean quesDisableChat = false;

    public LiveRecordDanmuMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        this.baseLivePluginDriver = baseLivePluginDriver;
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", this);
        // initClick dereferences ivDanmuOpen, vDanmuLine and etDanmusend, so these must already be
        // bound.
        initClick();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivDanmuOpen = findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine = findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = findViewById(R.id.bt_livebusiness_bottom_danmusend);
        setShowFlow(true);
    }

    private void initClick() {
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While chat is disabled, the switch only shows a toast and neither opens nor
                // closes the danmu.
                if (disableChat) {
                    XesToastUtils.showToast("当前不能发言哦!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Closing pauses and clears the common danmu, reports status 0 and logs; opening
                // resumes it, reports 1 and logs. The event-driven disableChat and enableChat do
                // neither.
                if (danmuOpen) {
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);
                    DanmuBridge.pauseCommonDanmu(getClass());
                    DanmuBridge.clearCommonDanmu(getClass());
                    MessageActionBridge.danmuStatus(getClass(), 0);
                    LiveMsgLog.uploadCommentOpen(baseLivePluginDriver.getDLLogger(), false);
                } else {
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);
                    DanmuBridge.resumeCommonDanmu(getClass());
                    MessageActionBridge.danmuStatus(getClass(), 1);
                    LiveMsgLog.uploadCommentOpen(baseLivePluginDriver.getDLLogger(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etDanmusend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 0);
            }
        });
    }

    BaseLivePluginDriver baseLivePluginDriver;

    @Override
    public int getLayoutId() {
        return R.layout.live_business_media_controller_live_danmu;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "chat_question_status":
                int status = pluginEventData.getInt("chat_question_status");
                // Any status other than 1 counts as chat enabled.
                if (status == 1) {
                    disableChat();
                } else {
                    enableChat();
                }
                break;
            default:
                break;
        }
    }

    private void disableChat() {
        disableChat = true;
        if (etDanmusend != null) {
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        // Only an open danmu is closed here, and quesDisableChat records that. Trace: open, then
        // status 1 closes it with the flag true, and status 0 reopens it and clears the flag. If
        // the user had closed it first, status 1 leaves the flag false and status 0 keeps it
        // closed.
        if (danmuOpen) {
            quesDisableChat = true;
            danmuOpen = false;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            vDanmuLine.setVisibility(View.GONE);
            if (etDanmusend != null) {
                etDanmusend.setVisibility(View.GONE);
            }
            DanmuBridge.pauseCommonDanmu(getClass());
            DanmuBridge.clearCommonDanmu(getClass());
        }
    }

    private void enableChat() {
        disableChat = false;
        // The send button is re-enabled even if the danmu stays closed; in that case the button
        // remains hidden.
        if (etDanmusend != null) {
            etDanmusend.setAlpha(1f);
            etDanmusend.setEnabled(true);
        }
        // Checking !danmuOpen keeps a danmu the user already reopened from being reopened a second
        // time.
        if (quesDisableChat && !danmuOpen) {
            danmuOpen = true;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            vDanmuLine.setVisibility(View.VISIBLE);
            if (etDanmusend != null) {
                etDanmusend.setVisibility(View.VISIBLE);
            }
            DanmuBridge.resumeCommonDanmu(getClass());
        }
        quesDisableChat = false;
    }
}
