package com.evrirex.parentsmeeting.modules.personals.widget;

// @gen
public class SwipeHorizontal {
    private <anonymous OnDragActionListener> onDragActionListener;

    public <anonymous OnDragActionListener> getOnDragActionListener() {
        return onDragActionListener;
    }

    public void setOnDragActionListener(<anonymous OnDragActionListener> onDragActionListener) {
        this.onDragActionListener = onDragActionListener;
    }

    public interface OnDragActionListener {

        void onStartOpenLeft();

        void onStartOpenRight();

        void onStartClose();

        void onStartSwip();

        void onLeftOpened();

        void onRightOpened();

        void onClosed();
    }
}
