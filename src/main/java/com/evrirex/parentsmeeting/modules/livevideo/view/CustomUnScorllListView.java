package com.evrirex.parentsmeeting.modules.livevideo.view;

public class CustomUnScorllListView {
    private boolean unScroll;
    private com.evrirex.ui.adapter.CommonAdapter<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerMessage> adapter;
    private int visibility;
    private int selection;

    public void setUnScroll(boolean p0) {
        this.unScroll = p0;
    }

    public void setAdapter(com.evrirex.ui.adapter.CommonAdapter<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerMessage> p0) {
        this.adapter = p0;
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }

    public void addFooterView(android.view.View p0) {
    }

    public void setSelection(int p0) {
        this.selection = p0;
    }
}
