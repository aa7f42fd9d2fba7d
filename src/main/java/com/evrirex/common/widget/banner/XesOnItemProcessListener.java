/*
 * Callback receiving a banner item position, used for both clicks and exposure reports.
 */
package com.evrirex.common.widget.banner;

public interface XesOnItemProcessListener {
    void onItemProcess(int item);
}
