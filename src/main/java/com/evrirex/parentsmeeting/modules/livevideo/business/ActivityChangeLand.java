package com.evrirex.parentsmeeting.modules.livevideo.business;

/** A page that can turn between portrait and landscape on the businesses' request. */
public interface ActivityChangeLand {

    void setRequestedOrientation(int requestedOrientation);

    /** Turns the page to the other orientation. */
    void changeLOrP();

    /** Whether the page follows the sensor's orientation. */
    void setAutoOrientation(boolean autoOrientation);
}
