/*
 * Holds the state of one gift panel: the list of gifts, the remaining gift count, the gold total,
 * an interaction id, and two flags recording whether the gift fetch succeeded and whether the
 * server allowed the panel to open. GiftsParser.parseSendGiftInfo writes totalGold and remainGift
 * into an existing instance after a send.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity;

import java.util.List;

public class GiftsEntity {
	private List<GiftsDetailEntity> listGifts;
	//初始礼物个数
	private int remainGift = 1;
	/**
	 * Filled from the response key "stuGold" by GiftsParser.parseSendGiftInfo; it stays 0 until
	 * then.
	 */
	private int totalGold;
	private String interactId;
	//标志接口在从后台获取礼物数据时是否成功
	private boolean isNetSuccess;
	//判断打开礼物界面时服务器是否返回可以送礼物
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

	/**
	 * The parser overwrites the starting value of 1 with the server's "remainGift", which becomes
	 * 0 if that key is absent.
	 */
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
