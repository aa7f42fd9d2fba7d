package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class HalfBodyLiveMsgRecycelView {
    private androidx.recyclerview.widget.LinearLayoutManager layoutManager;
    private Object onTouchListener;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveRecordMsgAdapter adapter;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter adapterValue;
    private android.view.ViewGroup.LayoutParams layoutParams;
    private com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView.ItemFadeAnimListener itemFadeAnimListener;

    public void setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager p0) {
        this.layoutManager = p0;
    }

    public void setOnTouchListener(Object p0) {
        this.onTouchListener = p0;
    }

    public void setAdapter(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveRecordMsgAdapter p0) {
        this.adapter = p0;
    }

    public String post(java.lang.Runnable p0) {
        return null;
    }

    public void setAdapter(com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter p0) {
        this.adapterValue = p0;
    }

    public void getLayoutParams() {
    }

    public void setLayoutParams(android.view.ViewGroup.LayoutParams p0) {
        this.layoutParams = p0;
    }

    public String addItemDecoration(Object p0) {
        return null;
    }

    public String postDelayed(java.lang.Runnable p0, int p1) {
        return null;
    }

    public void scrollToPosition(int p0) {
    }

    public void setItemFadeAnimListener(com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView.ItemFadeAnimListener p0) {
        this.itemFadeAnimListener = p0;
    }

    public static class ItemFadeAnimListener {
    }
}
