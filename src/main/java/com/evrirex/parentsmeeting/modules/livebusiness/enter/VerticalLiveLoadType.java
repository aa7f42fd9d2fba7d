package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/** What the loading layer of the vertical live room shows. */
public enum VerticalLiveLoadType {
    LOADING, ERROR, NETWORK_ERROR, TEACHER_NOT_PRESENT, SUCCESS
}
