/*
 * Holds one expression category: the expressions of the category both as an ordered list and as a
 * lookup map keyed by string, plus the id, name and SD-card or asset location of the picture on
 * the category's tab. It is a plain holder with no logic beyond its constructors. Those
 * constructors guarantee a non-null list and an empty map. Nothing here copies entries from the
 * list into the map, so whoever fills one must fill the other to keep lookups and order in step.
 */
package com.evrirex.parentsmeeting.widget.expressionView.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One category of expressions: the expressions in order and by id, and the picture of the
 * category's tab at the bottom of the panel.
 */
public class ExpressionAllInfoEntity {
    private int bottomImageId;
    private String bottomImageName;
    private String bottomImageSDCardUrl;
    private String bottomImageAssetUrl;
    private int catogaryId;
    private List<ExpressionInfoEntity> expressionInfoList;
    private Map<String, ExpressionInfoEntity> expressionInfoMap;

    /**
     * Starts with an empty list so callers can add to getExpressionInfoList() without a null
     * check.
     */
    public ExpressionAllInfoEntity() {
        this(new ArrayList<ExpressionInfoEntity>());
    }

    public ExpressionAllInfoEntity(List<ExpressionInfoEntity> expressionInfoList) {
        // A null argument becomes a new empty list. The map always starts empty here, even when
        // the list passed in has entries.
        this.expressionInfoList = expressionInfoList != null ? expressionInfoList : new ArrayList<ExpressionInfoEntity>();
        this.expressionInfoMap = new HashMap<>();
    }

    public int getBottomImageId() {
        return bottomImageId;
    }

    public void setBottomImageId(int bottomImageId) {
        this.bottomImageId = bottomImageId;
    }

    public String getBottomImageName() {
        return bottomImageName;
    }

    public void setBottomImageName(String bottomImageName) {
        this.bottomImageName = bottomImageName;
    }

    public String getBottomImageSDCardUrl() {
        return bottomImageSDCardUrl;
    }

    public void setBottomImageSDCardUrl(String bottomImageSDCardUrl) {
        this.bottomImageSDCardUrl = bottomImageSDCardUrl;
    }

    public String getBottomImageAssetUrl() {
        return bottomImageAssetUrl;
    }

    public void setBottomImageAssetUrl(String bottomImageAssetUrl) {
        this.bottomImageAssetUrl = bottomImageAssetUrl;
    }

    public int getCatogaryId() {
        return catogaryId;
    }

    public void setCatogaryId(int catogaryId) {
        this.catogaryId = catogaryId;
    }

    public List<ExpressionInfoEntity> getExpressionInfoList() {
        return expressionInfoList;
    }

    public void setExpressionInfoList(List<ExpressionInfoEntity> expressionInfoList) {
        // Unlike the constructor, this setter stores null as given, so getExpressionInfoList() can
        // return null afterwards.
        this.expressionInfoList = expressionInfoList;
    }

    public Map<String, ExpressionInfoEntity> getExpressionInfoMap() {
        return expressionInfoMap;
    }

    public void setExpressionInfoMap(Map<String, ExpressionInfoEntity> expressionInfoMap) {
        this.expressionInfoMap = expressionInfoMap;
    }
}
