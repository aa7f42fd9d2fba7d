package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity;

public class LPWeChatEntity {
}
