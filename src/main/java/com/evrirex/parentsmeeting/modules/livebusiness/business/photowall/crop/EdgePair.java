package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

/**
 * The two edges a corner drag moves: the primary one follows the finger, the secondary one is
 * placed to keep the aspect ratio.
 */
public class EdgePair {
    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
