package com.evrirex.parentsmeeting.share.business.biglive.entity;

public class NoticePreLoadLiveVideoEntity {

}
