/*
 * Pager adapter that owns one MyCourseListViewV2 per tab and keeps them across page switches,
 * attaching a cached view again rather than building a new one. It tracks the current tab from the
 * pager's setPrimaryItem calls or from setCurrentTab, and sends a page view once per change of
 * position. updateTags matches the cached views against a new tag list by type: views whose type
 * is gone are removed, kept views stay in place, and new types get fresh views inserted at the
 * tag's index. If the shown tab was removed, the first tab becomes current and the callback asks
 * for a switch to position 0.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCenterPagerAdapterV2 extends PagerAdapter {
    private Activity activity;
    private StudyCenterFragmentLogic.StudyCenterLogicCallback callback;
    /*
     * 用于缓存多个View切换选项卡时
     */
    private List<MyCourseListViewV2> myCourseListViews = new ArrayList<MyCourseListViewV2>();
    /**
     * Starts at -1 so the first setPrimaryItem call always sends a page view.
     */
    private int lastPosition=-1;

    public StudyCenterPagerAdapterV2(List<StudyCenterResponse.Tag> listData, Activity activity,
                                     StudyCenterFragmentLogic.StudyCenterLogicCallback callback) {

        initCreateList(listData, activity, callback);

    }

    /**
     * One view per tag in list order; StudyCenterFragmentLogic passes an empty list, so the
     * adapter starts with no pages.
     */
    private void initCreateList(List<StudyCenterResponse.Tag> listData, Activity activity, StudyCenterFragmentLogic.StudyCenterLogicCallback callback) {
        if (myCourseListViews == null) {
            myCourseListViews = new ArrayList<>();
        }
        for (StudyCenterResponse.Tag bean : listData) {
            MyCourseListViewV2 myCourseListViewV2 = new MyCourseListViewV2(activity, bean, callback);
            myCourseListViews.add(myCourseListViewV2);
        }
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return myCourseListViews.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are cached, so the one for this position may still sit in an old container.
        MyCourseListViewV2 view = myCourseListViews.get(position);
        //无论未某view如何在父view添加或移除，每一次添加view前，都应该将其从父view中移除，
        //否则会出现此view已经有一个parent的异常
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) parent;
            p.removeView(view);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list for reuse.
        container.removeView((View) object);
    }

    /**
     * 页面切换
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        //lastPosition 防止同一位置重复发送 PV
        try {
            // An object not in the list, such as a view removed by updateTags, leaves the current
            // tab unchanged.
            if (myCourseListViews.indexOf(object) >= 0) {
                setCurrentView((MyCourseListViewV2) object);
            }
            if(lastPosition!=position ) {
                lastPosition = position;
                // The page-view key is the config type of the view at this position; any
                // exception, such as a bad index, is only printed.
                if(getCurrentTab()!=null&&myCourseListViews.get(position).getLogic()!=null&&myCourseListViews.get(position).getLogic().getConfig()!=null) {
                    String key=myCourseListViews.get(position).getLogic().getConfig().getType();
                    getCurrentTab().sendPV(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCurrentView(MyCourseListViewV2 object) {
        MyCourseListViewV2 listViewV2 = object;
        if (listViewV2 == null) {
            return;
        }

        this.mCurrentView = listViewV2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy removed views, and an index lets the
        // pager move kept ones.
        int index = myCourseListViews.indexOf(object);
        if (index < 0) {
            return POSITION_NONE;
        }
        return index;
    }


    private MyCourseListViewV2 mCurrentView;

    public MyCourseListViewV2 getCurrentTab() {
        return mCurrentView;
    }

    public int getPositionByType(String type) {
        // The index counts null entries too, so it matches list positions.
        int index = -1;
        for (MyCourseListViewV2 tab : myCourseListViews) {
            index++;
            if (tab == null) {
                continue;
            }
            if (tab.getType().equals(type)) {
                return index;
            }
        }
        // Gives 0, not -1, when no type matches, so callers get a usable position.
        return 0;
    }

    public void setCurrentTab(int currentPosition) {
        // Only changes the current view reference; it does not move the pager.
        if (XesEmptyUtils.isEmpty(myCourseListViews) || currentPosition < 0 || currentPosition >= myCourseListViews.size()) {
            return;
        }
        MyCourseListViewV2 listViewV2 = myCourseListViews.get(currentPosition);
        if (listViewV2 != mCurrentView && listViewV2 != null) {
            mCurrentView = listViewV2;
        }
    }

    public List<StudyCenterResponse.Tag> getTabList() {
        List<StudyCenterResponse.Tag> list = new ArrayList<>();
        for (MyCourseListViewV2 tab : myCourseListViews) {
            if (tab == null) {
                continue;
            }
            list.add(tab.getConfig());
        }
        return list;
    }

    public void setAllTabNeedRefresh(boolean needRefresh) {
        if (myCourseListViews != null && myCourseListViews.size() > 0)
            for (MyCourseListViewV2 tab : myCourseListViews) {
                tab.setNeedRefresh(needRefresh);
            }
    }

    public void updateTags(List<StudyCenterResponse.Tag> tags) {
        // A null or empty tag list leaves all views unchanged.
        if (XesEmptyUtils.isEmpty(tags)) {
            return;
        }
        Map<String, StudyCenterResponse.Tag> hashMap = new HashMap<>();
        for (StudyCenterResponse.Tag tag : tags) {
            if (tag != null) {
                // For duplicate types the later tag wins.
                hashMap.put(tag.getType(), tag);
            }
        }

        List<MyCourseListViewV2> list = new ArrayList<>();
        boolean needSwitchTo1stPage = false;
        for (MyCourseListViewV2 tab : myCourseListViews) {
            // Views with an empty type are always kept.
            if (!TextUtils.isEmpty(tab.getType()) && !hashMap.containsKey(tab.getType())) {
                list.add(tab);
                if (!needSwitchTo1stPage && getCurrentTab() != null) {
                    needSwitchTo1stPage = tab.getType().equals(getCurrentTab().getType());
                }
            } else {
                // Removing each kept type leaves the map holding only new types.
                hashMap.remove(tab.getType());
            }
        }
        myCourseListViews.removeAll(list);

        // Old tabs [A,B] and tags [A,C,B]: nothing is removed, the map holds C, and C is inserted
        // at index 1, giving [A,C,B].
        for (int i = 0; i < tags.size(); i++) {
            StudyCenterResponse.Tag tag = tags.get(i);
            if (hashMap.containsKey(tag.getType())) {
                myCourseListViews.add(i, new MyCourseListViewV2(activity, tag, callback));
            }
        }
        notifyDataSetChanged();

        // Only when the current tab's type was removed.
        if (needSwitchTo1stPage && myCourseListViews.size() > 0) {
            setCurrentView(myCourseListViews.get(0));
            if (getCallback() != null) {
                callback.postMsgSwitchDefaultTab(0);
            }
        }
    }

    public StudyCenterFragmentLogic.StudyCenterLogicCallback getCallback() {
        return callback;
    }
}
