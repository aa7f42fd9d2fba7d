/*
 * Marks one letter section of the city list. For example, indexStr "A" with startIndex 0 and
 * endIndex 4 covers five entries, because both ends are included. It is a plain holder with no
 * checks.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 城市列表的字母索引：首字母及其在列表中的起止位置（含）
 */
public class AreaIndexEntity {

    private String indexStr;
    private int startIndex;
    private int endIndex;

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
