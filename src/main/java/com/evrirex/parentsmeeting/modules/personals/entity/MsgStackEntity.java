/*
 * Holds one page as a list of nested item objects plus an int last-page flag. Each item stores its
 * read state as an int, exposed raw through getIsRead and as a boolean through isRead, and
 * setMsgRead marks it read in place. Nothing is validated, and fields the source omits stay null
 * or 0.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.util.List;

/**
 * One page of the message centre.
 */
public class MsgStackEntity {
    /**
     * Null until set; the getter returns this same list object, so changes a caller makes to it
     * show up here too.
     */
    private List<MsgStackItemEntity> msgList;
    /** 1 when this is the last page. */
    private int isBottom;

    public List<MsgStackItemEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgStackItemEntity> msgList) {
        this.msgList = msgList;
    }

    /**
     * Returns the raw int rather than a boolean, so callers compare it with 1 themselves; an
     * instance whose flag was never set holds 0.
     */
    public int getIsBottom() {
        return isBottom;
    }

    public void setIsBottom(int isBottom) {
        this.isBottom = isBottom;
    }

    /** A message: title, text, time, an optional picture and where tapping it leads. */
    public static class MsgStackItemEntity {
        /**
         * A String here, while ClassGroupMessageEntity keeps its msgId as a long, so matching the
         * two needs a conversion.
         */
        private String msgId;
        private String title;
        private String content;
        private String time;
        private String imgUrl;
        private String action;
        /** 1 read, 0 unread. */
        private int isRead;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Raw int view of the same field that isRead reads as a boolean.
         */
        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        /**
         * True only when the stored value is exactly 1; 0, and any other number such as 2, counts
         * as unread here.
         */
        public boolean isRead() {
            return isRead == 1;
        }

        /**
         * Stores 1 in this object alone, so isRead turns true afterwards; nothing here passes the
         * change on elsewhere.
         */
        public void setMsgRead() {
            this.isRead = 1;
        }
    }
}
