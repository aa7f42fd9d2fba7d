/*
 * Pairs a click type code with an open flag in public non-final fields, set by the constructor but
 * writable directly by any code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UserClickEvent {
    public int clickType;

    public boolean open;

    /**
     * @param clickType 点击类型
     * @param open      是否开启该功能
     */
    public UserClickEvent(int clickType, boolean open) {
        this.clickType = clickType;
        this.open = open;
    }
}
