package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * An interaction message (a reply, a like) of the message centre.
 */
public class MsgInteractionEntity {

    /**
     * The goods that a reply recommends: shown as a card under the reply and opened from it.
     */
    public static class MsgSellInfo {
        public String title;
        public String imgUrl;
        public String price;
        public String jumpUrl;
    }
}
