package com.evrirex.parentsmeeting.modules.livevideo.widget;

public interface OnPointClick {
}
