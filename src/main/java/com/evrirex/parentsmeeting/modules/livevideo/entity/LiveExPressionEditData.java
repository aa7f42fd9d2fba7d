/*
 * Turns the emoji list from EmojiHelper into a single expression category that the expression view
 * reads through the ExPressionEditDataInter getters. The constructor first copies the static
 * arrays and creates the empty category containers, then fills them. Each emoji becomes an
 * ExpressionInfoEntity named and texted from its bean, with an image URL taken from the SD card
 * when a preload directory exists, or else from assets. The finished category sits in a list and
 * in a map keyed by the first bottom resource id. The two setters can swap either container
 * afterwards.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionInfoEntity;
import com.evrirex.parentsmeeting.widget.expressionView.manager.ExPressionEditDataInter;
import com.evrirex.parentsmeeting.widget.expressionView.util.Expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化表情数据
 */
public class LiveExPressionEditData implements ExPressionEditDataInter {
    private int[] expressionJpgImages;
    private int[] expressionGifImages;
    private String[] expressionGifIds;
    private String[] expressionGifNames;

    /**
     * Of the three bottom arrays, only element 0 of the ids and names is read in this class.
     */
    private int[] bottomImageResources;
    private int[] bottomResourceIds;
    private String[] bottomImageNames;
    /**
     * This initial list is replaced by EmojiHelper's list in initNativeExpression.
     */
    private List<EmojiBean> emojiList = new ArrayList<>();

    private List<ExpressionAllInfoEntity> mExpressionAllInfoLists;
    private Map<Integer, ExpressionAllInfoEntity> mExPressionAllMaps;

    private List<ExpressionInfoEntity> mExpressionList;
    /**
     * Keyed by emoji name, so a duplicate name overwrites the earlier map entry while the list
     * keeps both.
     */
    private Map<String, ExpressionInfoEntity> mExPressionMap;

    public LiveExPressionEditData() {
        // Must come first, because the fill step reads emojiList and the bottom arrays and adds to
        // the category containers created here.
        initNativeExpression();
        initFillExpressionList();
    }

    private void initNativeExpression() {
        emojiList = EmojiHelper.getEmojiList();
        expressionJpgImages = Expressions.exPressionJpgImages;
        expressionGifImages = Expressions.exPressionGifImages;
        expressionGifIds = Expressions.exPressionIds;
        expressionGifNames = Expressions.exPressionNames;

        bottomImageResources = Expressions.bottomImageResource;
        bottomResourceIds = Expressions.imageResourceId;
        bottomImageNames = Expressions.imageResourceName;
        mExpressionAllInfoLists = new ArrayList<>();
        mExPressionAllMaps = new HashMap<>();
    }

    private void initFillExpressionList() {
        mExpressionList = new ArrayList<>();
        mExPressionMap = new HashMap<>();

        for (int i = 0; i < emojiList.size(); i++) {
            EmojiBean emojiBean = emojiList.get(i);
            ExpressionInfoEntity expressionInfoEntity = new ExpressionInfoEntity(emojiBean.name, emojiBean.text);
            // The preload directory is checked again for each emoji, so each entry gets exactly
            // one of the SD card URL or the asset URL.
            if (EmojiHelper.getPreloadFileDir() != null) {
                expressionInfoEntity.setExpressionSDCardUrl(EmojiHelper.getImageUrlFromSDCard(emojiBean.name));
            } else {
                expressionInfoEntity.setExpressionAssetUrl(EmojiHelper.getImageUrlFromAsset(emojiBean.name));
            }
            mExpressionList.add(expressionInfoEntity);
            mExPressionMap.put(emojiBean.name, expressionInfoEntity);
        }

        ExpressionAllInfoEntity allInfoEntity = new ExpressionAllInfoEntity(mExpressionList);
        // Requires non-empty bottomResourceIds and bottomImageNames, or this throws
        // ArrayIndexOutOfBoundsException.
        allInfoEntity.setBottomImageId(bottomResourceIds[0]);
        allInfoEntity.setBottomImageName(bottomImageNames[0]);
        // Guards get(0): with no emojis the category keeps its id and name but gets no bottom
        // image URL.
        if (XesEmptyUtils.isNotEmpty(emojiList)) {
            if (EmojiHelper.getPreloadFileDir() != null) {
                allInfoEntity.setBottomImageSDCardUrl(EmojiHelper.getImageUrlFromSDCard(emojiList.get(0).name));
            } else {
                allInfoEntity.setBottomImageAssetUrl(EmojiHelper.getImageUrlFromAsset(emojiList.get(0).name));
            }
        }
        allInfoEntity.setCatogaryId(Expressions.exPressionCatogary);
        allInfoEntity.setExpressionInfoList(mExpressionList);
        allInfoEntity.setExpressionInfoMap(mExPressionMap);
        mExpressionAllInfoLists.add(allInfoEntity);
        mExPressionAllMaps.put(bottomResourceIds[0], allInfoEntity);
    }

    /**
     * Replaces the reference wholesale; later getter calls return the new list, not the built one.
     */
    public void setmExpressionAllInfoLists(List<ExpressionAllInfoEntity> mExpressionAllInfoLists) {
        this.mExpressionAllInfoLists = mExpressionAllInfoLists;
    }

    public void setmExPressionAllMaps(Map<Integer, ExpressionAllInfoEntity> mExPressionAllMaps) {
        this.mExPressionAllMaps = mExPressionAllMaps;
    }

    @Override
    public List<ExpressionAllInfoEntity> getExpressionAllList() {
        // Returns the field itself, so changes the caller makes are seen here too.
        return mExpressionAllInfoLists;
    }

    @Override
    public Map<Integer, ExpressionAllInfoEntity> getExpressionAllMap() {
        return mExPressionAllMaps;
    }

}
