package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view;

/**
 * CustomUnScorllListView
 */
public class CustomUnScorllListView extends android.widget.ListView {
    private int selection;
    private boolean unScroll;
    private int visibility;
    private com.evrirex.ui.adapter.CommonAdapter<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage> adapter;

    public void setSelection(int arg0) {
        this.selection = arg0;
    }

    public java.lang.Object post(java.lang.Runnable arg0) {
        return null;
    }

    public void setUnScroll(boolean arg0) {
        this.unScroll = arg0;
    }

    public void setVisibility(int arg0) {
        this.visibility = arg0;
    }

    public void addFooterView(android.view.View arg0) {
    }

    public void setAdapter(com.evrirex.ui.adapter.CommonAdapter<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage> arg0) {
        this.adapter = arg0;
    }
}
