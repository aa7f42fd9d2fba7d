package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LiveStateManager {
    public static final String INSTANCE = null;
}
