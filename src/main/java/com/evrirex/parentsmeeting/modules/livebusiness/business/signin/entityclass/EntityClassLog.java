package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.content.Context;

public class EntityClassLog {
    public static void afterClass(Context context) {
    }

    public static void beforeClass(Context context) {
    }

    public static void clickInvite(Context context) {
    }

    public static void clickMyClass(String context) {
    }

    public static void clickScoreboard(Context context) {
    }

    public static void seated(Context context) {
    }

    public static void switchToMyClass(Context context) {
    }
}
