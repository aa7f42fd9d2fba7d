/*
 * Serializable grade record holding a name, an id, default area and class values, an alias, a
 * similar id, a selection flag and a nested list of child grades. XesGradeUtils parses it from
 * stored JSON with JsonUtil and builds a fixed default instance when nothing parses. The no-arg
 * constructor and setters serve JSON mapping and that default builder, while the two-arg
 * constructor sets only name and id.
 */
package com.evrirex.common.business.grade;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XesGradeEntity implements Serializable{
    private String name;
    private String gradeId;
    /**
     * Both area defaults start as empty strings rather than null, so their getters return "" until
     * a setter replaces them.
     */
    private String defaultArea = "";
    private String defaultAreaName = "";
    private String defaultClassId;
    private String alias;
    private String similarId;
    /**
     * The field is public and is also reached through isSelected and setSelected, so direct access
     * and the accessors share one flag.
     */
    public boolean isSelected;
    /**
     * Starts as an empty list, so getChildGradeList returns a list rather than null unless
     * setChildGradeList is given null.
     */
    private List<XesGradeEntity> childGradeList = new ArrayList<>();
    private String shouldJump;

    public String getName() {
        return name;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSimilarId() {
        return similarId;
    }

    public void setSimilarId(String similarId) {
        this.similarId = similarId;
    }

    public String getDefaultClassId() {
        // An unset class id reads as "", so callers can compare or concatenate the result without
        // a null check.
        if(defaultClassId == null){
            return "";
        }
        return defaultClassId;
    }

    public void setDefaultClassId(String defaultClassId) {
        this.defaultClassId = defaultClassId;
    }

    public String getDefaultArea() {
        return defaultArea;
    }

    public void setDefaultArea(String defaultArea) {
        this.defaultArea = defaultArea;
    }

    public String getDefaultAreaName() {
        return defaultAreaName;
    }

    public void setDefaultAreaName(String defaultAreaName) {
        this.defaultAreaName = defaultAreaName;
    }

    public XesGradeEntity(String name, String gradeId) {
        this.name = name;
        this.gradeId = gradeId;
    }

    public XesGradeEntity() {
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<XesGradeEntity> getChildGradeList() {
        return childGradeList;
    }

    public void setChildGradeList(List<XesGradeEntity> childGradeList) {
        this.childGradeList = childGradeList;
    }

    public String getShouldJump() {
        return shouldJump;
    }

    public void setShouldJump(String shouldJump) {
        this.shouldJump = shouldJump;
    }

    /**
     * Only the exact string "1" counts as true, so null, "" or "true" all give false, and
     * TextUtils.equals copes with a null shouldJump.
     */
    public boolean isShouldJump() {
        return TextUtils.equals("1",shouldJump);
    }
}
