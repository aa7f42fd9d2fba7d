package com.evrirex.parentsmeeting.modules.downLoad.config;

public class DownloadConfig {
}
