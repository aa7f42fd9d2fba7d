package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config;

public class MajorTeacherLog {
    public static void log(String string) {
    }
}
