/*
 * An advert as the server sends it: its text, image and link fields plus click and show logging
 * ids. It has no setters, so every field comes only from deserialization, and a missing key leaves
 * the field null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class AdvertEntity implements Serializable {
    private AdvertContent content;
    /**
     * Logging data under the snake_case key. logMsg below has the same type under the camelCase
     * key, and the two are kept apart. Only the key the answer actually uses is filled; the other
     * stays null.
     */
    private LogMsg log_msg;
    private String title;
    private String subtitle;
    private String actionText;
    private String advUrl;
    private LogMsg logMsg;
    private String jumpUrl;

    public AdvertContent getContent() {
        return content;
    }

    public LogMsg getLog_msg() {
        return log_msg;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActionText() {
        return actionText;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public LogMsg getLogMsg() {
        return logMsg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Scheme and image URL kept under a content object, alongside the flat advUrl and jumpUrl
     * fields of the outer class.
     */
    public static class AdvertContent implements Serializable {
        private String scheme;
        private String img_url;

        public String getScheme() {
            return scheme;
        }

        public String getImg_url() {
            return img_url;
        }

    }

    public static class LogMsg implements Serializable {
        /**
         * Typed as Object so that any JSON shape is accepted. Callers must check the runtime type
         * before they use it.
         */
        private Object clickBusinessInfo;
        private String clickId;
        private Object showBusinessInfo;
        private String showId;

        public Object getClickBusinessInfo() {
            return clickBusinessInfo;
        }

        public String getClickId() {
            return clickId;
        }

        public Object getShowBusinessInfo() {
            return showBusinessInfo;
        }

        public String getShowId() {
            return showId;
        }

    }

}
