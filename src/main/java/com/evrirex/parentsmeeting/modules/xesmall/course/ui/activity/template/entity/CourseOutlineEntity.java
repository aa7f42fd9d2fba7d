/*
 * Describes course outline data: the chapters shown on the detail page and the full chapter list,
 * both made of OutlineChapterEntity rows, plus public tracking parameters. Each row can hold
 * SubCatalogueItem groups, each of which holds SubCatalogueItemHour entries. The lists start empty
 * rather than null, but every setter accepts null. All nested classes implement Serializable, so
 * the whole tree can be put into an intent extra, as CourseDetailOutlineActivity does with a
 * chapter list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 课程大纲：详情页显示的部分章节和全部章节 */
public class CourseOutlineEntity implements Serializable {
    /**
     * Starts empty; setChapterList can still replace it with null.
     */
    private List<OutlineChapterEntity> chapterList = new ArrayList<>();
    /**
     * Starts empty, like chapterList, and is kept separately from it.
     */
    private List<OutlineChapterEntity> totalChapterList = new ArrayList<>();
    /**
     * Unlike the lists, this map starts as null.
     */
    private Map<String, Object> outPublicParams;

    public List<OutlineChapterEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<OutlineChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }

    public List<OutlineChapterEntity> getTotalChapterList() {
        return totalChapterList;
    }

    public void setTotalChapterList(List<OutlineChapterEntity> totalChapterList) {
        this.totalChapterList = totalChapterList;
    }

    public Map<String, Object> getOutPublicParams() {
        return outPublicParams;
    }

    public void setOutPublicParams(Map<String, Object> outPublicParams) {
        this.outPublicParams = outPublicParams;
    }

    /** 大纲的一行：itemType 1 章节、2 标题头、3 "查看全部"；type 2 为直播章节 */
    public static class OutlineChapterEntity implements Serializable {
        /**
         * Both ints default to 0 when absent, which is none of the values listed in the class
         * comment, so readers need a default branch.
         */
        private int itemType;
        private int type;
        private String name;
        private String serialNo;
        private String timeName;
        private String clickBuryId;
        /**
         * May be null when a row has no status to show.
         */
        private ChapterStatusDesc statusDesc;
        /**
         * Starts empty, so rows without sub-catalogues can be looped over without a null check
         * unless a setter stores null.
         */
        private List<SubCatalogueItem> subCatalogList = new ArrayList<>();
        /**
         * Defaults to false and is serialised with the row, so a copy passed through an intent
         * keeps its current value.
         */
        private boolean expanded;

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getTimeName() {
            return timeName;
        }

        public void setTimeName(String timeName) {
            this.timeName = timeName;
        }

        public String getClickBuryId() {
            return clickBuryId;
        }

        public void setClickBuryId(String clickBuryId) {
            this.clickBuryId = clickBuryId;
        }

        public ChapterStatusDesc getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(ChapterStatusDesc statusDesc) {
            this.statusDesc = statusDesc;
        }

        public List<SubCatalogueItem> getSubCatalogList() {
            return subCatalogList;
        }

        public void setSubCatalogList(List<SubCatalogueItem> subCatalogList) {
            this.subCatalogList = subCatalogList;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /** 章节状态文案及颜色（#RRGGBB） */
    public static class ChapterStatusDesc implements Serializable {
        private String name;
        /**
         * Kept as text. Nothing here checks the format, so a malformed value has to be handled
         * wherever it is turned into a colour.
         */
        private String textColor;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }

    /** 章节下的子目录 */
    public static class SubCatalogueItem implements Serializable {
        private String name;
        /**
         * Starts empty; setList may replace it with null.
         */
        private List<SubCatalogueItemHour> list = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SubCatalogueItemHour> getList() {
            return list;
        }

        public void setList(List<SubCatalogueItemHour> list) {
            this.list = list;
        }
    }

    /** 子目录下的一个课时：名称、时间、是否核心课时（1） */
    public static class SubCatalogueItemHour implements Serializable {
        private String name;
        private String time;
        /**
         * Stored as an int rather than a boolean; a missing value reads as 0, which is not the
         * core value.
         */
        private int isCore;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIsCore() {
            return isCore;
        }

        public void setIsCore(int isCore) {
            this.isCore = isCore;
        }
    }
}
