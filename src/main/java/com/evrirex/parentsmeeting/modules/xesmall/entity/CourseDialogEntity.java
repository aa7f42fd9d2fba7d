/*
 * Carries the sign-up dialog's title and its options, each option holding a title, a subtitle, a
 * corner label and a link, all as text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 课程详情报名弹窗：标题和可选项 */
public class CourseDialogEntity implements Serializable {
    private String title;
    /**
     * Starts empty so a fresh entity has a list to iterate, but setPopInfos can replace it with
     * null.
     */
    private List<PopInfoEntity> popInfos = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PopInfoEntity> getPopInfos() {
        return popInfos;
    }

    public void setPopInfos(List<PopInfoEntity> popInfos) {
        this.popInfos = popInfos;
    }

    /** 报名弹窗的一项：标题、副标题、角标、跳转链接 */
    public static class PopInfoEntity implements Serializable {
        private String title;
        private String subTitle;
        private String labelText;
        /**
         * Plain string link; nothing here validates or parses it.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getLabelText() {
            return labelText;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
