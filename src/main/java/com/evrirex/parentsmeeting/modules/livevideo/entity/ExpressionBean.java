package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.ArrayList;

/**
 * The two emoji lists of the room's expression map (wxlive_expressionMap.json): the emotions and
 * the hot words; EmojiHelper looks in the emotions first.
 */
public class ExpressionBean {
    private ArrayList<EmojiBean> emotions;
    private ArrayList<EmojiBean> hotwords;

    public ArrayList<EmojiBean> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<EmojiBean> emotions) {
        this.emotions = emotions;
    }

    public ArrayList<EmojiBean> getHotwords() {
        return hotwords;
    }

    public void setHotwords(ArrayList<EmojiBean> hotwords) {
        this.hotwords = hotwords;
    }
}
