package com.evrirex.parentsmeeting.taldownload.utils;

public class CommonUtil {
}
