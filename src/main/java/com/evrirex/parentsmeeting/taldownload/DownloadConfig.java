package com.evrirex.parentsmeeting.taldownload;

public class DownloadConfig {
}
