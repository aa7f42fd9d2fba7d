package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Teacher name and type texts of order and refund cards.
 */
public class SubjectUtil {
    public static final int TEACHER_TYPE_MAIN = 1;
    public static final int TEACHER_TYPE_COUNSELOR = 2;
    public static final int TEACHER_TYPE_FOREIGN = 3;

    /**
     * Shortens a name so two teacher sections fit on one line: with isTwo, names longer than 4
     * characters become their first 4 plus "…"; alone, the limit is 8.
     */
    public static String subName(String name, boolean isTwo) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int max = isTwo ? 4 : 8;
        return name.length() > max ? name.substring(0, max) + "…" : name;
    }

    /** "主讲", "辅导" or "外教" for a teacher type; "老师" for anything else. */
    public static String getTeaType(Context context, int teaType) {
        switch (teaType) {
            case TEACHER_TYPE_MAIN:
                return "主讲";
            case TEACHER_TYPE_COUNSELOR:
                return "辅导";
            case TEACHER_TYPE_FOREIGN:
                return "外教";
            default:
                return "老师";
        }
    }
}
