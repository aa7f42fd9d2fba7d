package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

// @gen
public class OratorVersionUtils {
}
