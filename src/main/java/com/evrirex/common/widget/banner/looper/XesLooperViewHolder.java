/*
 * Contract for banner pages: createView makes an empty page view for the container, and bindView
 * fills it with one string item and its position.
 */
package com.evrirex.common.widget.banner.looper;

import android.view.View;
import android.view.ViewGroup;

public interface XesLooperViewHolder {

    View createView(ViewGroup container);

    /**
     * 绑定触发事件
     */
    void bindView(View view, String data, int position);

}
