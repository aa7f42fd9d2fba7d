package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.ArrayList;

/** The expression package of the live room's chat (read from its JSON): the emojis and the hot words. */
public class ExpressionBean {
    private ArrayList<EmojiBean> emotions;
    private ArrayList<EmojiBean> hotwords;

    public ArrayList<EmojiBean> getEmotions() {
        return emotions != null ? emotions : new ArrayList<EmojiBean>();
    }

    public void setEmotions(ArrayList<EmojiBean> emotions) {
        this.emotions = emotions;
    }

    public ArrayList<EmojiBean> getHotwords() {
        return hotwords != null ? hotwords : new ArrayList<EmojiBean>();
    }

    public void setHotwords(ArrayList<EmojiBean> hotwords) {
        this.hotwords = hotwords;
    }
}
