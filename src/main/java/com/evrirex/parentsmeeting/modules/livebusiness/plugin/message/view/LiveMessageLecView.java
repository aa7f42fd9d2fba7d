/*
 * Extends the standard message view so that JSON messages marked with UI type 2 go to a rotating
 * text view instead of the chat list, and gives the chat-filter notice its own wording.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveMessageLecView extends LiveMessageView {

    private RotationTextView rtvMessage;

    /**
     * msgUIType value whose messages are shown in rtvMessage.
     */
    private static final int UI_TYPE_OVERCHAT = 2;

    public LiveMessageLecView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }

    @Override
    public void initViews() {
        super.initViews();
        rtvMessage = (RotationTextView) findViewById(R.id.lv_livevideo_message_rotation);
    }

    @Override
    public void addMessage(JSONObject jsonObject) {
        // optInt yields 0 when the key is absent, so such messages take the normal path.
        if (jsonObject.optInt("msgUIType") == UI_TYPE_OVERCHAT) {
            rtvMessage.addMessage(jsonObject);
        } else {
            super.addMessage(jsonObject);
        }
    }

    @Override
    protected void switchChatFilter(int chatTag) {
        SpannableStringBuilder spannableStringBuilder;
        String contentTxt = null;
        // Tag 1 turns on the teacher-only filter; any other tag shows all. Both cases add a type 3
        // system notice through the entity overload of addMessage.
        if (chatTag == 1) {
            uploadSwitchToLecturer(true);
            contentTxt = "只看老师";
        } else {
            uploadSwitchToLecturer(false);
            contentTxt = "显示全部聊天消息";
        }
        spannableStringBuilder = new SpannableStringBuilder(contentTxt);
        addMessage(new LiveMsgEntity(3, "系统通知", spannableStringBuilder));
    }
}
