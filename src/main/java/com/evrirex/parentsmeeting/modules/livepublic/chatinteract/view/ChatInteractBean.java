/*
 * A mutable row whose constructor stores both strings as given, without checks. showAnim starts
 * true for each new instance, so a caller that does not want the entry animation must set it to
 * false.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

/**
 * 聊天互动排行的一行：答案（展示类型，如 "A"、"1"、"+"）与选择人数。
 * 新加入或变化的行 {@link #showAnim} 为 true，以入场动画显示。
 */
public class ChatInteractBean {
    /** 答案，决定行首的图标 */
    public String commentShowType;
    /** 人数，按位显示为数字图片 */
    public String commentShowTime;
    /** 是否播放入场动画 */
    public boolean showAnim = true;

    public ChatInteractBean(String commentShowType, String commentShowTime) {
        this.commentShowType = commentShowType;
        this.commentShowTime = commentShowTime;
    }
}
