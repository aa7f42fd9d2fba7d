package com.evrirex.parentsmeeting.modules.contentcenter.utils;

// @gen
public class PriceUtil {
}
