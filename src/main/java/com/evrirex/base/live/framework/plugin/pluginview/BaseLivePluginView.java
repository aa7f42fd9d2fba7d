/*
 * A FrameLayout base for plugin views that inflates its layout into itself while it is being
 * constructed, then runs the initViews and initData hooks in that order. Each constructor stores
 * the context and any given layout id or driver before calling inits, so those values are set when
 * the hooks run. Field initialisers in subclasses have not run yet at that point, because the
 * superclass constructor finishes first.
 */
package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public abstract class BaseLivePluginView extends FrameLayout {
    /**
     * Since inflate attaches the layout to this view, the value returned and stored here is this
     * view itself, not the child that was inflated.
     */
    private View RootView;
    public Context mContext;
    protected BaseLivePluginDriver pluginDriver;
    /**
     * Zero means no layout id was passed, and inits then falls back to getLayoutId().
     */
    protected int layoutId = 0;
    /**
     * Stored by setPagerClose; nothing in this class calls it.
     */
    public OnPagerViewClose pagerViewClose;

    /**
     * 切换该布局的等级设置
     */
    public int viewLevelTag = 0;
    /** Whether a finger is down on the view; views that scroll set it from their touch listeners. */
    protected boolean isTouch;

    public BaseLivePluginView(Context context) {
        super(context);
        mContext = context;
        inits();
    }

    public BaseLivePluginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        inits();
    }

    public BaseLivePluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inits();
    }

    public BaseLivePluginView(Context context, int layoutId) {
        super(context);
        mContext = context;
        this.layoutId = layoutId;
        inits();
    }

    public BaseLivePluginView(Context context, BaseLivePluginDriver pluginDriver) {
        super(context);
        mContext = context;
        this.pluginDriver = pluginDriver;
        inits();
    }

    /**
     * @return 布局id
     */
    public abstract int getLayoutId();

    protected void inits() {
        // A layout id passed to the constructor takes priority. getLayoutId is called only when
        // none was passed, and it runs before the subclass constructor body.
        if (layoutId == 0) {
            layoutId = getLayoutId();
        }
        RootView = LayoutInflater.from(getContext()).inflate(layoutId, this);
        initViews();
        initData();

    }

    /**
     * Called right after inflation and before initData, so subclasses can look up child views here
     * and use them when loading data.
     */
    public void initViews() {

    }

    public void initData() {
    }

    public View getInflateView() {
        return RootView;
    }

    /**
     * 设置页面关闭回调
     *
     * @param onPagerViewClose
     */
    public void setPagerClose(OnPagerViewClose onPagerViewClose) {
        pagerViewClose = onPagerViewClose;
    }

    public interface OnPagerViewClose {
        void onClose(BaseLivePluginView basePagerView);
    }
}
