/*
 * Drives the recorded playback controller's danmu switch and send button. A tap on the switch
 * toggles danmuOpen and pauses, clears or resumes danmu through DanmuBridge. Chat status events on
 * the driver's chat_message_provider channel disable or re-enable chat through onChanged.
 * disableChat and enableChat share the flags with the tap handler, so a switch closed by a ban
 * reopens when the ban lifts, while one the user closed stays closed.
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

/**
 * 直接回放面控制器View
 */
public class LiveBackRecordDanmuMediaControlView extends BaseLiveBackMediaControlView implements Observer<PluginEventData> {

    //屏蔽了聊天（禁言）
    private boolean disableChat = false;
    //发言控制栏开关状态
    private boolean danmuOpen = true;
    //禁言导致的关闭（解除禁言后自动打开）
    private boolean quesDisableChat = false;

    private ImageView ivDanmuOpen;

    private View vDanmuLine;

    private Button etDanmusend;

    public LiveBackRecordDanmuMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", this);
        // Called after super, so it needs initViews to have already set ivDanmuOpen, vDanmuLine
        // and etDanmusend; otherwise setting the listeners throws.
        initClick();
    }


    @Override
    public void initViews() {
        super.initViews();

        ivDanmuOpen = (ImageView) findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine = findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = (Button) findViewById(R.id.bt_livebusiness_bottom_danmusend);
    }

    private void initClick() {
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While chat is disabled the switch cannot change, but the tap is still reported
                // to the analytics helper before returning.
                if (disableChat) {
                    XesToastUtils.showToast("当前不能发言哦!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (danmuOpen) {
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);
                    // Closing pauses and then clears the shown danmu, reports status 0 to
                    // MessageActionBridge and logs the switch as closed. Opening only resumes,
                    // adds nothing back here, and reports status 1.
                    DanmuBridge.pauseCommonDanmu(getClass());
                    DanmuBridge.clearCommonDanmu(getClass());
                    MessageActionBridge.danmuStatus(getClass(),0);
                    LiveMsgLog.uploadCommentOpen(baseLivePluginDriver.getDLLogger(), false);
                } else {
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);
                    DanmuBridge.resumeCommonDanmu(getClass());
                    MessageActionBridge.danmuStatus(getClass(),1);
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


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        // Only chat_question_status is handled and every other operation is ignored; a null
        // operation would throw, as any switch on a String does.
        switch (operation) {
            case "chat_question_status":
                // A value of 1 disables chat; any other value enables it.
                boolean questionAble = pluginEventData.getInt("chat_question_status") == 1;
                if (questionAble) {
                    disableChat();
                } else {
                    enableChat();
                }
                break;
        }
    }

    private void disableChat() {
        disableChat = true;
        if (null != etDanmusend) {
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        // Only an open switch is closed here, and quesDisableChat records that the ban closed it.
        // Only views and flags change; the DanmuBridge and MessageActionBridge calls made by the
        // tap handler are not made here.
        if (danmuOpen) {
            quesDisableChat = true;
            danmuOpen = false;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            vDanmuLine.setVisibility(View.GONE);
            if (null != etDanmusend) {
                etDanmusend.setVisibility(View.GONE);
            }
        }
    }

    private void enableChat() {
        disableChat = false;
        if (null != etDanmusend) {
            etDanmusend.setAlpha(1f);
            etDanmusend.setEnabled(true);
        }
        // Reopens only what the ban closed. Open, then ban, then unban ends open; user-closed,
        // then ban, then unban ends closed because quesDisableChat was never set.
        if (quesDisableChat && !danmuOpen) {
            danmuOpen = true;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            vDanmuLine.setVisibility(View.VISIBLE);
            if (null != etDanmusend) {
                etDanmusend.setVisibility(View.VISIBLE);
            }
        }
        // Cleared on every enable so that a later ban starts from a fresh record.
        quesDisableChat = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_record_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId(){
        return R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId(){
        return R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
    }
}
