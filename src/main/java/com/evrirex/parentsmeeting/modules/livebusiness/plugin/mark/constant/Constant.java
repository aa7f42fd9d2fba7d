/*
 * Four static ints for a position and a size, shared across the process and zero until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant;

/**
 * Constant
 */
public class Constant {
    public static int posX;
    public static int posY;
    public static int width;
    public static int height;
}
