/*
 * Section entity that pairs a teacher with a course offer. Each item's message carries teacher
 * fields (name, description, comment, avatar, tag) and course fields (subject, title, prices,
 * action text). It fills BaseItemListTemplateEntity's type parameters with the base ItemListBean
 * directly and with HeaderMsg, which resolves to the base class's nested header type, so only the
 * message type is specific to this section.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import java.util.List;

public class TeacherAndCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>, TeacherAndCourseSectionEntity.ItemMsg, HeaderMsg> {

    /**
     * A plain class with no base type; unlike TeacherSectionEntity.ItemMsg, it does not extend
     * ContentItemMsg, so each field it needs is declared here.
     */
    public static class ItemMsg {
        private String toast;
        private String teacherName;
        private String teacherDesc;
        private String teacherComment;
        private String actionText;
        private String subject;
        private String title;
        /**
         * The original price, price prefix and sale price are held as text, not numbers; nothing
         * here parses, compares or formats them.
         */
        private String oriPrice;
        private String pricePrefix;
        private String salePrice;
        private String teacherAvatar;
        private String teacherTag;
        /**
         * Numeric, unlike the text fields above, and 0 until it is set.
         */
        private int businessType;

        public String getToast() {
            return toast;
        }

        public void setToast(String toast) {
            this.toast = toast;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherDesc() {
            return teacherDesc;
        }

        public void setTeacherDesc(String teacherDesc) {
            this.teacherDesc = teacherDesc;
        }

        public String getTeacherComment() {
            return teacherComment;
        }

        public void setTeacherComment(String teacherComment) {
            this.teacherComment = teacherComment;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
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

        public String getTeacherTag() {
            return teacherTag;
        }

        public void setTeacherTag(String teacherTag) {
            this.teacherTag = teacherTag;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }
    }
}
