/*
 * Exposes one fixed script file name, held in a private constant, through a static getter.
 */
package com.evrirex.parentsmeeting.modules.livepublic.question.web;

/**
 * 课件页注入脚本的约定：请求地址含 {@link #indexStr()} 的脚本由本地缓存提供。
 */
public class WebInstertJs {
    private static final String INDEX_STR = "xes_livepublic_inject.js";

    /** 注入脚本的文件名 */
    public static String indexStr() {
        return INDEX_STR;
    }
}
