package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The messages of the half-body room: when no new message came for a while they fade out, and
 * the listener is told once all are gone. A new message shows them again, and the list goes to
 * where it was put (the newest, at 0 of the rooms' reversed lists, at the bottom) even when the list
 * is full.
 */
public class HalfBodyLiveMsgRecycelView extends RecyclerView {
    public interface ItemFadeAnimListener {
        void onAllItemFadeOut();
    }

    private static final long IDLE_MS = 10000;
    private static final long FADE_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ItemFadeAnimListener listener;
    private final Runnable fadeOut = () -> animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> {
        if (listener != null) {
            listener.onAllItemFadeOut();
        }
    }).start();

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            restartIdle();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            restartIdle();
            scrollToPosition(positionStart);
        }
    };

    public HalfBodyLiveMsgRecycelView(Context context) {
        super(context);
    }

    public HalfBodyLiveMsgRecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemFadeAnimListener(ItemFadeAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    private void restartIdle() {
        animate().cancel();
        setAlpha(1f);
        handler.removeCallbacks(fadeOut);
        handler.postDelayed(fadeOut, IDLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(fadeOut);
    }
}
