package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.adapter;

/**
 * RolePlayerHeadShowAdapter
 */
public class RolePlayerHeadShowAdapter extends android.widget.BaseAdapter {

    public RolePlayerHeadShowAdapter(android.content.Context arg0, java.lang.Object arg1) {
        super(arg0, arg1);
    }
}
