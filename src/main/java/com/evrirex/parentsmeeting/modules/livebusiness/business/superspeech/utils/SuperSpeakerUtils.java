package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

import android.content.Context;

public class SuperSpeakerUtils {
    public static boolean isServiceExisted(Context context, String name) {
        return false;
    }
}
