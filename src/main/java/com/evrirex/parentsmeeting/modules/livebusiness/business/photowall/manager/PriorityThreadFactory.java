package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

public class PriorityThreadFactory {
    public String string;
    public int value;

    public PriorityThreadFactory() {
    }

    public PriorityThreadFactory(String string, int value) {
        this.string = string;
        this.value = value;
    }
}
