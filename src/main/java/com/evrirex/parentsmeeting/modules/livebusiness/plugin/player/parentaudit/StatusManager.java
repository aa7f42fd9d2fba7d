/*
 * Holds the latest student camera or RTC status code together with a display message that
 * setStatus chooses from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

public class StatusManager {
    String Status;
    String statusMessage;

    public String getStatus()  {
        return Status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Both fields are set together, so getStatusMessage matches the last status passed in; a null
     * status throws NullPointerException because a switch on a String dereferences its argument.
     */
    public void setStatus(String status) {
        Status = status;
        switch (status) {
            case "camerataken":
                statusMessage = "摄像头被占用";
                break;
            case "unsupported":
                statusMessage = "设备暂不支持";
                break;
            case "background":
                statusMessage = "后台中";
                break;
            case "forbidden":
                statusMessage = "摄像头已禁用";
                break;
            case "disconnect":
                statusMessage = "未连接摄像头";
                break;
            case "cameraclosed":
                statusMessage = "摄像头已关闭";
                break;
            case "rtchudong":
                statusMessage = "互动中";
                break;
            case "rtcfudao":
                statusMessage = "辅导中";
                break;
            case "rtcgettoken":
                statusMessage = "分组中";
                break;
            // Any code not listed, including rtcready and rtcpushstream, gets the generic
            // unknown-error message.
            default:
                statusMessage = "未知异常";
        }
    }
}
