package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class VerticalLiveMsgRecycelView {
    private com.evrirex.parentsmeeting.modules.livevideo.widget.ScrollSpeedLinearLayoutManger layoutManager;
    private android.view.ViewGroup.LayoutParams layoutParams;
    private String layoutManagerValue;
    private Object onTouchListener;
    private String visibility;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveMsgAdapter adapter;
    private boolean hasFixedSize;
    private int itemDecorationCount;
    private int height;
    private int visibilityValue;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveBackMsgAdapter adapterValue;

    public void setLayoutManager(com.evrirex.parentsmeeting.modules.livevideo.widget.ScrollSpeedLinearLayoutManger p0) {
        this.layoutManager = p0;
    }

    public android.view.ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public String getLayoutManager() {
        return layoutManagerValue;
    }

    public void setOnTouchListener(Object p0) {
        this.onTouchListener = p0;
    }

    public String addOnScrollListener(Object p0) {
        return null;
    }

    public void scrollToPosition(int p0) {
    }

    public String post(java.lang.Runnable p0) {
        return null;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setAdapter(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveMsgAdapter p0) {
        this.adapter = p0;
    }

    public void setLayoutParams(android.view.ViewGroup.LayoutParams p0) {
        this.layoutParams = p0;
    }

    public void setHasFixedSize(boolean p0) {
        this.hasFixedSize = p0;
    }

    public int getItemDecorationCount() {
        return itemDecorationCount;
    }

    public String addItemDecoration(Object p0) {
        return null;
    }

    public int getHeight() {
        return height;
    }

    public void requestLayout() {
    }

    public void removeOnLayoutChangeListener(Object p0) {
    }

    public void setVisibility(int p0) {
        this.visibilityValue = p0;
    }

    public String addOnLayoutChangeListener(Object p0) {
        return null;
    }

    public String postDelayed(java.lang.Runnable p0, int p1) {
        return null;
    }

    public void setAdapter(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveBackMsgAdapter p0) {
        this.adapterValue = p0;
    }
}
