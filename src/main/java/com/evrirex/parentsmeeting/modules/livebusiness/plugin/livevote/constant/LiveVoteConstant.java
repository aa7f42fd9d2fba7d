/*
 * Two static flags shared across the process, both false until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.constant;

/**
 * LiveVoteConstant
 */
public class LiveVoteConstant {
    public static boolean mDisableCurStu;
    public static boolean mDisableChat;
}
