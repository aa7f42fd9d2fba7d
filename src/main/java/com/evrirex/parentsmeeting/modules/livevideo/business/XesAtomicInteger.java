package com.evrirex.parentsmeeting.modules.livevideo.business;

public class XesAtomicInteger {
}
