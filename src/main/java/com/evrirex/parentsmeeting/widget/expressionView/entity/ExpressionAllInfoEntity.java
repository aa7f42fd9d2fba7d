package com.evrirex.parentsmeeting.widget.expressionView.entity;

import java.util.List;

public class ExpressionAllInfoEntity {
    private int bottomImageId;
    private String bottomImageName;
    private List<ExpressionInfoEntity> expressionInfoList;
    private Map<String,ExpressionInfoEntity> expressionInfoMap;

    public void setBottomImageId(int bottomImageId) {
        this.bottomImageId = bottomImageId;
    }

    public void setBottomImageName(String bottomImageName) {
        this.bottomImageName = bottomImageName;
    }

    public void setExpressionInfoList(List<ExpressionInfoEntity> expressionInfoList) {
        this.expressionInfoList = expressionInfoList;
    }

    public void setExpressionInfoMap(Map<String,ExpressionInfoEntity> expressionInfoMap) {
        this.expressionInfoMap = expressionInfoMap;
    }
}
