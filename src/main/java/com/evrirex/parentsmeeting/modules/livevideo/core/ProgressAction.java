package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface ProgressAction {
}
