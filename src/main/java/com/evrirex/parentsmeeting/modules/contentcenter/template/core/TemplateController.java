/*
 * Defines the contract each content template follows. A Factory builds a controller, onCreateView
 * inflates its view once, and onBindData fills that view with a TemplateEntity subtype. The
 * attach, detach, pause, resume and live-status hooks are no-ops that subclasses override to react
 * to visibility. Auto-play uses two separate flags: isSupportAutoPlay says whether a template can
 * play at all, and setEnableAutoPlay holds an externally set switch, with getAutoPlayType naming
 * the kind of play.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.IMultCallBack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     desc   : 用于创建模板的View,并绑定实体对象{@link TemplateEntity}
 * </pre>
 */
public abstract class TemplateController<T extends TemplateEntity> {

    /**
     * Source-retention constants, so they exist only for readers and tooling; getAutoPlayType
     * returns one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {
        int PLAY_TYPE_DEFAULT = 1;
        int PLAY_TYPE_TIME = 2;
        int PLAY_TYPE_VIEWPAGE = 3;
        int PLAY_TYPE_VIDEO = 4;

    }

    protected Context mContext;
    protected IMultCallBack multCallBack;

    public void setMultCallBack(IMultCallBack multCallBack) {
        this.multCallBack = multCallBack;
    }

    /**
     * Set from outside through setEnableAutoPlay; it is separate from isSupportAutoPlay, which
     * subclasses override.
     */
    private boolean isEnableAutoPlay = false;

    /**
     * 是否启用自动播放
     */
    public final boolean isEnableAutoPlay() {
        return isEnableAutoPlay;
    }

    public void setEnableAutoPlay(boolean enableAutoPlay) {
        isEnableAutoPlay = enableAutoPlay;
    }

    public interface Factory<T extends TemplateController> {
        T get(Context context, LifecycleOwner lifecycle);
    }

    public TemplateController(Context context) {
        this.mContext = context;
    }


    /**
     * 创建View
     */
    public abstract View onCreateView(Context context, ViewGroup parent);

    /**
     * pageStatus is passed through untouched; BannerController skips its exposure report when it
     * is 3.
     */
    public void onViewAttachedToWindow(T entity, int position, int pageStatus) {

    }

    public void onViewDetachedFromWindow() {

    }

    /**
     * 不建议使用此方法
     */
    @Deprecated
    public void onViewRecycled() {

    }

    /**
     * Called after onCreateView with the view it returned; a subclass may see the same view bound
     * again with new data.
     */
    public abstract void onBindData(View view, T t, int position);

    public int getAutoPlayType() {
        return PlayType.PLAY_TYPE_DEFAULT;
    }
    public void onLiveStatus(boolean isLiveOnline, int liveStatus) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * 是否支持自动播放
     */
    public boolean isSupportAutoPlay() {
        return false;
    }

}
