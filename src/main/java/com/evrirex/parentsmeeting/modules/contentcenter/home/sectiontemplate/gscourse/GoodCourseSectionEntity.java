/*
 * Item-list section for good courses. It is typed with an ItemListBean of its own ItemMsg and its
 * own HeaderMsg, which adds no fields to the base header.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;

public class GoodCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg>, GoodCourseSectionEntity.ItemMsg, GoodCourseSectionEntity.HeaderMsg> {

    /**
     * Inherits all of the base header and adds no members of its own.
     */
    public static class HeaderMsg extends BaseItemListTemplateEntity.HeaderMsg {
    }

    /**
     * One course card: teacher name, tag and avatar, subject, course name, class time name, and a
     * price split into a prefix and a sale price.
     */
    public static class ItemMsg {
        /**
         * Every field here is a string that reads null until set, and none is checked in this
         * class.
         */
        private String teacherName;
        private String teacherTag;
        private String subject;
        private String courseName;
        private String schoolTimeName;
        /**
         * The price is held as two strings and is never parsed into a number here, so any
         * formatting comes from the data as it arrives.
         */
        private String pricePrefix;
        private String salePrice;
        private String teacherAvatar;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherTag() {
            return teacherTag;
        }

        public void setTeacherTag(String teacherTag) {
            this.teacherTag = teacherTag;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getSchoolTimeName() {
            return schoolTimeName;
        }

        public void setSchoolTimeName(String schoolTimeName) {
            this.schoolTimeName = schoolTimeName;
        }

        public String getPricePrefix() {
            return pricePrefix;
        }

        public void setPricePrefix(String pricePrefix) {
            this.pricePrefix = pricePrefix;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }
    }
}
