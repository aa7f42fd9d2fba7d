/*
 * Plain holder filled by the builder and passed to the layout. A layoutId, gravity or offsetY of
 * zero, or a null callback, means the value was never set.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;

public class FloatingWindowBean {
    public int layoutId;
    public int gravity;
    public LayoutCallBack callBack;
    public FloatingCallBack floatingCallBack;
    public int offsetY;
}
