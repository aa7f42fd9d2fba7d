package com.evrirex.parentsmeeting.modules.livepublic.widget;

public class LightLiveMediaControllerBottom {
}
