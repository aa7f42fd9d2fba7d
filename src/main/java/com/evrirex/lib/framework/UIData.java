package com.evrirex.lib.framework;

/**
 * Static description of a page's frame: its title and layout. Pages that build their own UI
 * return null from initUIData().
 */
public class UIData {
    public String title;
    public int layoutId;
    public boolean showTitleBar = true;

    public UIData() {
    }

    public UIData(String title, int layoutId) {
        this.title = title;
        this.layoutId = layoutId;
    }
}
