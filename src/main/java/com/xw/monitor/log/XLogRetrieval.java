/*
 * Logging facade with debug, error, warn, info and verbose entry points, each with and without a
 * module. All forward to innerLogImp with their level, and since that method has an empty body,
 * every call currently discards its arguments and outputs nothing.
 */
package com.xw.monitor.log;

/**
 * @desc: 日志打印的接口入口
 */
public class XLogRetrieval {
    // 当前不输出任何日志
    private static void innerLogImp(XLogLevel logLevel, String module, String tag, String msg) {
    }

    /**
     * The two-argument forms pass an empty module, so they match the three-argument call with
     * module "".
     */
    public static void d(String tag, String msg) {
        innerLogImp(XLogLevel.DEBUG, "", tag, msg);
    }

    public static void d(String module, String tag, String msg) {
        innerLogImp(XLogLevel.DEBUG, module, tag, msg);
    }

    public static void e(String tag, String msg) {
        innerLogImp(XLogLevel.ERROR, "", tag, msg);
    }

    public static void e(String module, String tag, String msg) {
        innerLogImp(XLogLevel.ERROR, module, tag, msg);
    }

    public static void w(String tag, String msg) {
        innerLogImp(XLogLevel.WARN, "", tag, msg);
    }

    public static void w(String module, String tag, String msg) {
        innerLogImp(XLogLevel.WARN, module, tag, msg);
    }

    public static void i(String tag, String msg) {
        innerLogImp(XLogLevel.INFO, "", tag, msg);
    }

    public static void i(String module, String tag, String msg) {
        innerLogImp(XLogLevel.INFO, module, tag, msg);
    }

    public static void v(String tag, String msg) {
        innerLogImp(XLogLevel.VERBOSE, "", tag, msg);
    }

    public static void v(String module, String tag, String msg) {
        innerLogImp(XLogLevel.VERBOSE, module, tag, msg);
    }

}
