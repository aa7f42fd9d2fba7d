package com.evrirex.parentsmeeting.modules.livepublic.utils;

public class DrawUtil {
}
