package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

public class EdgePair {
    public Edge primary;
    public Edge secondary;
}
