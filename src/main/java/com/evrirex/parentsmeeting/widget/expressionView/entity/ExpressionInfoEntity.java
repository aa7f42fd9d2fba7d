package com.evrirex.parentsmeeting.widget.expressionView.entity;

/**
 * One expression (emoji) of the panel: its id, the text inserted for it (such as "[smile]") and
 * where its picture is (a file on the SD card, an asset, or drawable resources).
 */
public class ExpressionInfoEntity {
    private String expressionId;
    private String expressionName;
    private String expressionSDCardUrl;
    private String expressionAssetUrl;
    /** Drawable of the still picture, 0 if the picture comes from a url. */
    private int expressionImageRes;
    /** Drawable of the animated picture, 0 if none. */
    private int expressionGifRes;

    /**
     * @param expressionId   the expression's id
     * @param expressionName the text inserted into the input for it
     */
    public ExpressionInfoEntity(String expressionId, String expressionName) {
        this.expressionId = expressionId;
        this.expressionName = expressionName;
    }

    public String getExpressionId() {
        return expressionId;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public String getExpressionSDCardUrl() {
        return expressionSDCardUrl;
    }

    public void setExpressionSDCardUrl(String expressionSDCardUrl) {
        this.expressionSDCardUrl = expressionSDCardUrl;
    }

    /** Path inside the app's assets. */
    public String getExpressionAssetUrl() {
        return expressionAssetUrl;
    }

    public void setExpressionAssetUrl(String expressionAssetUrl) {
        this.expressionAssetUrl = expressionAssetUrl;
    }

    public int getExpressionImageRes() {
        return expressionImageRes;
    }

    public void setExpressionImageRes(int expressionImageRes) {
        this.expressionImageRes = expressionImageRes;
    }

    public int getExpressionGifRes() {
        return expressionGifRes;
    }

    public void setExpressionGifRes(int expressionGifRes) {
        this.expressionGifRes = expressionGifRes;
    }

    /**
     * The picture to load: the SD card file if set, else the asset, else null (use the drawable).
     */
    public String getImageUri() {
        if (expressionSDCardUrl != null && !expressionSDCardUrl.isEmpty()) {
            return expressionSDCardUrl.startsWith("/") ? "file://" + expressionSDCardUrl : expressionSDCardUrl;
        }
        if (expressionAssetUrl != null && !expressionAssetUrl.isEmpty()) {
            return "file:///android_asset/" + expressionAssetUrl;
        }
        return null;
    }
}
