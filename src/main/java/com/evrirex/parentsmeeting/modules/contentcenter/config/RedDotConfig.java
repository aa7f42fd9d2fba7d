package com.evrirex.parentsmeeting.modules.contentcenter.config;

// @gen
public class RedDotConfig {
}
