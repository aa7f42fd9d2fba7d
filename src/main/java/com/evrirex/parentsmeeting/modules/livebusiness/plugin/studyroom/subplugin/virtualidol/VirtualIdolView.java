/*
 * Plugin view whose content comes from the page_livebusiness_virtual_idol layout;
 * UnityPlayerHolder places the Unity player inside it and adds it to the live room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.virtualidol;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VirtualIdolView extends BaseLivePluginView {
    public VirtualIdolView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livebusiness_virtual_idol;
    }
}
