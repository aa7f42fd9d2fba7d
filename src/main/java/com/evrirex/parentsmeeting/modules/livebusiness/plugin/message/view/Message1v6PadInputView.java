/*
 * Builds a chat input strip for a pad layout on top of BaseLiveMessageView: three image buttons
 * open text input, voice input, or a two-column hot-word popup. The message-list hooks here are
 * left empty, so this view shows no messages itself. initViews binds the buttons and wires their
 * listeners immediately. The popup is created on first tap by initCommonWord, whose final measure
 * call supplies the sizes that the tap handler uses for placement. changeChatState enables or
 * disables all three buttons together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;

import java.util.ArrayList;

/**
 * 一对六布局
 */
public class Message1v6PadInputView extends BaseLiveMessageView {

    private ImageView ivInputMsg;
    private ImageView ivHotWord;
    private ImageView ivVoiceword;

    public Message1v6PadInputView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> messageEntities) {
        super(context, mProvider, messageEntities);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_1v6_msg_pad_hotkey_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivInputMsg = (ImageView) findViewById(R.id.live_business_iv_msg_input);
        ivHotWord = (ImageView) findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = (ImageView) findViewById(R.id.live_business_iv_voice_word);

        // Listeners are wired here because initListener is empty in this class.
        initViewListener();
    }


    private void initViewListener() {
        // All three buttons start enabled, and changeChatState later switches them as one group.
        ivInputMsg.setEnabled(true);
        ivHotWord.setEnabled(true);
        ivVoiceword.setEnabled(true);

        if(ivVoiceword != null){
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voice input opens only when mInputAction also implements
                    // IVoiceInputMessageAction.
                    if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                        ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (ivHotWord != null) {
            ivHotWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is created lazily on first tap, and later taps toggle it.
                    if (mCommonWordWindow == null) {
                        initCommonWord();
                    }
                    if (mCommonWordWindow.isShowing()) {
                        mCommonWordWindow.dismiss();
                    } else {
                        int[] location = new int[2];
                        ivHotWord.getLocationInWindow(location);
                        // x puts the popup's right edge on the icon's left edge, and y centres the
                        // popup vertically on the icon's top edge. Example: icon at (1000, 600)
                        // with a 300x400 popup gives (700, 400), spanning y 400–800 with its
                        // middle at 600.
                        int popWinOffX = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth();
                        int popWinOffY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() / 2;
                        mPopWinOffX = popWinOffX;
                        mPopWinOffY = popWinOffY;
                        mCommonWordWindow.showAtLocation(ivHotWord, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (ivInputMsg != null) {
            ivInputMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an input action the tap only records the click event.
                    if (mInputAction != null) {
                        mInputAction.showInput(true);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected int getHotLayout() {
        return R.layout.live_business_ps_hotword_popwindow_layout_3v3;
    }

    @Override
    protected void initHotRecycleView() {
        // The hot-word list is laid out in two columns.
        rvCommonWord.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    @Override
    protected void initCommonWord() {
        // initHotWord runs before the adapter below is built over mHotWordRes.
        initHotWord();

        View contentView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        // The true argument makes the popup focusable. The transparent background plus
        // outside-touchable lets a touch outside the popup close it.
        mCommonWordWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));
        mCommonWordWindow.setOutsideTouchable(true);
        RecyclerView rvHotWord = (RecyclerView) contentView.findViewById(R.id.live_business_lv_hotword);
        rvHotWord.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvHotWord.setAdapter(new ThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A tap sends the hot word through MessageActionBridge keyed by this class and
                // always closes the popup.
                MessageActionBridge.sendHotWord(Message1v6PadInputView.class, mHotWordRes.get(postion).text);
                mCommonWordWindow.dismiss();
            }
        }));
        rvHotWord.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        // The content is measured with no size limits so the click handler's
        // getMeasuredWidth/getMeasuredHeight return real sizes before the popup is first shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void initMsgRecycleView() {

    }

    @Override
    protected void switchChatFilter(int type) {

    }

    @Override
    protected void displayMsg(LiveMsgEntity entity) {
    }

    @Override
    public void initListener() {
    }

    /**
     * There are no null checks here, so call this only after initViews has bound the buttons.
     */
    public void changeChatState(boolean enable){
        ivInputMsg.setEnabled(enable);
        ivHotWord.setEnabled(enable);
        ivVoiceword.setEnabled(enable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
