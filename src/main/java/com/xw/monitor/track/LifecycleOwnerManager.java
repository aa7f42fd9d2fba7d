/*
 * Gives each LifecycleOwner class a timestamp tag that exposure tracking prefixes to view
 * identifiers, and drops that tag when the owner is destroyed. Both maps are keyed by the owner's
 * class name, so all live instances of one class share one tag. Only the first instance seen gets
 * a destroy observer. updateLifecycleTag resets the tag to the current time and attaches the
 * observer, while getLifecycleTag only creates a tag on first use.
 */
package com.xw.monitor.track;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

/**
 * 监听LifecycleOwner，并维护页面绑定的时间
 */
public class LifecycleOwnerManager {
    private LifecycleOwnerManager() {
    }

    /**
     * Maps a class name to its tag, a currentTimeMillis value stored as a string.
     */
    private HashMap<String, String> mViewTagPrefix = new HashMap<>();
    /**
     * Maps a class name to the destroy observer registered for it; an existing entry stops a
     * second observer from being added.
     */
    private HashMap<String, LifecycleObserver> mObserverMap = new HashMap<>();

    public static LifecycleOwnerManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final LifecycleOwnerManager INSTANCE = new LifecycleOwnerManager();
    }

    /**
     * 更新生命周期
     *
     * @param owner
     */
    public void updateLifecycleTag(final LifecycleOwner owner) {
        final String lifecycleName = getLifecycleName(owner);
        if (TextUtils.isEmpty(lifecycleName)) {
            return;
        }
        mViewTagPrefix.put(lifecycleName, String.valueOf(System.currentTimeMillis()));
        LifecycleObserver lifecycleObserver = mObserverMap.get(lifecycleName);
        if (lifecycleObserver == null) {
            LifecycleEventObserver observer = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Clears both maps at ON_DESTROY, so the next tag request for that class
                        // starts from a fresh timestamp.
                        removeLifecycleOwner(owner);
                    }
                }
            };
            mObserverMap.put(lifecycleName, observer);
            owner.getLifecycle().addObserver(observer);
        }
    }

    /**
     * 获取页面的唯一标识
     *
     * @param owner
     * @return
     */
    public String getLifecycleTag(LifecycleOwner owner) {
        String lifecycleName = getLifecycleName(owner);
        // A null owner yields a null name, which HashMap accepts as a key, so all null owners
        // share one tag. Callers join the result with "_" and a view identifier; for example,
        // "12345" and "item" give "12345_item".
        String prefixTag = mViewTagPrefix.get(lifecycleName);
        if (TextUtils.isEmpty(prefixTag)) {
            prefixTag = String.valueOf(System.currentTimeMillis());
            mViewTagPrefix.put(lifecycleName, prefixTag);
        }
        return prefixTag;
    }

    /**
     * 删除缓存
     *
     * @param owner
     */
    private void removeLifecycleOwner(LifecycleOwner owner) {
        final String lifecycleName = getLifecycleName(owner);
        if (TextUtils.isEmpty(lifecycleName)) {
            return;
        }
        mViewTagPrefix.remove(lifecycleName);
        mObserverMap.remove(lifecycleName);
    }

    /**
     * 获取 lifecycleOwner 的名字
     *
     * @param lifecycleOwner
     * @return
     */
    private String getLifecycleName(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            return null;
        }
        return lifecycleOwner.getClass().getName();
    }
}
