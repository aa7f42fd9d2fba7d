package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface ActivityChangeLand {
}
