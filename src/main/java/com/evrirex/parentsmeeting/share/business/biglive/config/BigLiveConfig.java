package com.evrirex.parentsmeeting.share.business.biglive.config;

public class BigLiveConfig {
}
