/*
 * Holds one course card as read from JSON: an optional header and a list of items, each pairing
 * display data with jump data. The reporting maps come from the inherited TemplateEntity and, for
 * items, from BuryParameterBean. The data parser fills those maps in after deserialization. The
 * controller reads the header, the items and the template id to choose how the card is laid out.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 课程卡
 */
public class CourseCardEntity extends TemplateEntity {

    /**
     * Null when the card has no header; the controller then hides the header view and skips the
     * header exposure.
     */
    private SubjectHeaderMsg headerMsg;
    /**
     * A null or empty list hides the list view; for template 205 the list's size also decides
     * between a grid and a horizontal layout.
     */
    private List<ItemListBean> itemList;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(SubjectHeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * One entry in the card's list; during parsing, its inherited parameter maps receive the
     * card's public parameters.
     */
    public static class ItemListBean extends BuryParameterBean {

        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(ItemMsgBean itemMsg) {
            this.itemMsg = itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(JumpMsgBean jumpMsg) {
            this.jumpMsg = jumpMsg;
        }
    }

    /**
     * Display fields for one item: the colours and images are plain strings, and the text fields
     * are TextBean objects.
     */
    public static class ItemMsgBean {

        private String bgColor;
        private String bgImage;
        private String image;
        private TextBean price;
        private TextBean title;
        private TeacherBean teacher;
        private TextBean description;
        private TextBean leftMark;
        private TextBean name;
        private TextBean originalPrice;
        /**
         * Stays false when the JSON leaves it out, since a primitive boolean has no null state.
         */
        private boolean isIncludeVideo;

        public TextBean getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(TextBean originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public TextBean getPrice() {
            return price;
        }

        public void setPrice(TextBean price) {
            this.price = price;
        }

        public TextBean getTitle() {
            return title;
        }

        public void setTitle(TextBean title) {
            this.title = title;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public void setTeacher(TeacherBean teacher) {
            this.teacher = teacher;
        }

        public TextBean getDescription() {
            return description;
        }

        public void setDescription(TextBean description) {
            this.description = description;
        }

        public TextBean getLeftMark() {
            return leftMark;
        }

        public void setLeftMark(TextBean leftMark) {
            this.leftMark = leftMark;
        }

        public TextBean getName() {
            return name;
        }

        public void setName(TextBean name) {
            this.name = name;
        }

        public boolean isIncludeVideo() {
            return isIncludeVideo;
        }

        public void setIncludeVideo(boolean includeVideo) {
            isIncludeVideo = includeVideo;
        }
    }

    /**
     * A teacher shown on an item, holding an avatar image, a text and a text colour.
     */
    public static class TeacherBean {

        private String headImg;
        private String text;
        private String textColor;

        /**
         * The name lives in the field text, so getName and setName read and write text.
         */
        public String getName() {
            return text;
        }

        public void setName(String name) {
            this.text = name;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }


}
