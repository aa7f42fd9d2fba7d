/*
 * Playback chat panel for this layout: it finds its list and spacer views, then
 * initRecycleListView picks colour arrays by room pattern and gives them to a ThreeMsgAdapter with
 * no corner-mark map. Once laid out, the list width minus 17dp is sent to the adapter as the text
 * width. setTopHeight sets the top spacer's height, and a tap on the unknown mark goes to
 * MessageActionBridge tagged with this class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;

/**
 * 普师消息显示布局
 */
public class LiveBackMessagePsView extends BaseLiveBackMessageView implements View.OnClickListener {

    private View vTop;
    private View vGap;

    public LiveBackMessagePsView(Context context, ILiveRoomProvider mLiveRoomProvider) {
        super(context, mLiveRoomProvider);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_back_ps_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Must be found here, because initRecycleListView uses rvMessage to attach the adapter.
        rvMessage = findViewById(R.id.rv_live_business_message);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        mMsgIvMarkUnknow = findViewById(R.id.live_business_tv_mark_unknow);
        mMsgLineMarkUnknow = findViewById(R.id.live_business_line_mark_unknow);

        if (mMsgIvMarkUnknow != null){
            mMsgIvMarkUnknow.setOnClickListener(this::onClick);
        }

    }

    @Override
    protected void initRecycleListView() {
        Resources resources = getResources();
        //1v6消息内容颜色
        if (is1v6()){
            msgColors = new int[]{0xFF212831, 0xFFFFA61C, 0xFF333333};
            nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE),
                    resources.getColor(R.color.COLOR_999999), resources.getColor(R.color.COLOR_999999), resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS)};

        } else if (is3v3()){
            msgColors = new int[]{0xFF212831, 0xFFFFE990, 0xFFFFFFFF};
            nameColors = new int[]{resources.getColor(R.color.COLOR_FFE990),
                    resources.getColor(R.color.COLOR_FFFFFF), resources.getColor(R.color.COLOR_FFFFFF), resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS)};
        }else {
            msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
            nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE),
                    resources.getColor(R.color.COLOR_MSG_PS_CONTENT), resources.getColor(R.color.COLOR_MSG_PS_CONTENT), resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS)};
        }

        // The null map means no message type gets a corner-mark icon in this panel.
        mMsgAdapter = new ThreeMsgAdapter(mMsgList, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Deferred because getWidth returns 0 until layout. With a 300px list at density 3, 300 -
        // 51 leaves 249px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:" + "recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
                ((ThreeMsgAdapter) mMsgAdapter).setTextviewWidth(textviewWidth);
            }
        });
        // Scrolls to the last item only when more than one message is already in the list.
        if (mMsgList.size() > 1) {
            rvMessage.scrollToPosition(mMsgList.size() - 1);
        }
    }

    @Override
    public void setTopHeight(int h) {
        // A positive height shows the gap; 0 never hides it again.
        if (h > 0){
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast requires vTop's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = h;
        vTop.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_tv_mark_unknow) {
            // Only the unknown mark reaches the bridge, tagged with this class as the source.
            MessageActionBridge.markUnknownClick(LiveBackMessagePsView.class);
        }
        // Tracking runs for every view that uses this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Pattern 14 or 16 selects the 1v6 palette; 11 or 15 selects 3v3.
     */
    private boolean is1v6(){
        return mPattern == 14 || mPattern == 16;
    }

    private boolean is3v3(){
        return mPattern == 11 || mPattern == 15;
    }
}
