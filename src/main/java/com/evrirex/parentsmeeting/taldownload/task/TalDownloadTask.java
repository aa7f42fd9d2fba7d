package com.evrirex.parentsmeeting.taldownload.task;

public class TalDownloadTask {
}
