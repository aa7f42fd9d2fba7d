package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

public class FloatingWindowBackgroundPlay {
}
