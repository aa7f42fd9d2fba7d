package com.evrirex.parentsmeeting.modules.livevideo.business;

/** The number of people online in the room, shared by the room and its message pager (which shows it as text). */
public class XesAtomicInteger extends java.util.concurrent.atomic.AtomicInteger {
}
