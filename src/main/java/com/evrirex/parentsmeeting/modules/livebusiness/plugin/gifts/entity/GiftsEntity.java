/*
 * Holds the state of one gift panel: the gift list, the student's gold total, the remaining gift
 * count, the optional interaction id, and flags for request success and the switch. GiftsParser
 * fills the gold and remaining count from a send-gift response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

import java.util.List;

public class GiftsEntity {

    /**
     * Gift entries shown in the panel; null until set.
     */
    private List<GiftsDetailEntity> listGifts;

    /**
     * Gold balance, written from the response's stuGold field by GiftsParser.parseSendGiftInfo.
     */
    private int totalGold;

    //剩余礼物
    private int remainGift = 1;

    //互动题ID 可能为空
    private String interactId;

    //网络请求是否成功
    private boolean isNetSuccess;

    //开关是否开启
    private boolean giftOpen;

    public List<GiftsDetailEntity> getListGifts() {
        return listGifts;
    }

    public void setListGifts(List<GiftsDetailEntity> listGifts) {
        this.listGifts = listGifts;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public int getRemainGift() {
        return remainGift;
    }

    public void setRemainGift(int remainGift) {
        this.remainGift = remainGift;
    }


    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public boolean isNetSuccess() {
        return isNetSuccess;
    }

    public void setNetSuccess(boolean netSuccess) {
        isNetSuccess = netSuccess;
    }

    public boolean isGiftOpen() {
        return giftOpen;
    }

    public void setGiftOpen(boolean giftOpen) {
        this.giftOpen = giftOpen;
    }
}
