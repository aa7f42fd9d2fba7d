package com.xw.monitor.track;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.xw.monitor.track.entity.BizTrackImpl;
import com.xw.monitor.track.expose.DataCommitImp;
import com.xw.monitor.track.expose.IDataCommitInterceptor;
import com.xw.monitor.track.viewtracker.internal.process.biz.expourse.ExposureManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点上报
 * 参数为hashmap
 */
public class XwxBizTrack {

    /**
     * Threshold in [0,1] stored on the view by every overload that takes none.
     */
    private static final double DEFAULT_THRESHOLD = 0.6;

    /**
     * 点击事件
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void clickEvent4id(String buryId, Map<String, String> content) {
        // Click, push, show and view events all go through the same call, so only buryId tells
        // them apart.
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 点击事件
     *
     * @param buryId 唯一id
     */
    public static void clickEvent4id(String buryId) {
        clickEvent4id(buryId, null);
    }

    /**
     * 推送消息点击
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void pushEvent(String buryId, Map<String, String> content) {
        // Same path as clickEvent4id; the push kind itself is not passed on.
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 显示事件
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void showEvent4id(String buryId, Map<String, String> content) {
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 看过该事件
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void viewEvent4id(String buryId, Map<String, String> content) {
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * Same as the full overload with no interceptor.
     */
    private static void innerViewExpose(View view, String buryId,
                                        Map<String, Object> buryContent,
                                        String viewTag,
                                        double frequencyThreshold) {
        innerViewExpose(view, buryId, buryContent, viewTag, frequencyThreshold, null);
    }

    /**
     * Nothing is reported here; the data is only attached to the view as three tags. Calling again
     * on the same view replaces all three, so a recycled view keeps only its latest binding.
     */
    private static void innerViewExpose(View view, String buryId,
                                        Map<String, Object> buryContent,
                                        String viewTag,
                                        double frequencyThreshold,
                                        IDataCommitInterceptor dataCommitInterceptor) {
        // 曝光标识
        view.setTag(-9002, viewTag);
        // A new map is made per call, but buryContent itself is stored, not copied. Later changes
        // to the caller's map show up in it.
        HashMap<String, Object> dataHashMap = new HashMap<>();
        dataHashMap.put(DataCommitImp.BURY_ID, buryId);
        // Null or empty content leaves the CONTENT key out entirely.
        if (buryContent != null && buryContent.size() > 0) {
            dataHashMap.put(DataCommitImp.CONTENT, buryContent);
        }
        // Always put, so the INTERCEPTOR key exists even when its value is null.
        dataHashMap.put(DataCommitImp.INTERCEPTOR, dataCommitInterceptor);
        // 曝光数据
        view.setTag(-9001, dataHashMap);
        // 曝光频率阈值
        view.setTag(-9004, frequencyThreshold);
    }

    /**
     * 统计一个View的曝光
     *
     * @param view           view
     * @param buryId         view对应的buryId
     * @param buryContent    view对应的内容
     * @param viewIdentifier 此view的标识，如果此view重复使用，就应该指定viewIdentifier
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier) {
        // The identifier is used as given, with no page prefix, so it must be unique on its own.
        innerViewExpose(view, buryId, buryContent, viewIdentifier, DEFAULT_THRESHOLD);
    }

    /**
     * 统计一个View的曝光
     *
     * @param view                view
     * @param buryId              view对应的buryId
     * @param buryContent         view对应的内容
     * @param viewIdentifier      此view的标识，如果此view重复使用，就应该指定viewIdentifier
     * @param frequencyThreshold: 在可见范围的频率达到这个值时才认为曝光，数值为 [0,1]
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier, double frequencyThreshold) {
        innerViewExpose(view, buryId, buryContent, viewIdentifier, frequencyThreshold);
    }

    /**
     * 统计一个View的曝光
     *
     * @param view                    view
     * @param buryId                  view对应的buryId
     * @param buryContent             view对应的内容
     * @param viewIdentifier          此view的标识，如果此view重复使用，就应该指定viewIdentifier
     * @param frequencyThreshold      在可见范围的频率达到这个值时才认为曝光，数值为 [0,1]
     * @param dataCommitInterceptor   数据上报的拦截器
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier, double frequencyThreshold,
                                       IDataCommitInterceptor dataCommitInterceptor) {
        innerViewExpose(view, buryId, buryContent, viewIdentifier, frequencyThreshold, dataCommitInterceptor);
    }

    /**
     * 统计一个View的曝光，这个LifecycleOwner用于监听页面是否是被销毁
     *
     * @param view           view
     * @param buryId         view对应的buryId
     * @param buryContent    view对应的内容
     * @param viewIdentifier 此view的标识，如果此view重复使用，就应该指定viewIdentifier
     * @param lifecycleOwner 关联View的LifecycleOwner，在页面被销毁时删除统计
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier, LifecycleOwner lifecycleOwner) {
        viewExposeTrack(view, buryId, buryContent, viewIdentifier, lifecycleOwner, DEFAULT_THRESHOLD);
    }

    /**
     * 统计一个View的曝光，这个LifecycleOwner用于监听页面是否是被销毁
     *
     * @param view                    view
     * @param buryId                  view对应的buryId
     * @param buryContent             view对应的内容
     * @param viewIdentifier          此view的标识，如果此view重复使用，就应该指定viewIdentifier
     * @param lifecycleOwner          关联View的LifecycleOwner，在页面被销毁时删除统计
     * @param dataCommitInterceptor   数据上报的拦截器
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier, LifecycleOwner lifecycleOwner,
                                       IDataCommitInterceptor dataCommitInterceptor) {
        viewExposeTrack(view, buryId, buryContent, viewIdentifier, lifecycleOwner, DEFAULT_THRESHOLD, dataCommitInterceptor);
    }

    /***
     *
     * 统计一个View的曝光，这个LifecycleOwner用于监听页面是否是被销毁
     *
     * @param view                 view
     * @param buryId               view对应的buryId
     * @param buryContent          view对应的内容
     * @param viewIdentifier       此view的标识，如果此view重复使用，就应该指定viewIdentifier
     * @param lifecycleOwner       关联View的LifecycleOwner，在页面被销毁时删除统计
     * @param frequencyThreshold   在可见范围的频率达到这个值时才认为曝光，数值为 [0,1]
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier, LifecycleOwner lifecycleOwner,
                                       double frequencyThreshold) {
        viewExposeTrack(view, buryId, buryContent, viewIdentifier, lifecycleOwner, frequencyThreshold, null);
    }

    /***
     *
     * 统计一个View的曝光，这个LifecycleOwner用于监听页面是否是被销毁
     *
     * @param view                    view
     * @param buryId                  view对应的buryId
     * @param buryContent             view对应的内容
     * @param viewIdentifier          此view的标识，如果此view重复使用，就应该指定viewIdentifier
     * @param lifecycleOwner          关联View的LifecycleOwner，在页面被销毁时删除统计
     * @param frequencyThreshold      在可见范围的频率达到这个值时才认为曝光，数值为 [0,1]
     * @param dataCommitInterceptor   数据上报的拦截器
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, String viewIdentifier, LifecycleOwner lifecycleOwner,
                                       double frequencyThreshold, IDataCommitInterceptor dataCommitInterceptor) {
        // The prefix is the owner class's current millisecond string. It changes when
        // resetExposeLifecycleOwnerTag is called, so the same identifier then gives a new tag.
        String tag = LifecycleOwnerManager.getInstance().getLifecycleTag(lifecycleOwner);
        // For example, prefix "1234" and identifier "banner" give "1234_banner".
        String viewTag = tag + "_" + viewIdentifier;
        innerViewExpose(view, buryId, buryContent, viewTag, frequencyThreshold, dataCommitInterceptor);
    }

    /**
     * 统计一个View的曝光
     *
     * @param view        view
     * @param buryId      view对应的buryId
     * @param buryContent view对应的内容
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent) {
        // Same as the threshold overload with DEFAULT_THRESHOLD.
        viewExposeTrack(view, buryId, buryContent, DEFAULT_THRESHOLD);
    }

    /**
     * 统计一个View的曝光
     *
     * @param view               view
     * @param buryId             view对应的buryId
     * @param buryContent        view对应的内容
     * @param frequencyThreshold 在可见范围的频率达到这个值时才认为曝光，数值为 [0,1]
     */
    public static void viewExposeTrack(View view, String buryId, Map<String, Object> buryContent, double frequencyThreshold) {
        // A new name per call, so rebinding the same view always yields a different identifier.
        // Two calls within one millisecond get the same name.
        String viewName = "view_" + System.currentTimeMillis();
        innerViewExpose(view, buryId, buryContent, viewName, frequencyThreshold);
    }

    /**
     * 统计RecycleView的Item曝光
     *
     * @param viewHolder  ViewHolder
     * @param buryId      view对应的buryId
     * @param buryContent view对应的内容
     * @param lifecycleOwner       activity or fragment
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder viewHolder,
                                                   String buryId,
                                                   Map<String, Object> buryContent,
                                                   LifecycleOwner lifecycleOwner) {
        // Uses DEFAULT_THRESHOLD and no interceptor.
        recyclerViewCellExposeTrack(viewHolder, buryId, buryContent, lifecycleOwner, DEFAULT_THRESHOLD);
    }

    /**
     * 统计RecycleView的Item曝光
     *
     * @param viewHolder  ViewHolder
     * @param buryId      view对应的buryId
     * @param buryContent      view对应的内容
     * @param lifecycleOwner   activity or fragment
     * @param dataCommitInterceptor   数据上报的拦截器
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder viewHolder,
                                                   String buryId,
                                                   Map<String, Object> buryContent,
                                                   LifecycleOwner lifecycleOwner,
                                                   IDataCommitInterceptor dataCommitInterceptor) {
        // Uses DEFAULT_THRESHOLD with the given interceptor.
        recyclerViewCellExposeTrack(viewHolder, buryId, buryContent, lifecycleOwner, DEFAULT_THRESHOLD,dataCommitInterceptor);
    }

    /**
     * 统计RecycleView的Item曝光
     *
     * @param viewHolder         ViewHolder
     * @param buryId             view对应的buryId
     * @param buryContent        view对应的内容
     * @param lifecycleOwner     activity or fragment
     * @param frequencyThreshold 频率，当出现频率达到这个值时才上报
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder viewHolder,
                                                   String buryId,
                                                   Map<String, Object> buryContent,
                                                   LifecycleOwner lifecycleOwner,
                                                   double frequencyThreshold) {
        // Uses the given threshold with no interceptor.
        recyclerViewCellExposeTrack(viewHolder, buryId, buryContent, lifecycleOwner, frequencyThreshold,null);
    }


    /**
     * RecycleView的Item曝光，当前为空实现
     *
     * @param viewHolder         ViewHolder
     * @param buryId             view对应的buryId
     * @param buryContent        view对应的内容
     * @param lifecycleOwner     activity or fragment
     * @param frequencyThreshold 频率，当出现频率达到这个值时才上报
     * @param dataCommitInterceptor   数据上报的拦截器
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder viewHolder,
                                                   String buryId,
                                                   Map<String, Object> buryContent,
                                                   LifecycleOwner lifecycleOwner,
                                                   double frequencyThreshold,
                                                   IDataCommitInterceptor dataCommitInterceptor) {
    }

    /**
     * 初始化 Expose
     *
     * @param window
     */
    public static void setupExposeInit(View window) {
        Log.d("", "setupExposeInit");
        ExposureManager.getInstance().setupExpose(window);
    }

    /**
     * 更新 LifecycleOwner 的生命周期，当 LifecycleOwner 重建时需要调用
     *
     * @param lifecycleOwner
     */
    public static void resetExposeLifecycleOwnerTag(LifecycleOwner lifecycleOwner) {
        // Call when the owner is recreated so tags built from the same identifiers become new. The
        // first call for a class also registers the observer that clears its entry on destroy.
        LifecycleOwnerManager.getInstance().updateLifecycleTag(lifecycleOwner);
    }

    /**
     * 刷新触发
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void refreshTrack(String buryId, Map<String, Object> content) {
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 激活触发
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void activationEvent(String buryId, Map<String, Object> content) {
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 启动触发
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void launchEvent(String buryId, Map<String, Object> content) {
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 退出触发
     *
     * @param buryId  唯一id
     * @param content 用户自定义埋点内容字段
     */
    public static void exitAppEvent(String buryId, Map<String, Object> content) {
        BizTrackImpl.baseBury(buryId, content);
    }

    /**
     * 打点页面显示
     *
     * @param lifecycleOwner  fragment或activity
     * @param pageName        页面名称（例如：xuewxi_report）
     * @param pageViewParams  用户自定义埋点内容字段
     */
    public static void pageView(Lifecycle lifecycleOwner,
                                final String pageName,
                                final IPageViewParams pageViewParams) {
        // Each call adds another observer and none is removed here. Calling twice for one
        // lifecycle reports every start and stop twice.
        lifecycleOwner.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // ON_START reports view_type "1" and ON_STOP reports view_type "2", both under the
                // same pageName.
                if (event == Lifecycle.Event.ON_START) {
                    Log.d("", "page in");
                    HashMap<String, String> enterParams = new HashMap<>();
                    if (pageViewParams != null) {
                        // enterParams must return a HashMap or null; any other Map type fails this
                        // cast.
                        enterParams = (HashMap<String, String>) pageViewParams.enterParams();
                    }
                    if (enterParams == null) {
                        enterParams = new HashMap<>();
                    }
                    // This writes into the map enterParams returned, not a copy, so a map the
                    // caller keeps will hold view_type afterwards.
                    enterParams.put("view_type", "1");//1表示进入页面上报,2表示退出页面上报
                    BizTrackImpl.baseBury(pageName, enterParams);
                } else if (event == Lifecycle.Event.ON_STOP) {
                    //离开参数
                    Log.d("", "page out");
                    HashMap<String, String> leaveParams = new HashMap<>();
                    if (pageViewParams != null) {
                        // Same cast rule as enterParams: a HashMap or null only.
                        leaveParams = (HashMap<String, String>) pageViewParams.leaveParams();
                    }
                    if (leaveParams == null) {
                        leaveParams = new HashMap<>();
                    }
                    leaveParams.put("view_type", "2");
                    BizTrackImpl.baseBury(pageName, leaveParams);
                }
            }
        });
    }

    /**
     * 打点页面显示
     *
     * @param activityOwner    fragment或activity
     * @param pageName         页面名称
     * @param becivedSourceMap 页面参数参数
     */
    public static void pageViewEnter(Lifecycle activityOwner, final String pageName, final IPageViewParams becivedSourceMap) {
        // Only ON_START is reported, and unlike pageView no view_type is added.
        activityOwner.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    Log.d("", "page in");
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (becivedSourceMap != null) {
                        // enterParams must return a HashMap or null, as in pageView.
                        hashMap = (HashMap<String, String>) becivedSourceMap.enterParams();
                    }
                    if (hashMap == null) {
                        hashMap = new HashMap<>();
                    }
                    BizTrackImpl.baseBury(pageName, hashMap);
                }
            }
        });
    }

    /**
     * 日志上报
     *
     * @param buryHashMap
     */
    public static void logUpload(Map<String, Object> buryHashMap) {
        BizTrackImpl.logBury(buryHashMap);
    }

}
