package com.evrirex.parentsmeeting.modules.livevideo.utils;

public class BuryUtil {
}
