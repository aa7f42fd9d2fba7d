/*
 * Times a span from startRecord to endRecord in milliseconds, using one static start time shared
 * by all callers; endRecord logs the result at error level and returns it as text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import android.util.Log;

/**
 * 打印一段系统内部流程耗时
 * */
public class LaunchTimer {
    private static long sTime;
    public static String startRecord(){
        sTime = System.currentTimeMillis();
        return sTime+"";
    }

    public static String endRecord(){
        return endRecord("");
    }


    public static String endRecord(String msg){
        // Before any startRecord, sTime is 0, so the result is the whole current epoch time.
        long defTime = System.currentTimeMillis() - sTime;
        Log.e("LaunchTimer",msg+" :cost "+defTime);
        return defTime+"";
    }
}
