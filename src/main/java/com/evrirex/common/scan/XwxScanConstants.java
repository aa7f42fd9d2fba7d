package com.evrirex.common.scan;

/**
 * Shared codes and keys for the scan flow: request and result codes, the jump-type value that
 * enables in-app routing, the result extra key and the default rejection message.
 */
public class XwxScanConstants {
    // 扫码请求发起的唯一标识
    public final static int XWX_SCAN_REQUEST_CODE = 0x10;
    // 扫码结果成功
    public final static int XWX_SCAN_RESULT_CODE_SUCCESS = 2001;
    // 扫码结果取消
    public final static int XWX_SCAN_RESULT_CODE_CANCEL = 2002;
    // 由APP跳转H5，动态传参值
    public final static String JUMP_BY_APP = "1";
    // 扫码结果
    public final static String SCAN_RESULT_CONTENT = "scan_result_content";
    // 不在白名单提示
    public final static String NOT_IN_WHITE_LIST_TOAST = "该二维码无效，请扫描示例应用二维码";
}
