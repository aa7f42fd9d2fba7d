/*
 * Holds a title's name, style and type. ClassPkTreasureChestPager sends the first title's type and
 * style to openPkBox when that type is 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class TitleInfo {
    public String name;
    public int style;
    public int type;

    /**
     * The empty constructor leaves name null and style and type 0.
     */
    public TitleInfo() {
    }

    public TitleInfo(String name, int style, int type) {
        this.name = name;
        this.style = style;
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }
}
