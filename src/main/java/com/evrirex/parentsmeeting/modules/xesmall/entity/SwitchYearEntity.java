/*
 * A plain serializable holder for one year choice in a filter list: a display label, the value
 * sent with requests, and a selected flag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 订单列表的年份筛选项（title 显示文字，value 传给接口） */
public class SwitchYearEntity implements Serializable {
    private String title;
    private String value;
    /**
     * Defaults to false, and nothing here keeps only one choice selected, so the owner of the list
     * must clear the others itself.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
