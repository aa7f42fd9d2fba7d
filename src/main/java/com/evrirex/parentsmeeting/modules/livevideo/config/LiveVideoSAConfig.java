package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveVideoSAConfig {
}
