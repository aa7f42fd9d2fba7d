package com.evrirex.parentsmeeting.modules.livebusiness.framework;

/** Life cycle states of a page view. */
public enum LifeStatus {
    init, create, start, resume, pause, stop, destroy
}
