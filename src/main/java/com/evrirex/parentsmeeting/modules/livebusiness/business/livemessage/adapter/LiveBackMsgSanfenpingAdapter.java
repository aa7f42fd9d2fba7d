package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import java.util.ArrayList;

public class LiveBackMsgSanfenpingAdapter {
    public ArrayList<LiveBackMessageEntity> liveMessageEntities;
    public int[] msgColors;
    public int msgTextSize;
    public int[] nameColors;

    public LiveBackMsgSanfenpingAdapter() {
    }

    public LiveBackMsgSanfenpingAdapter(ArrayList<LiveBackMessageEntity> liveMessageEntities, int[] nameColors, int[] msgColors) {
        this.liveMessageEntities = liveMessageEntities;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
    }

    public void notifyDataSetChanged() {
    }

    public void notifyDataSetInvalidated() {
    }

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }
}
