package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import java.util.ArrayList;

public class LiveBackPsMsgAdapter {
    public ArrayList<LiveBackMessageEntity> liveMessageEntities;
    public int msgTextSize;
    public int[] nameColors;
    public int[] textColors;

    public LiveBackPsMsgAdapter() {
    }

    public LiveBackPsMsgAdapter(ArrayList<LiveBackMessageEntity> liveMessageEntities, int[] nameColors, int[] textColors) {
        this.liveMessageEntities = liveMessageEntities;
        this.nameColors = nameColors;
        this.textColors = textColors;
    }

    public void notifyDataSetChanged() {
    }

    public void notifyDataSetInvalidated() {
    }

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }
}
