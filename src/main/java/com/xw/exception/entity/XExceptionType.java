package com.xw.exception.entity;

/**
 * @desc: 异常类型
 */
public class XExceptionType {
    /**
     * Router Url 解析失败
     */
    public static final String ROUTER_PARSE_ERR = "router.url_parse_err";
    /**
     * Router Url 打开失败
     */
    public static final String ROUTER_OPEN_ERR = "router.url_open_err";
    /**
     * 网络请求数据解析出错
     */
    public static final String NETWORK_ERR = "network.response_parse_err";
    /**
     * WebBrowser Scheme 解析失败
     */
    public static final String WEB_PARSE_ERR = "web_browser.url_parse_err";
    /**
     * WebBrowser Scheme 打开失败
     */
    public static final String WEB_OPEN_ERR = "web_browser.url_open_err";
    /**
     * 捕获的异常
     */
    public static final String DEFAULT_ERR = "catch_exception";
    /**
     * 保护的异常
     */
    public static final String PROTECTION_ERR = "protection.crash_happen";
}
