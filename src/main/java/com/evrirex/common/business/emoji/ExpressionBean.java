/*
 * Data model that JsonUtil fills from wxlive_expressionMap.json for EmojiHelper: the hotwords and
 * emotions arrays, each a list of EmojiBean entries.
 */
package com.evrirex.common.business.emoji;

import java.util.ArrayList;

public class ExpressionBean  {
    ArrayList<EmojiBean> hotwords;
    ArrayList<EmojiBean> emotions;

    public ArrayList<EmojiBean> getHotwords() {
        return hotwords;
    }

    public void setHotwords(ArrayList<EmojiBean> hotwords) {
        this.hotwords = hotwords;
    }

    public ArrayList<EmojiBean> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<EmojiBean> emotions) {
        this.emotions = emotions;
    }
}
