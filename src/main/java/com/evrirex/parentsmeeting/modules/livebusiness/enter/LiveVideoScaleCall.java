package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/** The callback of {@link LiveVideoScale} under its own name. */
public interface LiveVideoScaleCall extends LiveVideoScale.LiveVideoScaleCall {
}
