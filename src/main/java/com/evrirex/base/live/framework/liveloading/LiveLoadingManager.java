/*
 * Shows one shared full-screen loading view inside one of several parent views, picked by the
 * highest level among requests keyed by class. showLoading, hideLoading and clearLoadingView each
 * post their work through LiveMainHandler, so the request map, the shown level and the shown
 * entity change in posting order on that handler's thread. A show records its request and moves
 * the view only for a strictly higher level. A hide drops its request and then either detaches the
 * view, if no request is left, or moves it to the highest remaining one. Clearing drops every
 * request and the pager, so the next show inflates a fresh view.
 */
package com.evrirex.base.live.framework.liveloading;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class LiveLoadingManager {

    /**
     * -1 means nothing is shown. A request at level -1 never displays, because the check in
     * showLoading is -1 >= -1.
     */
    private int CurrentLoadingLevel=-1;//当前loading层级
    /**
     * Static, so it is shared by every instance. A second show from the same class replaces that
     * class's entity.
     */
    private static final Map<Class,LiveLoadingEntity> liveLoadingMap=new HashMap<>();
    /**
     * Built on the first display with that call's Activity and reused until clearLoadingView sets
     * it to null.
     */
    private LiveLoadingPager liveLoadingPager;
    /**
     * Entity whose parent view holds the pager root now; it is needed to detach the view before
     * moving it.
     */
    private LiveLoadingEntity CurrentLiveLoadingEntity;
    private static final String Tag="LiveLoadingManager";
    private static LiveLoadingManager mLiveLoadingManager;
    Logger logger= LoggerFactory.getLogger(Tag);

    private LiveLoadingManager(){

    }
    /**
     * Lazily creates a single instance and returns it on every later call.
     */
    public static LiveLoadingManager newInstance(){
        if (mLiveLoadingManager==null){
            mLiveLoadingManager=new LiveLoadingManager();
        }
        return mLiveLoadingManager;
    }

    public  <T> void showLoading(final Activity mContext, final Class<T> mClass,final LiveLoadingEntity loadingEntity){

        // A finishing Activity gets nothing recorded, so a later hide for this class is ignored.
        if (mContext.isFinishing())return;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recorded before the level check, so a lower request still counts when
                    // hideLoading chooses the next level to show.
                    liveLoadingMap.put(mClass,loadingEntity);//添加到集合中
                    logger.d("添加类"+mClass+"当前层级"+CurrentLoadingLevel);
                    //1.当前层级高直接返回
                    if (CurrentLoadingLevel>=loadingEntity.getLevel())return;
                    if (liveLoadingPager==null){
                        liveLoadingPager =new LiveLoadingPager(mContext);
                    }
                    // A View can have only one parent; addView on a view that already has one
                    // throws IllegalStateException, so it is detached from the previous parent
                    // first.
                    if (CurrentLoadingLevel>-1&& CurrentLiveLoadingEntity!=null) {
                        CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                    }
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    loadingEntity.getParentView().addView(liveLoadingPager.getRootView(),layoutParams);
                    // Example: shown level 2, a request at 3 arrives, the view moves and the level
                    // becomes 3; a later request at 2 or 3 only gets recorded.
                    CurrentLoadingLevel=loadingEntity.getLevel();
                    CurrentLiveLoadingEntity=loadingEntity;
                    logger.d("显示loading类"+mClass+"层级"+CurrentLoadingLevel);
                }catch (Exception e){
                    e.printStackTrace();
                    logger.e(e.getMessage());
                }

            }
        });

    }
    public  <T> void hideLoading(final Class<T> mClass){

        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An unknown class or a second hide for the same class does nothing.
                    if (!liveLoadingMap.containsKey(mClass))return;
                    liveLoadingMap.remove(mClass);
                    logger.d("移除类"+mClass+"当前层级"+CurrentLoadingLevel);
                    // With no requests left, the view is detached and the level returns to -1; the
                    // pager itself is kept for reuse.
                    if (liveLoadingMap.size()==0){
                        //此时说明liveLoadingMap没有了任何元素
                        //先判断是否显示，如果显示再进行隐藏
                        if (liveLoadingPager!=null){
                            if (CurrentLiveLoadingEntity!=null) {
                                CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                            }
                            CurrentLiveLoadingEntity=null;
                            CurrentLoadingLevel=-1;

                            logger.d("隐藏loading类"+mClass+"层级"+CurrentLoadingLevel);
                        }
                    }else{
                        //遍历获取层级最高
                        Class minClass=null;
                        // Picks the highest level with a strict comparison, so on a tie the entry
                        // met first in HashMap order wins. Example: {A:1, B:3, C:2} selects B.
                        for (Map.Entry<Class, LiveLoadingEntity> entry : liveLoadingMap.entrySet()) {
                            Class tClass = entry.getKey();
                            if (minClass==null){
                                minClass=tClass;
                            }else if (entry.getValue().getLevel()>liveLoadingMap.get(minClass).getLevel()){
                                minClass=tClass;
                            }
                        }

                        if (liveLoadingPager!=null){
                            // If the highest remaining level equals the shown level and the shown
                            // entity is still registered, the view stays where it is.
                            if (CurrentLoadingLevel==liveLoadingMap.get(minClass).getLevel()&&liveLoadingMap.containsValue(CurrentLiveLoadingEntity)) return;
                            // Detach from the old parent, then attach to the highest remaining
                            // entity's parent and adopt its level.
                            if (CurrentLiveLoadingEntity!=null) {
                                CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                            }
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            liveLoadingMap.get(minClass).getParentView().addView(liveLoadingPager.getRootView(),layoutParams);
                            CurrentLoadingLevel=liveLoadingMap.get(minClass).getLevel();
                            CurrentLiveLoadingEntity=liveLoadingMap.get(minClass);
                            logger.d("遍历显示loading类"+minClass+"层级"+CurrentLoadingLevel);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    logger.e(e.getMessage());
                }

            }
        });

    }

    /**
     * Stops the animation only while the view is attached, then detaches it and discards the
     * pager.
     */
    public void clearLoadingView(){
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                liveLoadingMap.clear();
                if (liveLoadingPager!=null) {
                    if ( CurrentLiveLoadingEntity!=null){
                        liveLoadingPager.hideLoadView();
                        CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                    }
                }
                liveLoadingPager=null;
                CurrentLoadingLevel=-1;
                logger.d("清除所有loading");
            }
        });
    }

    /**
     * Destroying only clears, which is posted like the other calls, so it runs after any show or
     * hide posted before it.
     */
    public void destroy(){
        clearLoadingView();
    }

}
