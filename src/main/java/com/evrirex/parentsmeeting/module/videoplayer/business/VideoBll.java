package com.evrirex.parentsmeeting.module.videoplayer.business;

public class VideoBll {
}
